/* Stand-in for the support library's ViewCompat (shrunk name b.g.m.s): hands on to View.animate(). */
package b.g.m;

import android.view.View;

public class s {
    public static w a(View view) {
        return new w(view.animate());
    }
}
