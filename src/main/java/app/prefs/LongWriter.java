package app.prefs;

import android.content.SharedPreferences;

import app.core.m_2;

import p7.q_2;

import q7.l_2;

public final class LongWriter extends l_2 implements q_2 {
   public static final LongWriter INSTANCE = new LongWriter();

   public LongWriter() {
      super(3);
   }

   /**
    * Only stages the value; nothing is stored until the editor is applied or committed.
    */
   public final void writeValue(SharedPreferences.Editor writer, String key, long value) {
      writer.putLong(key, value);
   }

   @Override
   public Object e(Object editor, Object key, Object value) {
      // Any Number is converted to long, so a Double 2.9 is stored as 2.
      writeValue((SharedPreferences.Editor) editor, (String) key, ((Number) value).longValue());
      return m_2.a;
   }
}
