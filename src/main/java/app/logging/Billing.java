/*
 * Uses the runtime class, so each billing subclass logs under its own name.
 */
package app.logging;

/**
 * Log tags of the billing classes.
 */
public final class Billing {
    public static String tagOf(Object object) {
        return object.getClass().getSimpleName();
    }
}
