/* Stand-in for a shrunk Kotlin runtime name (kotlin.math.MathKt); hands on to kotlin-stdlib. */
package s7;

public final class b_2 {
    private b_2() {
    }

    /** roundToInt(Double). */
    public static int a(double value) {
        return kotlin.math.MathKt.roundToInt(value);
    }

    /** roundToInt(Float). */
    public static int b(float value) {
        return kotlin.math.MathKt.roundToInt(value);
    }
}
