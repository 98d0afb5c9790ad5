package app.events;

/**
 * A bus event with no data. Nothing posts it.
 */
public final class BusEvent {
}
