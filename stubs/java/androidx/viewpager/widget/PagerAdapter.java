/* Stand-in for the support library's PagerAdapter: makes the pages a ViewPager shows. */
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    ViewPager pager;

    public abstract int a();

    public CharSequence a(int position) {
        return null;
    }

    public void b() {
        if (pager != null) {
            pager.show();
        }
    }

    public abstract View a(ViewGroup container, int position);
}
