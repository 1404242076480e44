/* Stand-in for the support library's FragmentPagerAdapter (shrunk name b.j.a.n): each page is a fragment added into the pager. */
package b.j.a;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class n extends PagerAdapter {
    private final i fragments;

    public n(i fragments) {
        this.fragments = fragments;
    }

    public abstract d c(int position);

    public Parcelable c() {
        return null;
    }

    // The view is null until the activity is created; the fragment manager adds it to the container then.
    @Override
    public View a(ViewGroup container, int position) {
        d fragment = c(position);
        fragments.manager.beginTransaction().add(container.getId(), fragment).commitNow();
        return fragment.getView();
    }
}
