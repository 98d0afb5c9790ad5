package app.prefs;

import android.content.SharedPreferences;

import app.core.m_2;

import p7.q_2;

import q7.l_2;

public final class BooleanWriter extends l_2 implements q_2 {
   public static final BooleanWriter INSTANCE = new BooleanWriter();

   public BooleanWriter() {
      super(3);
   }

   /**
    * Only stages the value in the editor; it is stored once the caller applies or commits.
    */
   public final void writeValue(SharedPreferences.Editor writer, String key, boolean value) {
      writer.putBoolean(key, value);
   }

   @Override
   public Object e(Object editor, Object key, Object value) {
      // Unboxing the Boolean means a null value throws NullPointerException.
      writeValue((SharedPreferences.Editor) editor, (String) key, (Boolean) value);
      return m_2.a;
   }
}
