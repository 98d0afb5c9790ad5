package app.events;

/**
 * Posted when purchases or the inventory changed.
 */
public final class RefreshEvent {
}
