/*
 * Singleton whose send passes the count and text to onEvent, which does nothing with them.
 */
package events;

public final class EventSink {
    public static final EventSink INSTANCE = new EventSink();

    public final void onEvent(int count, String text) {}

    public final void send(int count, String text) {
        onEvent(count, text);
    }
}
