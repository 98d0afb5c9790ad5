/*
 * Robolectric tests of the application object's start: the services it exposes through
 * BaseApplication.Companion, the pack holder with item 1, and the remote config. Remote config
 * values are defaults until fetchAndActivate runs and the main looper processes its completion,
 * after which values put into FirebaseRemoteConfig.serverValues are read.
 */
package net.zalneza.android.calvidor_workshop;

import static org.junit.Assert.*;

import android.os.Looper;
import app.config.RemoteConfig;
import app.core2.BaseApplication;
import app.packs.AppHolder;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationStartsWithItsServices() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        BaseApplication.Companion services = BaseApplication.Companion;
        assertNotNull(services.getAdManager());
        assertNotNull(services.getInstallStore());
        // Install time must be set to a positive value when the application starts.
        assertTrue(services.getInstallStore().getInstallTime() > 0);
        assertNotNull(services.getPrivacyManager());
        assertNotNull(services.getInAppMessageManager());
        assertNotNull(services.getSessionManager());
        assertNotNull(services.getGdprManager());
        assertFalse(services.isRemoveAllAds());
        assertNotNull(AppHolder.getInstance());
        assertNotNull(AppHolder.getInstance().getItems().findById(1));
    }

    @Test
    public void remoteConfigGivesDefaultsThenFetchedValues() {
        RemoteConfig config = BaseApplication.Companion.getRemoteConfig();
        assertFalse(config.getBoolean("app_list_main_page"));
        assertFalse(config.getBoolean("no_cmp_prompt"));
        // Put into serverValues before the fetch so that the fetch activates it.
        FirebaseRemoteConfig.serverValues.put("app_list_main_page", "true");
        config.fetchAndActivate();
        // The fetched value becomes visible only after the main looper runs the posted completion.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(config.getBoolean("app_list_main_page"));
    }
}
