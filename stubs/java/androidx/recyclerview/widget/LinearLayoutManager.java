/* Stand-in for androidx.recyclerview.widget.LinearLayoutManager (recyclerview AAR, not served): the RecyclerView stand-in always lays its rows out in one vertical list. */
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Empty: it holds no orientation or state, unlike the real manager.
     */
    public LinearLayoutManager(Context context) {
    }
}
