package app.events;

/**
 * Posted on the main thread when new remote-config values became live.
 */
public final class RemoteConfigUpdatedEvent {
}
