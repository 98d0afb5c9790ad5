package app.prefs;

import android.content.SharedPreferences;

import app.core.m_2;

import java.util.List;

import p7.q_2;

import q7.l_2;

public final class IntListWriter extends l_2 implements q_2 {
   public static final IntListWriter INSTANCE = new IntListWriter();

   public IntListWriter() {
      super(3);
   }

   /**
    * Stores the list as one string with "," between the items, the form readIntList splits apart.
    */
   public final void writeIntList(SharedPreferences.Editor writer, String key, List<Integer> value) {
      IntListPrefsKt.writeIntList(writer, key, value);
   }

   @Override
   public Object e(Object editor, Object key, Object value) {
      writeIntList((SharedPreferences.Editor) editor, (String) key, (List) value);
      return m_2.a;
   }
}
