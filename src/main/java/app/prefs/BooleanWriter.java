/*
 * Writes a boolean into a SharedPreferences editor through a three-argument function object,
 * forming the writer half of BOOLEAN_ACCESSORS.
 */
package app.prefs;

import android.content.SharedPreferences;

import kotlin.Unit;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Lambda;

public final class BooleanWriter extends Lambda implements Function3 {
   public static final BooleanWriter INSTANCE = new BooleanWriter();

   public BooleanWriter() {
      super(3);
   }

   public final void writeValue(SharedPreferences.Editor writer, String key, boolean value) {
      writer.putBoolean(key, value);
   }

   @Override
   public Object invoke(Object editor, Object key, Object value) {
      // This only stages the value on the editor and leaves committing to the caller. Unit is
      // returned to satisfy the Function3 contract.
      writeValue((SharedPreferences.Editor) editor, (String) key, (Boolean) value);
      return Unit.INSTANCE;
   }
}
