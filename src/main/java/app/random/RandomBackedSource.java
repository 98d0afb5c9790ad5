/*
 * Implements every RandomSource draw by forwarding it to the java.util.Random that subclasses
 * return from getRandom, so a subclass only chooses which Random serves each call.
 */
package app.random;

import java.util.Random;

public abstract class RandomBackedSource extends RandomSource {
    @Override
    public boolean nextBoolean2() {
        return getRandom().nextBoolean();
    }

    @Override
    public double nextDouble2() {
        return getRandom().nextDouble();
    }

    @Override
    public float nextFloat2() {
        return getRandom().nextFloat();
    }

    @Override
    public int nextInt2() {
        return getRandom().nextInt();
    }

    @Override
    public int nextIntBelow(int i) {
        return getRandom().nextInt(i);
    }

    public abstract Random getRandom();
}
