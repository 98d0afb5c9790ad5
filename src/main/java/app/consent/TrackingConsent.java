/*
 * Exposes the consent status for reading only and offers no way to change it.
 */
package app.consent;

/**
 * Read side of the consent manager.
 */
public interface TrackingConsent {
    ConsentStatus getStatus();
}
