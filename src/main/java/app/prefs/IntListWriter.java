/*
 * Adapts writeIntList to the three-argument writer shape that INT_LIST_ACCESSORS needs.
 */
package app.prefs;

import android.content.SharedPreferences;

import kotlin.Unit;

import java.util.List;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Lambda;

public final class IntListWriter extends Lambda implements Function3 {
   public static final IntListWriter INSTANCE = new IntListWriter();

   public IntListWriter() {
      super(3);
   }

   public final void writeIntList(SharedPreferences.Editor writer, String key, List<Integer> value) {
      IntListPrefsKt.writeIntList(writer, key, value);
   }

   @Override
   public Object invoke(Object editor, Object key, Object value) {
      // The list is staged on the editor as one comma-joined string, and committing is left to the
      // caller. Unit is returned to meet the Function3 contract.
      writeIntList((SharedPreferences.Editor) editor, (String) key, (List) value);
      return Unit.INSTANCE;
   }
}
