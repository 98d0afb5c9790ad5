/*
 * Stores a family of preferences that share one base key and are told apart by index values
 * appended to it. Each read or write first builds the full key with buildKey, then hands it to the
 * reader or writer from the supplied PrefAccessors. When the key is absent, the constructor's
 * default is returned.
 */
package app.prefs;

import android.content.SharedPreferences;

import java.util.List;

public final class IndexedPrefProperty<T> {
   public final PrefAccessors<T> accessors;
   public final String baseKey;
   public final SharedPreferences preferences;
   public final int propertyCount;
   public final String separator;
   /**
    * Holds the default passed to every read, not a cached current value.
    */
   public final T value;

   public IndexedPrefProperty(SharedPreferences preferences, String baseKey, int propertyCount, T defaultValue, String separator, PrefAccessors<T> accessors) {
      this.preferences = preferences;
      this.baseKey = baseKey;
      this.propertyCount = propertyCount;
      this.value = defaultValue;
      this.separator = separator;
      this.accessors = accessors;
   }

   /**
    * Appends each index to the base key, with the separator before each one. For example, base
    * "score", separator "_" and indices [2, 5] give "score_2_5". A list whose size differs from
    * propertyCount throws.
    */
   public final String buildKey(List<? extends Object> indices) {
      if(indices.size() != this.propertyCount) {
         throw new RuntimeException("Invalid number of arguments (" + indices.size() + ", expected " + this.propertyCount + ")");
      } else {
         StringBuilder keyBuilder = new StringBuilder();
         keyBuilder.append(this.baseKey);

         for(Object index : indices) {
            keyBuilder.append(this.separator);
            keyBuilder.append(index);
         }

         return keyBuilder.toString();
      }
   }

   public final void setValue(List<? extends Object> indices, T value) {
      // Each write opens its own editor, stages exactly one key and applies it asynchronously.
      SharedPreferences.Editor editor = this.preferences.edit();
      this.accessors.getWriter().invoke(editor, this.buildKey(indices), value);
      editor.apply();
   }

   public final T getValue(List<? extends Object> indices) {
      return this.accessors.getReader().invoke(this.preferences, this.buildKey(indices), this.value);
   }
}
