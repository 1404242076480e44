/* Stand-in for the support library's LinearLayoutManager: the ListView already lays rows out in a column. */
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }

    public int G() {
        return list.getFirstVisiblePosition();
    }
}
