package app.prefs;

import android.view.Menu;

public final class MenuItemsKt {
   /**
    * Adds an item with the given title and order; choosing it runs the action.
    */
   public static void addMenuItem(Menu menu, CharSequence title, int order, p7.a_2 action) {
      menu.add(Menu.NONE, Menu.NONE, order, title).setOnMenuItemClickListener(item -> {
         action.a();
         return true;
      });
   }

   // Default-argument form: mask bit 2 leaves the order 0.
   public static void addMenuItem$default(Menu menu, CharSequence title, int keyShortcut, p7.a_2 action, int mask, Object marker) {
      addMenuItem(menu, title, (mask & 2) != 0 ? 0 : keyShortcut, action);
   }
}
