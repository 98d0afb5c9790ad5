/* Stand-in for the shrunk androidx.core.view.MenuKt (core-ktx AAR, not served): a = Menu.children, a kotlin Sequence of the menu's items. */
package app.views;

import android.view.Menu;
import android.view.MenuItem;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class k0_2 {
    private k0_2() {
    }

    public static Sequence<MenuItem> a(Menu menu) {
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
