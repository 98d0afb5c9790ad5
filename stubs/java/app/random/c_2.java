/* Stand-in for a shrunk Kotlin runtime name (kotlin.random.Random; a_2 = its Default companion, l = Random.Default); hands on to kotlin-stdlib. */
package app.random;

public abstract class c_2 extends kotlin.random.Random {
    public static final a_2 l = new a_2();

    /** nextDouble. */
    public double c() {
        return nextDouble();
    }

    public static final class a_2 extends c_2 {
        private a_2() {
        }

        @Override
        public int nextBits(int bitCount) {
            return kotlin.random.Random.Default.nextBits(bitCount);
        }

        @Override
        public double nextDouble() {
            return kotlin.random.Random.Default.nextDouble();
        }
    }
}
