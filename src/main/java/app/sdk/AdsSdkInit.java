/*
 * Singleton with plain fields: before init, hasUserConsent is false and context is null, and a
 * later call overwrites both.
 */
package app.sdk;

import android.content.Context;

/**
 * Holds whether the user agreed to ads from the ad SDKs, and the app context they run in.
 * BaseApplication calls init once consent is granted.
 */
public final class AdsSdkInit {
    public static final AdsSdkInit INSTANCE = new AdsSdkInit();

    public boolean hasUserConsent;
    public Context context;

    private AdsSdkInit() {
    }

    public final void init(boolean hasUserConsent, Context context) {
        this.hasUserConsent = hasUserConsent;
        // Keeps the application context so that an activity passed in isn't held alive.
        this.context = context.getApplicationContext();
    }
}
