/* Stand-in for the support library's DefaultItemAnimator: rows simply appear, nothing is animated. */
package androidx.recyclerview.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
