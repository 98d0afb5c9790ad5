package app.prefs;

import android.content.SharedPreferences;

import app.core.m_2;

import p7.q_2;

/**
 * Pairs the read and write functions for one value type. reader gets preferences, key and default;
 * writer gets editor, key and value.
 */
public final class PrefAccessors<T> {
   public final q_2<SharedPreferences, String, T, T> reader;
   public final q_2<SharedPreferences.Editor, String, T, m_2> writer;

   public PrefAccessors(q_2<? super SharedPreferences, ? super String, ? super T, ? extends T> reader, q_2<? super SharedPreferences.Editor, ? super String, ? super T, m_2> writer) {
      // The unchecked casts drop the wildcards so the functions can be called with exact T
      // arguments.
      this.reader = (q_2<SharedPreferences, String, T, T>) reader;
      this.writer = (q_2<SharedPreferences.Editor, String, T, m_2>) writer;
   }

   public final q_2<SharedPreferences, String, T, T> getReader() {
      return this.reader;
   }

   public final q_2<SharedPreferences.Editor, String, T, m_2> getWriter() {
      return this.writer;
   }
}
