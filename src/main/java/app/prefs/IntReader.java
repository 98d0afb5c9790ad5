package app.prefs;

import android.content.SharedPreferences;

import p7.q_2;

import q7.l_2;

public final class IntReader extends l_2 implements q_2 {
   public static final IntReader INSTANCE = new IntReader();

   public IntReader() {
      super(3);
   }

   /**
    * Returns defaultValue when key is absent. A non-int value under key makes getInt throw
    * ClassCastException.
    */
   public final Integer readValue(SharedPreferences reader, String key, int defaultValue) {
      return reader.getInt(key, defaultValue);
   }

   @Override
   public Object e(Object preferences, Object key, Object defaultValue) {
      // Any Number is accepted as the default and narrowed to int.
      return readValue((SharedPreferences) preferences, (String) key, ((Number) defaultValue).intValue());
   }
}
