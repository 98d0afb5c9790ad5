/* Stand-in for androidx.core.view.ViewGroupKt (core-ktx AAR, not served): getChildren = ViewGroup.children, a kotlin Sequence of the child views. */
package androidx.core.view;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class ViewGroupKt {
    private ViewGroupKt() {
    }

    public static Sequence<View> getChildren(ViewGroup group) {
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
