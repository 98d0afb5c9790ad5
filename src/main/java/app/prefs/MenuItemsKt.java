package app.prefs;

import android.view.Menu;

public final class MenuItemsKt {
   public static void addMenuItem$default(Menu menu, CharSequence title, int keyShortcut, p7.a_2 action, int mask, Object marker) {
   }
}
