package app.random;

import kotlin.jvm.internal.DefaultConstructorMarker;
import app.util.RandomSourceProvider;
import java.io.Serializable;

public abstract class RandomSource {
    /**
     * Created before shared is assigned, but safe because DelegatingRandom reads getShared() only
     * when a draw is made, not at construction.
     */
    public static final DelegatingRandom delegating = new DelegatingRandom(null);
    public static final RandomSource shared = RandomSourceProvider.instance.create();

    public static final RandomSource getShared() {
        return shared;
    }

    public abstract boolean nextBoolean2();

    public abstract double nextDouble2();

    public abstract float nextFloat2();

    public abstract int nextInt2();

    /**
     * Implementations backed by java.util.Random return a value in [0, i) and throw
     * IllegalArgumentException when i is not positive.
     */
    public abstract int nextIntBelow(int i);

    // Forwards every call to the shared instance.
    public static final class DelegatingRandom extends RandomSource implements Serializable {
        public DelegatingRandom() {
        }

        /**
         * The marker argument is ignored; this simply runs the no-argument constructor.
         */
        public DelegatingRandom(DefaultConstructorMarker constructorMarker) {
            this();
        }

        @Override
        public boolean nextBoolean2() {
            return getShared().nextBoolean2();
        }

        @Override
        public double nextDouble2() {
            return getShared().nextDouble2();
        }

        @Override
        public float nextFloat2() {
            return getShared().nextFloat2();
        }

        @Override
        public int nextInt2() {
            return getShared().nextInt2();
        }

        @Override
        public int nextIntBelow(int i) {
            return getShared().nextIntBelow(i);
        }
    }
}
