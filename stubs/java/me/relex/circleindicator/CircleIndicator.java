/* Stand-in for relex's CircleIndicator: a row of round dots, one per pager page, the current one white, the others grey. */
package me.relex.circleindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Builds one 8 dp round dot per page, half a dot's width of margin each side, and on each pager
 * change colours the current white.
 */
public class CircleIndicator extends LinearLayout {
    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager pager) {
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        Runnable update = () -> {
            int count = pager.getAdapter().a();
            if (getChildCount() != count) {
                removeAllViews();
                for (int i = 0; i < count; i++) {
                    LayoutParams params = new LayoutParams(size, size);
                    params.setMargins(size / 2, 0, size / 2, 0);
                    addView(new View(getContext()), params);
                }
            }
            for (int i = 0; i < count; i++) {
                GradientDrawable dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(i == pager.getCurrentItem() ? Color.WHITE : Color.GRAY);
                getChildAt(i).setBackground(dot);
                getChildAt(i).setSelected(i == pager.getCurrentItem());
            }
        };
        update.run();
        pager.addChangeListener(update);
    }
}
