/*
 * Keeps one byte and the count of its unread bits. readFlag refills from the stream when that
 * count reaches zero, and readBits builds numbers from repeated flags, so leftover bits carry
 * across calls.
 */
package app.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream bit by bit, the high bit of each byte first.
 */
public final class BitReader {
    private final InputStream stream;
    private int current;
    private int remaining;

    public BitReader(InputStream stream) {
        this.stream = stream;
    }

    public boolean readFlag() throws IOException {
        if (remaining == 0) {
            current = stream.read();
            if (current < 0) {
                throw new EOFException();
            }
            remaining = 8;
        }
        remaining--;
        // Example: the byte 0xA0 yields true, false, true and then five false, so readBits(3) on
        // it gives 5.
        return ((current >> remaining) & 1) != 0;
    }

    // The next count bits as a number, the first bit read being the highest.
    public long readBits(int count) throws IOException {
        long value = 0;
        for (int i = 0; i < count; i++) {
            value = (value << 1) | (readFlag() ? 1 : 0);
        }
        return value;
    }
}
