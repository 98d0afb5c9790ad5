package app.prefs;

import android.content.SharedPreferences;

import app.core.m_2;

import p7.q_2;

import q7.l_2;

public final class IntWriter extends l_2 implements q_2 {
   public static final IntWriter INSTANCE = new IntWriter();

   public IntWriter() {
      super(3);
   }

   public final void writeValue(SharedPreferences.Editor writer, String key, int value) {
      writer.putInt(key, value);
   }

   @Override
   public Object e(Object editor, Object key, Object value) {
      // Any Number is narrowed to int, so a Long 2^32 + 5 is stored as 5.
      writeValue((SharedPreferences.Editor) editor, (String) key, ((Number) value).intValue());
      return m_2.a;
   }
}
