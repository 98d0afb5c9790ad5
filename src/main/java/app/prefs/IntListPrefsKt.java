/*
 * Stores a list of ints in a single string preference as comma-separated decimals and parses it
 * back.
 */
package app.prefs;

import android.content.SharedPreferences;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

public final class IntListPrefsKt {
   public static final SharedPreferences.Editor writeIntList(SharedPreferences.Editor editor, String key, List<Integer> value) {
      // Joins with no prefix, postfix or limit. For example, [3, 10, 7] becomes "3,10,7", and an
      // empty list becomes the empty string.
      return editor.putString(key, CollectionsKt.joinToString(value, ",", "", "", -1, "...", IntToStringMapper.INSTANCE));
   }

   public static final List<Integer> readIntList(SharedPreferences preferences, String key) {
      CharSequence stored = preferences.getString(key, null);
      // A missing key and an empty string both read back as a new empty list, and an empty string
      // is what an empty list was written as.
      if(stored == null || stored.length() == 0) {
         return new ArrayList<>();
      }

      Iterable parts = StringsKt.split(stored, new char[]{','}, false, 0);
      ArrayList<Integer> values = new ArrayList<>();
      for(String part : (Iterable<String>) parts) {
         // Each piece is parsed strictly, so a non-numeric piece throws NumberFormatException.
         values.add(Integer.parseInt(part));
      }

      return values;
   }
}
