/* Stand-in for the support library's RecyclerView: a platform ListView showing each item as a freshly made row. */
package androidx.recyclerview.widget;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class RecyclerView extends ListView {
    private final ArrayList<OnScrollListener> scrollListeners = new ArrayList<>();
    private LayoutManager layoutManager;
    private int lastOffset;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                int offset = computeVerticalScrollOffset();
                int dy = offset - lastOffset;
                lastOffset = offset;
                for (OnScrollListener listener : scrollListeners) {
                    listener.onScrolled(RecyclerView.this, 0, dy);
                }
            }
        });
    }

    public <VH extends ViewHolder> void setAdapter(Adapter<VH> adapter) {
        super.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public int getItemViewType(int position) {
                return IGNORE_ITEM_VIEW_TYPE; // the ListView never hands a row to another item
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new holder is created and bound for every row the ListView asks for; the
                // library's RecyclerView reuses holders of the same view type.
                VH holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
                holder.position = position;
                adapter.onBindViewHolder(holder, position);
                return holder.itemView;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                adapter.observers.registerObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                adapter.observers.unregisterObserver(observer);
            }
        });
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        layoutManager.list = this;
        this.layoutManager = layoutManager;
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /**
     * The animator is dropped here, while the library's RecyclerView runs item animations through
     * it.
     */
    public void setItemAnimator(ItemAnimator animator) {
    }

    public void a(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final DataSetObservable observers = new DataSetObservable();

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public final void notifyDataSetChanged() {
            observers.notifyChanged();
        }

        public final int a() {
            return getItemCount();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class LayoutManager {
        RecyclerView list;

        public int e() {
            return list.getChildCount();
        }

        public int j() {
            return list.getCount();
        }
    }

    public abstract static class ItemAnimator {
    }
}
