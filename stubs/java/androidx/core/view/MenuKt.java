/* Stand-in for androidx.core.view.MenuKt (core-ktx AAR, not served): getChildren = Menu.children, a kotlin Sequence of the menu's items. */
package androidx.core.view;

import android.view.Menu;
import android.view.MenuItem;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class MenuKt {
    private MenuKt() {
    }

    public static Sequence<MenuItem> getChildren(Menu menu) {
        return () -> new Iterator<MenuItem>() {
            private int index;

            @Override
            public boolean hasNext() {
                return index < menu.size();
            }

            @Override
            public MenuItem next() {
                if (index >= menu.size()) {
                    throw new IndexOutOfBoundsException();
                }
                return menu.getItem(index++);
            }

            @Override
            public void remove() {
                if (index <= 0) {
                    throw new IllegalStateException();
                }
                menu.removeItem(menu.getItem(--index).getItemId());
            }
        };
    }
}
