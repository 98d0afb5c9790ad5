/*
 * Runs the application's start as a device would: it starts a ReplacementServer on the port named
 * in app.server.baseUrl, launches the manifest's launcher activity, saves a picture of its first
 * screen and prints the visible texts. start waits until the privacy status is known before
 * stopping the server, so the start's network calls are answered.
 */
package net.zalneza.android.calvidor_workshop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.core2.BaseApplication;
import java.io.FileOutputStream;
import java.net.URI;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import server.ReplacementServer;

/**
 * The start: runs the Application and the manifest's launcher activity, writes target/start.png
 * and prints the texts on the first screen. The replacement server (stubs/) answers the start's
 * calls on the port that the settings (app.server.baseUrl) name. Run it with:
 * mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The port comes from the app.server.baseUrl system property; a missing property would
        // make URI.create throw.
        ReplacementServer server = ReplacementServer.start(URI.create(System.getProperty("app.server.baseUrl")).getPort());
        try {
            launch();
            // The start's calls (the privacy status) are answered before the server stops.
            for (int i = 0; i < 200 && BaseApplication.Companion.getPrivacyManager().getStatus() == null; i++) {
                Thread.sleep(25);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop();
        }
    }

    static void launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class is resolved from the package manager's launch intent rather than
        // named here, so a manifest change is picked up.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs tasks posted during startup before drawing, so the picture shows the loaded screen.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + RuntimeEnvironment.getApplication().getClass().getName() + " and " + launcher.getName());
        printTexts(root);
    }

    static void printTexts(View view) {
        // Skips invisible and gone views together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Prints each non-empty text with a two-space indent, in depth-first order.
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
