package app.events;

/**
 * Posted by CmpManager when the consent answer changes. As an app.consent.ConsentEvent it also
 * reaches the subscribers of that name.
 */
public final class ConsentEvent extends app.consent.ConsentEvent {
}
