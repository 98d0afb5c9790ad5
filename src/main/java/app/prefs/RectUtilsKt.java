/*
 * Grows rectangles in place, clamps them to a bounding rectangle, and sums per-character text
 * widths from a Paint.
 */
package app.prefs;

import android.graphics.Paint;
import android.graphics.Rect;

import kotlin.collections.ArraysKt;

public final class RectUtilsKt {
   /**
    * Pushes every edge outward by appendedSpace, then clamps to reference when one is given. For
    * example, (10,10,20,20) grown by 5 gives (5,5,25,25). A negative amount shrinks the rectangle
    * instead.
    */
   public static final void expandRect(Rect rect, int appendedSpace, Rect reference) {
      rect.left -= appendedSpace;
      rect.top -= appendedSpace;
      rect.right += appendedSpace;
      rect.bottom += appendedSpace;
      if(reference != null) {
         clampRect(rect, reference);
      }

   }

   /**
    * Moves only edges that lie outside reference; edges already inside stay where they are.
    */
   public static final void clampRect(Rect rect, Rect reference) {
      if(rect.left < reference.left) {
         rect.left = reference.left;
      }

      if(rect.top < reference.top) {
         rect.top = reference.top;
      }

      if(rect.right >= reference.right) {
         rect.right = reference.right;
      }

      if(rect.bottom >= reference.bottom) {
         rect.bottom = reference.bottom;
      }

   }

   public static final float measureTextWidth(Paint paint, String string) {
      // getTextWidths fills one entry per character, and the remaining entries stay zero, so they
      // add nothing to the sum.
      float[] widths = new float[string.length() * 2];
      paint.getTextWidths(string, widths);
      return ArraysKt.sum(widths);
   }
}
