/*
 * Reads a boolean preference through a three-argument Kotlin function object, so it can serve as
 * the reader half of BOOLEAN_ACCESSORS.
 */
package app.prefs;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Lambda;

public final class BooleanReader extends Lambda implements Function3 {
   public static final BooleanReader INSTANCE = new BooleanReader();

   public BooleanReader() {
      super(3);
   }

   public final Boolean readValue(SharedPreferences reader, String key, boolean defaultValue) {
      return reader.getBoolean(key, defaultValue);
   }

   @Override
   public Object invoke(Object preferences, Object key, Object defaultValue) {
      // The generic entry point casts its untyped arguments. A default that is not a Boolean
      // throws ClassCastException, and a null default throws NullPointerException when it is
      // unboxed.
      return readValue((SharedPreferences) preferences, (String) key, (Boolean) defaultValue);
   }
}
