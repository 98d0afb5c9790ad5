/*
 * Adapts readIntList to the three-argument reader shape that INT_LIST_ACCESSORS needs.
 */
package app.prefs;

import android.content.SharedPreferences;

import java.util.List;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Lambda;

public final class IntListReader extends Lambda implements Function3 {
   public static final IntListReader INSTANCE = new IntListReader();

   public IntListReader() {
      super(3);
   }

   /**
    * The default argument is ignored: a missing or empty key yields a new empty list rather than
    * defaultValue.
    */
   public final List<Integer> readIntList(SharedPreferences reader, String key, List<Integer> defaultValue) {
      return IntListPrefsKt.readIntList(reader, key);
   }

   @Override
   public Object invoke(Object preferences, Object key, Object defaultValue) {
      return readIntList((SharedPreferences) preferences, (String) key, (List) defaultValue);
   }
}
