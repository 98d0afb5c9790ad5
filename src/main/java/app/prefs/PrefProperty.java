/*
 * Backs one Kotlin delegated property with a single preference key, routing reads and writes
 * through the PrefAccessors for its type.
 */
package app.prefs;

import android.content.SharedPreferences;

import kotlin.reflect.KProperty;

public final class PrefProperty<T> {
   public final PrefAccessors<T> accessors;
   public final String key;
   public final SharedPreferences preferences;
   /**
    * The default handed to the reader when the key is absent. setValue never changes it.
    */
   public final T value;

   public PrefProperty(SharedPreferences preferences, String key, T defaultValue, PrefAccessors<T> accessors) {
      this.preferences = preferences;
      this.key = key;
      this.value = defaultValue;
      this.accessors = accessors;
   }

   /**
    * thisRef and prop are required by the delegate convention but are not used. Each set opens an
    * editor, stages one key and applies it asynchronously.
    */
   public final void setValue(Object thisRef, KProperty<?> prop, T newValue) {
      SharedPreferences.Editor editor = this.preferences.edit();
      this.accessors.getWriter().invoke(editor, this.key, newValue);
      editor.apply();
   }

   public final T getValue(Object thisRef, KProperty<?> prop) {
      return this.accessors.getReader().invoke(this.preferences, this.key, this.value);
   }
}
