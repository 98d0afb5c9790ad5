package app.prefs;

import android.content.SharedPreferences;

import p7.q_2;

import q7.l_2;

public final class StringReader extends l_2<String> implements q_2<SharedPreferences, String, String, String> {
   public static final StringReader INSTANCE = new StringReader();

   public StringReader() {
      super(3);
   }

   @Override
   public final String e(SharedPreferences reader, String key, String defaultValue) {
      return reader.getString(key, defaultValue);
   }
}
