package app.events;

/**
 * Posted when a new privacy status was fetched and stored.
 */
public final class PrivacyUpdatedEvent {
}
