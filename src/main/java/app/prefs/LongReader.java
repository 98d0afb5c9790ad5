package app.prefs;

import android.content.SharedPreferences;

import p7.q_2;

import q7.l_2;

public final class LongReader extends l_2 implements q_2 {
   public static final LongReader INSTANCE = new LongReader();

   public LongReader() {
      super(3);
   }

   /**
    * Returns defaultValue when key is absent. A non-long value under key makes getLong throw
    * ClassCastException.
    */
   public final Long readValue(SharedPreferences reader, String key, long defaultValue) {
      return reader.getLong(key, defaultValue);
   }

   @Override
   public Object e(Object preferences, Object key, Object defaultValue) {
      // Any Number is accepted as the default and widened or narrowed to long.
      return readValue((SharedPreferences) preferences, (String) key, ((Number) defaultValue).longValue());
   }
}
