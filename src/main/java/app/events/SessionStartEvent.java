package app.events;

/**
 * Posted when a new session starts.
 */
public final class SessionStartEvent {
}
