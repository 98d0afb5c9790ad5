package app.prefs;

import android.content.SharedPreferences;

import app.core.m_2;

import p7.q_2;

import q7.l_2;

public final class FloatWriter extends l_2 implements q_2 {
   public static final FloatWriter INSTANCE = new FloatWriter();

   public FloatWriter() {
      super(3);
   }

   /**
    * Only stages the value; nothing is stored until the editor is applied or committed.
    */
   public final void writeValue(SharedPreferences.Editor writer, String key, float value) {
      writer.putFloat(key, value);
   }

   @Override
   public Object e(Object editor, Object key, Object value) {
      // Any Number is narrowed to float, so a Double 0.1 is stored as the nearest float.
      writeValue((SharedPreferences.Editor) editor, (String) key, ((Number) value).floatValue());
      return m_2.a;
   }
}
