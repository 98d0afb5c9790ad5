package app.consent;

/**
 * The consent answer changed. CmpManager posts it as an app.events.ConsentEvent.
 */
public class ConsentEvent {
}
