/*
 * Reads a string preference through a typed three-argument function object, forming the reader
 * half of STRING_ACCESSORS.
 */
package app.prefs;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Lambda;

public final class StringReader extends Lambda<String> implements Function3<SharedPreferences, String, String, String> {
   public static final StringReader INSTANCE = new StringReader();

   public StringReader() {
      super(3);
   }

   @Override
   public final String invoke(SharedPreferences reader, String key, String defaultValue) {
      // The default is returned as is when the key is absent, so a null default can yield null.
      return reader.getString(key, defaultValue);
   }
}
