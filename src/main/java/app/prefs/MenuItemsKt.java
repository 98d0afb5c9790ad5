package app.prefs;

import android.view.Menu;
import kotlin.jvm.functions.Function0;

public final class MenuItemsKt {
   /**
    * Adds an item with the given title and order; choosing it runs the action.
    */
   public static void addMenuItem(Menu menu, CharSequence title, int order, Function0 action) {
      menu.add(Menu.NONE, Menu.NONE, order, title).setOnMenuItemClickListener(item -> {
         action.invoke();
         return true;
      });
   }

   // Default-argument form: mask bit 2 leaves the order 0.
   public static void addMenuItem$default(Menu menu, CharSequence title, int keyShortcut, Function0 action, int mask, Object marker) {
      addMenuItem(menu, title, (mask & 2) != 0 ? 0 : keyShortcut, action);
   }
}
