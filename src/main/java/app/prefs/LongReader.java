/*
 * Reads a long preference through a three-argument function object, forming the reader half of
 * LONG_ACCESSORS.
 */
package app.prefs;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Lambda;

public final class LongReader extends Lambda implements Function3 {
   public static final LongReader INSTANCE = new LongReader();

   public LongReader() {
      super(3);
   }

   public final Long readValue(SharedPreferences reader, String key, long defaultValue) {
      return reader.getLong(key, defaultValue);
   }

   @Override
   public Object invoke(Object preferences, Object key, Object defaultValue) {
      // The default can be any Number and is widened with longValue, so an Integer 0 passed as the
      // default works as 0L.
      return readValue((SharedPreferences) preferences, (String) key, ((Number) defaultValue).longValue());
   }
}
