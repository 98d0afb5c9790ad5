/*
 * Gives an array resource id a constant name; the private constructor stops instances.
 */
package packs;

import net.zalneza.android.calvidor_workshop.R;

/**
 * The app's array resources.
 */
public final class ArrayIds {
    /** The score history's day windows (0 = the whole history), one per spinner entry. */
    public static final int LEVEL_VALUES = R.array.level_values;

    private ArrayIds() {
    }
}
