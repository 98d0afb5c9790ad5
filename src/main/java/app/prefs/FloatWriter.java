/*
 * Stages a float into a SharedPreferences editor through a three-argument function object, forming
 * the writer half of FLOAT_ACCESSORS.
 */
package app.prefs;

import android.content.SharedPreferences;

import kotlin.Unit;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Lambda;

public final class FloatWriter extends Lambda implements Function3 {
   public static final FloatWriter INSTANCE = new FloatWriter();

   public FloatWriter() {
      super(3);
   }

   public final void writeValue(SharedPreferences.Editor writer, String key, float value) {
      writer.putFloat(key, value);
   }

   @Override
   public Object invoke(Object editor, Object key, Object value) {
      // Any Number is narrowed with floatValue, so a Long 3 is stored as 3.0f. The editor is not
      // applied here, and Unit fills the Function3 return.
      writeValue((SharedPreferences.Editor) editor, (String) key, ((Number) value).floatValue());
      return Unit.INSTANCE;
   }
}
