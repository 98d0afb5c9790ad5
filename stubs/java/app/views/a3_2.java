/* Stand-in for the shrunk androidx.core.view.ViewGroupKt (core-ktx AAR, not served): a = ViewGroup.children, a kotlin Sequence of the child views. */
package app.views;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class a3_2 {
    private a3_2() {
    }

    public static Sequence<View> a(ViewGroup group) {
        return () -> new Iterator<View>() {
            private int index;

            @Override
            public boolean hasNext() {
                return index < group.getChildCount();
            }

            @Override
            public View next() {
                return group.getChildAt(index++);
            }
        };
    }
}
