/*
 * Stages a long into a SharedPreferences editor through a three-argument function object, forming
 * the writer half of LONG_ACCESSORS.
 */
package app.prefs;

import android.content.SharedPreferences;

import kotlin.Unit;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Lambda;

public final class LongWriter extends Lambda implements Function3 {
   public static final LongWriter INSTANCE = new LongWriter();

   public LongWriter() {
      super(3);
   }

   public final void writeValue(SharedPreferences.Editor writer, String key, long value) {
      writer.putLong(key, value);
   }

   @Override
   public Object invoke(Object editor, Object key, Object value) {
      // Any Number is widened with longValue before putLong. The editor is not applied here, and
      // Unit satisfies the Function3 return type.
      writeValue((SharedPreferences.Editor) editor, (String) key, ((Number) value).longValue());
      return Unit.INSTANCE;
   }
}
