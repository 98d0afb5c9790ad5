/*
 * Holds one shared PrefAccessors per supported type, plus factory methods that wrap a
 * SharedPreferences key in a PrefProperty or, for indexed families, an IndexedPrefProperty. The
 * $default variants take a bit mask marking which trailing arguments were omitted, fill those in,
 * and then call the full factory.
 */
package app.prefs;

import android.content.SharedPreferences;

import java.util.List;

public final class PrefsKt {
   /**
    * Each pair holds stateless singleton readers and writers, so one constant can be shared by
    * every property of that type.
    */
   public static final PrefAccessors<Boolean> BOOLEAN_ACCESSORS = new PrefAccessors(BooleanReader.INSTANCE, BooleanWriter.INSTANCE);
   public static final PrefAccessors<Integer> INT_ACCESSORS = new PrefAccessors(IntReader.INSTANCE, IntWriter.INSTANCE);
   public static final PrefAccessors<Long> LONG_ACCESSORS = new PrefAccessors(LongReader.INSTANCE, LongWriter.INSTANCE);
   public static final PrefAccessors<Float> FLOAT_ACCESSORS = new PrefAccessors(FloatReader.INSTANCE, FloatWriter.INSTANCE);
   public static final PrefAccessors<String> STRING_ACCESSORS = new PrefAccessors(StringReader.INSTANCE, StringWriter.INSTANCE);
   public static final PrefAccessors<List<Integer>> INT_LIST_ACCESSORS = new PrefAccessors(IntListReader.INSTANCE, IntListWriter.INSTANCE);

   /**
    * The primitive default is boxed once here, and the property keeps it as the fallback for every
    * read.
    */
   public static final PrefProperty<Boolean> booleanPref(SharedPreferences preferences, String key, boolean defaultValue) {
      return new PrefProperty(preferences, key, Boolean.valueOf(defaultValue), BOOLEAN_ACCESSORS);
   }

   /**
    * Keys are built as baseKey followed by the separator and an index, for each of propertyCount
    * indices, as in buildKey.
    */
   public static final IndexedPrefProperty<Integer> indexedIntPref(SharedPreferences preferences, String baseKey, int propertyCount, String separator, int defaultValue) {
      return new IndexedPrefProperty(preferences, baseKey, propertyCount, Integer.valueOf(defaultValue), separator, INT_ACCESSORS);
   }

   public static final PrefProperty<Integer> intPref(SharedPreferences preferences, String key, int defaultValue) {
      return new PrefProperty(preferences, key, Integer.valueOf(defaultValue), INT_ACCESSORS);
   }

   public static final IndexedPrefProperty<Long> indexedLongPref(SharedPreferences preferences, String baseKey, int propertyCount, String separator, long defaultValue) {
      return new IndexedPrefProperty(preferences, baseKey, propertyCount, Long.valueOf(defaultValue), separator, LONG_ACCESSORS);
   }

   public static final PrefProperty<Long> longPref(SharedPreferences preferences, String key, long defaultValue) {
      return new PrefProperty(preferences, key, Long.valueOf(defaultValue), LONG_ACCESSORS);
   }

   /**
    * A null default is passed through to getString, so an absent key then reads as null.
    */
   public static final PrefProperty<String> stringPref(SharedPreferences preferences, String key, String defaultValue) {
      return new PrefProperty(preferences, key, defaultValue, STRING_ACCESSORS);
   }

   /**
    * Bit 4 marks the separator as omitted and bit 8 the default. For example, mask 12 yields
    * separator "_" and default 0, while mask 4 keeps the caller's default.
    */
   public static IndexedPrefProperty indexedIntPref$default(SharedPreferences preferences, String baseKey, int propertyCount, String separator, int defaultValue, int mask, Object marker) {
      if((mask & 4) != 0) {
         separator = "_";
      }

      if((mask & 8) != 0) {
         defaultValue = 0;
      }

      return indexedIntPref(preferences, baseKey, propertyCount, separator, defaultValue);
   }

   /**
    * Bit 2 marks the default as omitted and supplies 0. Other bits are ignored.
    */
   public static PrefProperty intPref$default(SharedPreferences preferences, String key, int defaultValue, int mask, Object marker) {
      if((mask & 2) != 0) {
         defaultValue = 0;
      }

      return intPref(preferences, key, defaultValue);
   }

   /**
    * Uses the same mask layout as indexedIntPref$default: bit 4 supplies "_" and bit 8 supplies
    * 0L.
    */
   public static IndexedPrefProperty indexedLongPref$default(SharedPreferences preferences, String baseKey, int propertyCount, String separator, long defaultValue, int mask, Object marker) {
      if((mask & 4) != 0) {
         separator = "_";
      }

      if((mask & 8) != 0) {
         defaultValue = 0L;
      }

      return indexedLongPref(preferences, baseKey, propertyCount, separator, defaultValue);
   }

   /**
    * Bit 2 replaces the default with 0L.
    */
   public static PrefProperty longPref$default(SharedPreferences preferences, String key, long defaultValue, int mask, Object marker) {
      if((mask & 2) != 0) {
         defaultValue = 0L;
      }

      return longPref(preferences, key, defaultValue);
   }
}
