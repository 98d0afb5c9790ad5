/*
 * Turns each list element into its decimal text for joinToString when writeIntList stores a list.
 */
package app.prefs;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class IntToStringMapper extends Lambda implements Function1 {
   public static final IntToStringMapper INSTANCE = new IntToStringMapper();

   public IntToStringMapper() {
      super(1);
   }

   public final CharSequence asString(int item) {
      return String.valueOf(item);
   }

   @Override
   public Object invoke(Object item) {
      // Elements are read as Number and narrowed to int, so 42 becomes "42".
      return asString(((Number) item).intValue());
   }
}
