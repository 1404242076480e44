package com.brilevan.minecraft.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.brilevan.minecraft.R;
import com.brilevan.minecraft.ads.AdsManager;

/**
 * ItemAdapter whose rows at positions 1 and 4 carry a banner ad too, where ItemAdapter2 puts
 * them.
 */
public class AdMixAdapter extends ItemAdapter {

    public AdMixAdapter(Activity activity, String categoryName) {
        super(activity, categoryName);
    }

    /** The two ad rows get their own types (their positions); all others share type 0. */
    @Override
    public int getItemViewType(int position) {
        return position == 1 || position == 4 ? position : 0;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new ItemViewHolder(inflater.inflate(R.layout.item_ads_two, parent, false));
            case 4:
                return new ItemViewHolder(inflater.inflate(R.layout.item_ads_thre, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    /** The banner loads once per ad row: only while its view has no child yet. */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) != 0) {
            PublisherAdView adView = holder.itemView.findViewById(R.id.mPublisherAdView);
            if (adView.getChildCount() == 0) {
                AdsManager.getInstance(activity).loadBanner(adView);
            }
        }
    }
}
