/* Stand-in for androidx.recyclerview.widget.RecyclerView (recyclerview AAR, not served): a ScrollView around a vertical LinearLayout that holds one bound view holder per adapter item. */
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is recycled: each position keeps its own holder. notifyDataSetChanged rebinds every
 * position, creating a holder where there is none or where the view type changed, and drops the
 * holders past the new count. A DividerItemDecoration becomes the row layout's middle divider.
 */
public class RecyclerView extends ScrollView {

    private final LinearLayout rows;
    private final List<ViewHolder> holders = new ArrayList<>();
    private Adapter<ViewHolder> adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layout) {
        // Kept but never consulted: rows are always one vertical list whatever manager is set,
        // while the real view lets the manager lay them out.
        layoutManager = layout;
    }

    public void addItemDecoration(ItemDecoration decor) {
        // Only a divider is taken, and a later one replaces the earlier, whereas the real view
        // draws every added decoration.
        if (decor.divider != null) {
            rows.setDividerDrawable(decor.divider);
            rows.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        }
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter<? extends ViewHolder> newAdapter) {
        if (adapter != null) {
            adapter.recyclerView = null;
        }
        holders.clear();
        rows.removeAllViews();
        adapter = (Adapter<ViewHolder>) newAdapter;
        if (adapter != null) {
            adapter.recyclerView = this;
            bindAll();
        }
    }

    void bindAll() {
        int count = adapter.getItemCount();
        for (int position = 0; position < count; position++) {
            int viewType = adapter.getItemViewType(position);
            ViewHolder holder = position < holders.size() ? holders.get(position) : null;
            if (holder == null || holder.viewType != viewType) {
                holder = adapter.onCreateViewHolder(rows, viewType);
                holder.viewType = viewType;
                if (position < holders.size()) {
                    holders.set(position, holder);
                    rows.removeViewAt(position);
                } else {
                    holders.add(holder);
                }
                rows.addView(holder.itemView, position);
            }
            adapter.onBindViewHolder(holder, position);
        }
        while (holders.size() > count) {
            holders.remove(holders.size() - 1);
            rows.removeViewAt(rows.getChildCount() - 1);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                // Rebinds at once on the calling thread, where the real view defers rebinding to
                // its next layout pass.
                recyclerView.bindAll();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int viewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ItemDecoration {
        Drawable divider;
    }
}
