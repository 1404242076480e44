/* Stand-in for Material's TabLayout: a row of TextView tabs, one per pager page; tapping one switches the page. */
package com.google.android.material.tabs;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Rebuilds the tabs when their count differs from the adapter's, then on every pager change sets
 * each tab's title and bolds the current one.
 */
public class TabLayout extends LinearLayout {
    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupWithViewPager(ViewPager pager) {
        Runnable update = () -> {
            PagerAdapter adapter = pager.getAdapter();
            if (getChildCount() != adapter.a()) {
                removeAllViews();
                for (int i = 0; i < adapter.a(); i++) {
                    TextView tab = new TextView(getContext());
                    tab.setGravity(Gravity.CENTER);
                    int page = i;
                    tab.setOnClickListener(v -> pager.setCurrentItem(page));
                    addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                }
            }
            for (int i = 0; i < getChildCount(); i++) {
                TextView tab = (TextView) getChildAt(i);
                tab.setText(adapter.a(i));
                tab.setSelected(i == pager.getCurrentItem());
                tab.setTypeface(null, tab.isSelected() ? Typeface.BOLD : Typeface.NORMAL);
            }
        };
        update.run();
        pager.addChangeListener(update);
    }
}
