/*
 * Stages an int into a SharedPreferences editor through a three-argument function object, forming
 * the writer half of INT_ACCESSORS.
 */
package app.prefs;

import android.content.SharedPreferences;

import kotlin.Unit;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Lambda;

public final class IntWriter extends Lambda implements Function3 {
   public static final IntWriter INSTANCE = new IntWriter();

   public IntWriter() {
      super(3);
   }

   public final void writeValue(SharedPreferences.Editor writer, String key, int value) {
      writer.putInt(key, value);
   }

   @Override
   public Object invoke(Object editor, Object key, Object value) {
      // Any Number is narrowed with intValue, so a Long beyond int range wraps around. Nothing is
      // applied here.
      writeValue((SharedPreferences.Editor) editor, (String) key, ((Number) value).intValue());
      return Unit.INSTANCE;
   }
}
