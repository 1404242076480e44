/* Stand-in for the support library's ViewPager: a FrameLayout showing only the current page (no swiping). */
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class ViewPager extends FrameLayout {
    // positions of the pages made so far, in the order their views join this layout (child i shows made.get(i))
    private final ArrayList<Integer> made = new ArrayList<>();
    private final ArrayList<Runnable> listeners = new ArrayList<>();
    private PagerAdapter adapter;
    private int current;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        removeAllViews();
        made.clear();
        current = 0;
        this.adapter = adapter;
        adapter.pager = this;
        show();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        current = item;
        show();
    }

    public int getCurrentItem() {
        return current;
    }

    /** Runs the listener whenever the current page or the adapter's data changes (for TabLayout, CircleIndicator). */
    public void addChangeListener(Runnable listener) {
        listeners.add(listener);
    }

    void show() {
        int count = adapter.a();
        current = Math.max(0, Math.min(current, count - 1));
        if (count > 0 && !made.contains(current)) {
            made.add(current);
            adapter.a(this, current);
        }
        for (int i = 0; i < getChildCount(); i++) {
            mark(getChildAt(i));
        }
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    // A page's view may join later than its making (a fragment gets its view once the activity is created).
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        mark(child);
    }

    private void mark(View page) {
        page.setVisibility(made.get(indexOfChild(page)) == current ? VISIBLE : GONE);
    }
}
