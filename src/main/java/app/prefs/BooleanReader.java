package app.prefs;

import android.content.SharedPreferences;

import p7.q_2;

import q7.l_2;

public final class BooleanReader extends l_2 implements q_2 {
   public static final BooleanReader INSTANCE = new BooleanReader();

   public BooleanReader() {
      super(3);
   }

   /**
    * Returns defaultValue when key is absent. A non-boolean value under key makes getBoolean throw
    * ClassCastException.
    */
   public final Boolean readValue(SharedPreferences reader, String key, boolean defaultValue) {
      return reader.getBoolean(key, defaultValue);
   }

   @Override
   public Object e(Object preferences, Object key, Object defaultValue) {
      // The Boolean is unboxed here, so a null default throws NullPointerException.
      return readValue((SharedPreferences) preferences, (String) key, (Boolean) defaultValue);
   }
}
