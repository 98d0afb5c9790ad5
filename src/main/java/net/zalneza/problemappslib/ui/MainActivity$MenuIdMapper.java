package net.zalneza.problemappslib.ui;

import android.view.MenuItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Turns each bottom navigation menu item into its id, producing MainActivity's list of ids in page
 * order.
 */
public final class MainActivity$MenuIdMapper extends Lambda<Integer> implements Function1<MenuItem, Integer> {
    
    public static final MainActivity$MenuIdMapper INSTANCE = new MainActivity$MenuIdMapper();
    
    @Override
    public final Integer invoke(MenuItem it) {
      return it.getItemId();
    }

    public MainActivity$MenuIdMapper() {
      super(1);
    }
}
