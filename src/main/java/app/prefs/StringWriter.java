package app.prefs;

import android.content.SharedPreferences;

import app.core.m_2;

import p7.q_2;

import q7.l_2;

public final class StringWriter extends l_2 implements q_2 {
   public static final StringWriter INSTANCE = new StringWriter();

   public StringWriter() {
      super(3);
   }

   public final void writeValue(SharedPreferences.Editor writer, String key, String value) {
      // A null value removes key, as putString with null does.
      writer.putString(key, value);
   }

   @Override
   public Object e(Object editor, Object key, Object value) {
      writeValue((SharedPreferences.Editor) editor, (String) key, (String) value);
      return m_2.a;
   }
}
