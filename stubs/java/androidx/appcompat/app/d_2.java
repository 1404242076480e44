/* Stand-in for the support library's AppCompat activity (shrunk name d_2): hands on to the platform Activity. */
package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

public class d_2 extends Activity {
    public b.j.a.i l() {
        return new b.j.a.i(getFragmentManager());
    }

    public a q() {
        return new a(getActionBar());
    }

    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
