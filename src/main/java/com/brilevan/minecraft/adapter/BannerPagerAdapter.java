/*
 * Builds each pager page on demand as a full-size TextView, coloured from COLORS by its position
 * and labelled counting from one, and adds it straight to the container. The count from a() and
 * the pages from a(container, position) both come from the same colour array, so adding a colour
 * adds a page.
 */
package com.brilevan.minecraft.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.brilevan.minecraft.AdsActivity;

/**
 * Nothing feeds the home banner pager, so it shows a fixed set of placeholder banners, each a
 * solid colour with a label. A tap on any of them opens AdsActivity.
 */
public class BannerPagerAdapter extends PagerAdapter {

    /**
     * One entry per page, three in all; the array length is the page count.
     */
    private static final int[] COLORS = {Color.rgb(0x43, 0xA0, 0x47), Color.rgb(0x1E, 0x88, 0xE5),
            Color.rgb(0xFB, 0x8C, 0x00)};

    private final Activity activity;

    public BannerPagerAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int a() {
        return COLORS.length;
    }

    @Override
    public View a(ViewGroup container, int position) {
        // A new view for every call; position must stay below COLORS.length or the colour lookup
        // throws.
        TextView banner = new TextView(activity);
        banner.setBackgroundColor(COLORS[position]);
        banner.setTextColor(Color.WHITE);
        banner.setTextSize(24);
        banner.setGravity(Gravity.CENTER);
        // Labels count from one: position 0 shows "Banner 1".
        banner.setText("Banner " + (position + 1));
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, AdsActivity.class));
            }
        });
        // The page is attached here and also returned, so the container holds it before the caller
        // gets it.
        container.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return banner;
    }
}
