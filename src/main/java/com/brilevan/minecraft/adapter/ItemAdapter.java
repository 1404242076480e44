/*
 * Shows post Items and opens the detail screen for a tapped one. setItems and addItems fill a
 * private list; binding reads the name, counts and thumbnail from each Item by PostKeys, with
 * ImageLoader fetching the picture. On a tap the holder builds the Intent first and then asks
 * AdsManager for an interstitial, and both callbacks start that same Intent for result with
 * request code 1. activity and inflater are protected so subclasses such as AdMixAdapter can
 * inflate their own rows and load ads.
 */
package com.brilevan.minecraft.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brilevan.minecraft.DetailItemActivity;
import com.brilevan.minecraft.MyApplication;
import com.brilevan.minecraft.R;
import com.brilevan.minecraft.ads.AdCallback;
import com.brilevan.minecraft.ads.AdsManager;
import com.brilevan.minecraft.api.Preferences;
import com.brilevan.minecraft.keys.PostKeys;
import lib.common.core.model.Item;

import java.util.ArrayList;

/**
 * Post rows of a category list or the search results. A tap shows an interstitial, then opens
 * DetailItemActivity; unlike ItemAdapter2 the list's own screen stays open.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

    /**
     * Filled only through setItems and addItems, which copy the given Items.
     */
    private final ArrayList<Item> items = new ArrayList<>();
    /**
     * Sent with every tap as the "category" extra; the search constructor leaves it empty.
     */
    private final String categoryName;
    protected final Activity activity;
    protected final LayoutInflater inflater;

    /** For the search list, which has no category. */
    public ItemAdapter(Activity activity) {
        this(activity, "");
    }

    public ItemAdapter(Activity activity, String categoryName) {
        this.activity = activity;
        this.categoryName = categoryName;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Clears, then appends through addItems, so a replace redraws just once.
     */
    public void setItems(ArrayList<Item> items) {
        this.items.clear();
        addItems(items);
    }

    /**
     * Appends a further page after the rows already shown; even an empty list triggers a redraw.
     */
    public void addItems(ArrayList<Item> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.item, parent, false));
    }

    /**
     * A post the user liked shows one like more than the server's count, as ItemAdapter2 does.
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Item item = items.get(position);
        // Server text, kept as is unless the post is liked.
        String likes = item.getString(PostKeys.postLikeKey, "");
        if (Preferences.isLiked(item.getString(PostKeys.postIdKey, ""), activity)) {
            // Worked case: server count 12 and liked gives "13". A count that is no number falls
            // back to 0, so it shows "1".
            likes = "" + (item.getInt(PostKeys.postLikeKey, 0) + 1);
        }
        holder.nameView.setText(item.getString(PostKeys.nameKey, ""));
        holder.likesView.setText(likes);
        holder.downloadsView.setText(item.getString(PostKeys.downloadKey, ""));
        holder.viewsView.setText(item.getString(PostKeys.viewsKey, ""));
        // Requested on every bind, so a recycled row gets this row's picture, with the shared
        // options from MyApplication.
        ImageLoader.getInstance().displayImage(item.getString(PostKeys.thumbnailKey, ""), holder.image,
                MyApplication.createImageOptions());
    }

    /**
     * Inner so the click handler can read items, categoryName and activity.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView nameView;
        TextView likesView;
        TextView downloadsView;
        TextView viewsView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
            nameView = itemView.findViewById(R.id.tvName);
            likesView = itemView.findViewById(R.id.tvLike);
            downloadsView = itemView.findViewById(R.id.tvDownload);
            viewsView = itemView.findViewById(R.id.tvView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Intent intent = new Intent(activity, DetailItemActivity.class);
                    // Reads the Item at the row's current position when tapped, not the one it was
                    // bound with.
                    intent.putExtra("data", items.get(getAdapterPosition()));
                    intent.putExtra("type", "list");
                    intent.putExtra("category", categoryName);

                    // The Intent is final and built before the ad, so both callbacks start the
                    // very same one; the detail screen opens whether the ad fails or is closed.
                    AdsManager.getInstance(activity).showInterstitial(new AdCallback() {
                        @Override
                        public void onFail(String placement) {
                            // Request code 1 comes back to this activity with the detail screen's
                            // result.
                            activity.startActivityForResult(intent, 1);
                        }

                        @Override
                        public void onClosed(String placement) {
                            activity.startActivityForResult(intent, 1);
                        }
                    });
                }
            });
        }
    }
}
