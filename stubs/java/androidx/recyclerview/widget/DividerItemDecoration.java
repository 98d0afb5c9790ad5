/* Stand-in for androidx.recyclerview.widget.DividerItemDecoration (recyclerview AAR, not served): hands the theme's listDivider to the RecyclerView stand-in, which draws it between rows. */
package androidx.recyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int VERTICAL = 1;

    /**
     * The orientation is ignored; the real decoration with HORIZONTAL divides columns.
     */
    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }
}
