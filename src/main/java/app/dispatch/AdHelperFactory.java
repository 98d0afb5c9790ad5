/*
 * Static-only factory: the private constructor blocks instances, and create never caches what it
 * returns.
 */
package app.dispatch;

public final class AdHelperFactory {

    private AdHelperFactory() {
    }

    // A new helper on every call.
    public static AdHelper create() {
        return new AdHelper();
    }
}
