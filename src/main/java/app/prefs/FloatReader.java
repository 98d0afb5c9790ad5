/*
 * Reads a float preference through a three-argument function object, forming the reader half of
 * FLOAT_ACCESSORS.
 */
package app.prefs;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Lambda;

public final class FloatReader extends Lambda implements Function3 {
   public static final FloatReader INSTANCE = new FloatReader();

   public FloatReader() {
      super(3);
   }

   public final Float readValue(SharedPreferences reader, String key, float defaultValue) {
      return reader.getFloat(key, defaultValue);
   }

   @Override
   public Object invoke(Object preferences, Object key, Object defaultValue) {
      // The default is taken as any Number and narrowed with floatValue, so an Integer or Double
      // default is accepted. For example, a Double 0.5 becomes 0.5f.
      return readValue((SharedPreferences) preferences, (String) key, ((Number) defaultValue).floatValue());
   }
}
