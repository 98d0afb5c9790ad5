package app.prefs;

import android.content.SharedPreferences;

import p7.q_2;

import q7.l_2;

public final class FloatReader extends l_2 implements q_2 {
   public static final FloatReader INSTANCE = new FloatReader();

   public FloatReader() {
      super(3);
   }

   /**
    * Returns defaultValue when key is absent. A value of another type under key makes getFloat
    * throw ClassCastException.
    */
   public final Float readValue(SharedPreferences reader, String key, float defaultValue) {
      return reader.getFloat(key, defaultValue);
   }

   @Override
   public Object e(Object preferences, Object key, Object defaultValue) {
      // Any Number box is accepted as the default and narrowed to float.
      return readValue((SharedPreferences) preferences, (String) key, ((Number) defaultValue).floatValue());
   }
}
