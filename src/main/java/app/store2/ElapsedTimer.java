/*
 * Measures wall-clock time since start(). isWithin(millis) is true only while running and under
 * millis have passed, e.g. 300 ms after start, isWithin(500) is true.
 */
package app.store2;

public final class ElapsedTimer {
    public boolean running;
    public long startTime;

    public ElapsedTimer() {
    }

    public final void start() {
        this.startTime = System.currentTimeMillis();
        this.running = true;
    }

    public final void stop() {
        this.startTime = 0L;
        this.running = false;
    }

    /**
     * After stop(), startTime is 0, so this returns the current epoch time rather than a duration.
     */
    public final long elapsedMillis() {
        return System.currentTimeMillis() - this.startTime;
    }

    public final boolean isWithin(final long millis) {
        return this.running && elapsedMillis() < millis;
    }
}
