/*
 * Stages a string into a SharedPreferences editor through a three-argument function object,
 * forming the writer half of STRING_ACCESSORS.
 */
package app.prefs;

import android.content.SharedPreferences;

import kotlin.Unit;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Lambda;

public final class StringWriter extends Lambda implements Function3 {
   public static final StringWriter INSTANCE = new StringWriter();

   public StringWriter() {
      super(3);
   }

   public final void writeValue(SharedPreferences.Editor writer, String key, String value) {
      writer.putString(key, value);
   }

   @Override
   public Object invoke(Object editor, Object key, Object value) {
      // Writing null through putString removes the key once the edit is applied, and applying is
      // left to the caller.
      writeValue((SharedPreferences.Editor) editor, (String) key, (String) value);
      return Unit.INSTANCE;
   }
}
