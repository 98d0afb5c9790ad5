/*
 * Holds two mutable int counters, first and second, both starting at 0 and read or set through
 * public fields or the getters and setters.
 */
package app.packs;

public final class CounterPair {
   public int first;
   public int second;

   public final int getFirst() {
      return this.first;
   }

   public final void setFirst(int value) {
      this.first = value;
   }

   public final int getSecond() {
      return this.second;
   }

   public final void setSecond(int value) {
      this.second = value;
   }
}
