/*
 * Thin wrapper over FirebaseApp.initializeApp; it must run before any Firebase service is
 * obtained.
 */
package app.init;

import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * Starts the Firebase SDK before the services that use it.
 */
public final class SdkBootstrap {
    public static void initialize(Context context) {
        FirebaseApp.initializeApp(context);
    }
}
