/*
 * Reads an int preference through a three-argument function object, forming the reader half of
 * INT_ACCESSORS.
 */
package app.prefs;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Lambda;

public final class IntReader extends Lambda implements Function3 {
   public static final IntReader INSTANCE = new IntReader();

   public IntReader() {
      super(3);
   }

   public final Integer readValue(SharedPreferences reader, String key, int defaultValue) {
      return reader.getInt(key, defaultValue);
   }

   @Override
   public Object invoke(Object preferences, Object key, Object defaultValue) {
      // Accepts any Number default and narrows it with intValue, so a Long 5 works and a Double
      // 2.9 would become 2.
      return readValue((SharedPreferences) preferences, (String) key, ((Number) defaultValue).intValue());
   }
}
