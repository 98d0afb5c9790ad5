package net.zalneza.problemappslib.ui;

import android.view.MenuItem;

import q7.l_2;

/**
 * Turns each bottom navigation menu item into its id, producing MainActivity's list of ids in page
 * order.
 */
public final class MainActivity$MenuIdMapper extends l_2<Integer> implements p7.l_2<MenuItem, Integer> {
    
    public static final MainActivity$MenuIdMapper INSTANCE = new MainActivity$MenuIdMapper();
    
    @Override
    public final Integer invoke(MenuItem it) {
      return it.getItemId();
    }

    public MainActivity$MenuIdMapper() {
      super(1);
    }
}
