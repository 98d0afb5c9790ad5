/*
 * Consent answer kept as three values, so an unanswered question stays apart from Denied.
 */
package app.consent;

public enum ConsentState {
    Unknown,
    Granted,
    Denied
}
