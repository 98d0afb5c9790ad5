/*
 * Pairs the function that reads a value of one type from preferences with the function that stages
 * it on an editor. PrefProperty and IndexedPrefProperty call both of them with whatever key they
 * compute.
 */
package app.prefs;

import android.content.SharedPreferences;

import kotlin.Unit;

import kotlin.jvm.functions.Function3;

public final class PrefAccessors<T> {
   public final Function3<SharedPreferences, String, T, T> reader;
   public final Function3<SharedPreferences.Editor, String, T, Unit> writer;

   public PrefAccessors(Function3<? super SharedPreferences, ? super String, ? super T, ? extends T> reader, Function3<? super SharedPreferences.Editor, ? super String, ? super T, Unit> writer) {
      // The wildcard types are narrowed by unchecked casts, so a reader or writer built for
      // another type fails only when it is invoked.
      this.reader = (Function3<SharedPreferences, String, T, T>) reader;
      this.writer = (Function3<SharedPreferences.Editor, String, T, Unit>) writer;
   }

   public final Function3<SharedPreferences, String, T, T> getReader() {
      return this.reader;
   }

   public final Function3<SharedPreferences.Editor, String, T, Unit> getWriter() {
      return this.writer;
   }
}
