/* Stand-in for the support library's fragment manager (shrunk name b.j.a.i): wraps the platform FragmentManager. */
package b.j.a;

import android.app.FragmentManager;

public class i {
    final FragmentManager manager;

    public i(FragmentManager manager) {
        this.manager = manager;
    }
}
