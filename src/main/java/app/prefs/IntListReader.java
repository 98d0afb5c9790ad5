package app.prefs;

import android.content.SharedPreferences;

import java.util.List;

import p7.q_2;

import q7.l_2;

public final class IntListReader extends l_2 implements q_2 {
   public static final IntListReader INSTANCE = new IntListReader();

   public IntListReader() {
      super(3);
   }

   /**
    * An absent key or an empty stored string yields a new empty list. A malformed entry throws
    * NumberFormatException.
    */
   public final List<Integer> readIntList(SharedPreferences reader, String key, List<Integer> defaultValue) {
      return IntListPrefsKt.readIntList(reader, key);
   }

   @Override
   public Object e(Object preferences, Object key, Object defaultValue) {
      return readIntList((SharedPreferences) preferences, (String) key, (List) defaultValue);
   }
}
