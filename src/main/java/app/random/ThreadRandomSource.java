/*
 * Supplies RandomBackedSource with the Random returned by its RandomHolder field on every draw.
 */
package app.random;

import java.util.Random;

public final class ThreadRandomSource extends RandomBackedSource {
    public final RandomHolder randoms = new RandomHolder();

    @Override
    public Random getRandom() {
        return randoms.get();
    }
}
