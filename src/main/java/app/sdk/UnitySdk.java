/*
 * Holds one process-wide on/off flag for the ad SDK in a singleton; setEnabled writes the public
 * field that readers check directly.
 */
package app.sdk;

/**
 * Switch for the Unity ads SDK. BaseApplication turns it on once consent is granted.
 */
public final class UnitySdk {
    public static final UnitySdk INSTANCE = new UnitySdk();

    public boolean enabled;

    private UnitySdk() {
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
