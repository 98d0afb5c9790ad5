/*
 * Supplies a new ThreadRandomSource on each create call through one shared provider instance;
 * nothing is cached.
 */
package app.util;

import app.random.RandomSource;
import app.random.ThreadRandomSource;

/**
 * Creates the app's shared random source.
 */
public final class RandomSourceProvider {
    public static final RandomSourceProvider instance = new RandomSourceProvider();

    public final RandomSource create() {
        return new ThreadRandomSource();
    }
}
