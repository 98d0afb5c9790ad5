/*
 * Builds random strings by drawing each character independently from a given alphabet.
 */
package app.util;

import kotlin.random.Random;

/**
 * Random text: ids made of the characters of an alphabet.
 */
public final class RandomStrings {
    public static String generate(Random random, int length, String alphabet) {
        StringBuilder text = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each position takes a uniform index below the alphabet length, so characters may
            // repeat; a length of zero gives an empty string.
            text.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return text.toString();
    }
}
