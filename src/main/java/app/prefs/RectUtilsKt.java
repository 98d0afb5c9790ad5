package app.prefs;

import android.graphics.Paint;
import android.graphics.Rect;

import kotlin.collections.ArraysKt;

public final class RectUtilsKt {
   /**
    * Grows the rect by appendedSpace on every side. For example, (10,10,20,20) with 5 becomes
    * (5,5,25,25). A non-null reference then bounds the result.
    */
   public static final void expandRect(Rect $this$expandRect, int appendedSpace, Rect reference) {
      $this$expandRect.left -= appendedSpace;
      $this$expandRect.top -= appendedSpace;
      $this$expandRect.right += appendedSpace;
      $this$expandRect.bottom += appendedSpace;
      if(reference != null) {
         clampRect($this$expandRect, reference);
      }

   }

   /**
    * Pulls each edge of the rect inside reference, changing the rect in place.
    */
   public static final void clampRect(Rect $this$clampRect, Rect reference) {
      if($this$clampRect.left < reference.left) {
         $this$clampRect.left = reference.left;
      }

      if($this$clampRect.top < reference.top) {
         $this$clampRect.top = reference.top;
      }

      if($this$clampRect.right >= reference.right) {
         $this$clampRect.right = reference.right;
      }

      if($this$clampRect.bottom >= reference.bottom) {
         $this$clampRect.bottom = reference.bottom;
      }

   }

   public static final float measureTextWidth(Paint $this$measureTextWidth, String string) {
      float[] widths = new float[string.length() * 2];
      $this$measureTextWidth.getTextWidths(string, widths);
      return ArraysKt.sum(widths);
   }
}
