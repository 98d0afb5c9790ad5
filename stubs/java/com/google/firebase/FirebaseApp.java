/* Stand-in for the Firebase SDK's app object: records that the SDK was started. */
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    public static FirebaseApp instance;
    public final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context.getApplicationContext());
        }
        return instance;
    }
}
