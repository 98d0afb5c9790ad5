/*
 * Starts the app's screens under Robolectric with a local ReplacementServer and checks ads,
 * consent, privacy status and result uploads from end to end. The helpers keep the main looper
 * moving: idle runs posted work, waitFor polls a condition while idling, and build records every
 * started screen. @Before and @After clear state held in statics, such as recorded ad calls,
 * purchases and remote config values, and destroy the started screens, so each test begins the
 * same way. The upload tests also read the queue file and preferences that the API manager keeps.
 */
package app.ads;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;
import androidx.preference.PreferenceManager;
import app.analytics2.PrivacyManager;
import app.consent.CmpManager;
import app.consent.ConsentState;
import app.consent.ConsentStatus;
import app.core2.BaseApplication;
import app.core2.R;
import app.packs.ProblemAppsBaseApp;
import billing.StoreService;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.zalneza.commonlib.helpers.AboutActivity;
import net.zalneza.problemappslib.api.ApiResultList;
import net.zalneza.problemappslib.api.ProblemAppsApiManager;
import net.zalneza.problemappslib.ui.DailyProblemsFragment;
import net.zalneza.problemappslib.ui.MainActivity;
import net.zalneza.problemappslib.ui.MainScreenTest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class AdsConsentUploadTest {
    @Before
    public void clean() {
        // MobileAds.asked records the ad calls the app makes as strings the tests search; clearing
        // it and any purchases starts each test from nothing.
        MobileAds.asked.clear();
        StoreService.INSTANCE.consumeAll();
    }

    // Started screens, stopped after each test so they leave the app-wide event bus.
    final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void forgetRemoteValues() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        // Drops the remote values a test set, then fetches and activates so the app sees the
        // defaults again.
        FirebaseRemoteConfig.serverValues.remove("ad_placements");
        FirebaseRemoteConfig.serverValues.remove("native_ad_main_page");
        FirebaseRemoteConfig.getInstance().fetch(0);
        FirebaseRemoteConfig.getInstance().activate();
        StoreService.INSTANCE.consumeAll();
    }

    static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs up to 200 rounds of 25 ms, about 5 s, idling the main looper each round so posted
        // results are delivered. The final assertion fails the test if the condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    <T extends android.app.Activity> ActivityController<T> build(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type);
        // Recorded so the @After method can destroy it.
        screens.add(controller);
        return controller;
    }

    MainActivity start() {
        // setup runs the screen from create through resume; the idle lets work posted during those
        // calls finish.
        MainActivity activity = build(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Counts every consent dialog shown so far in the test, matched by its title, so a count that
     * stays the same means no new prompt.
     */
    static int consentPrompts() {
        String title = RuntimeEnvironment.getApplication().getString(R.string.consent_title);
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && title.contentEquals(Shadows.shadowOf((AlertDialog) dialog).getTitle())) count++;
        }
        return count;
    }

    /**
     * Clicks the given button on the most recent dialog, which is expected to be the consent
     * prompt.
     */
    static void answerConsent(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    // A native ad as the ad SDK fills it.
    static NativeAd filledAd() {
        return new NativeAd() {
            public String getHeadline() { return "Chess problems"; }
            public String getBody() { return "Mate in two"; }
            public String getCallToAction() { return "Install"; }
            public Image getIcon() { return null; }
            public String getPrice() { return "Free"; }
            public String getStore() { return "Google Play"; }
            public Double getStarRating() { return 4.5; }
        };
    }

    @Test
    public void theNativeAdShowsWhenAllowedWithItsStoreAndHidesWhenAdFree() {
        // Turns on the native_daily placement and the main-page native ad for this test only;
        // @After removes both.
        FirebaseRemoteConfig.serverValues.put("ad_placements", "{\"native_daily\":{\"enabled\":true}}");
        FirebaseRemoteConfig.serverValues.put("native_ad_main_page", "true");
        FirebaseRemoteConfig.getInstance().fetch(0);
        ActivityController<MainActivity> controller = build(MainActivity.class);
        MainActivity activity = controller.setup().get();
        idle();
        // No native ad is requested before consent is answered.
        assertFalse(MobileAds.asked.stream().anyMatch(s -> s.startsWith("native ")));
        answerConsent(DialogInterface.BUTTON_POSITIVE);
        // Pausing and resuming lets the screen act on the new consent and ask for the native ad.
        controller.pause().resume();
        idle();
        assertTrue(MobileAds.asked.stream().anyMatch(s -> s.startsWith("native ca-app-pub-3940256099942544/2247696110 ")));
        // Hands a filled ad straight to the daily tab, as the SDK would after loading.
        MainScreenTest.tab(activity, DailyProblemsFragment.class).displayNativeAd(filledAd());
        TextView store = activity.findViewById(app.packs.ViewIds.adStore);
        assertTrue(store.isShown());
        assertEquals("Google Play", store.getText().toString());

        com.android.internal.view.menu.MenuBuilder menu = new com.android.internal.view.menu.MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            // Picks the Ad Inspector entry by its title from the real options menu.
            if ("Ad Inspector".contentEquals(menu.getItem(i).getTitle())) menu.performItemAction(menu.getItem(i), 0);
        }
        assertTrue(MobileAds.asked.contains("openAdInspector"));

        // Grants the ad-free purchase; after another resume the ad's store view is gone.
        StoreService.INSTANCE.grant("remove_all_ads");
        controller.pause().resume();
        idle();
        assertFalse(store.isShown());
    }

    @Test
    public void consentIsAskedOnceKeptReopenedAndAskedAgainAfterReset() {
        BaseApplication app = BaseApplication.Companion.getInstance();
        start();
        CmpManager consent = BaseApplication.Companion.getCmpManager();
        // The first start shows the prompt once and does not start ads until an answer is given.
        assertEquals(1, consentPrompts());
        assertEquals(ConsentStatus.NotAsked, consent.getStatus());
        assertFalse(app.adsInitialized);
        // Cleared so the next check sees only what this answer passes on.
        InMobiConsent.consent = null;
        answerConsent(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ConsentState.Granted, consent.getConsentState());
        assertTrue(app.adsInitialized);
        // Granting passes consent on to InMobi with gdpr_consent_available set to true.
        assertTrue(InMobiConsent.consent.optBoolean("gdpr_consent_available"));

        MainActivity again = start();
        // A second start, with an answer stored, shows no new prompt.
        assertEquals(1, consentPrompts());

        AboutActivity about = build(AboutActivity.class).setup().get();
        // The About screen's consent button reopens the prompt, which the test then denies.
        about.findViewById(core.ResourceIdSet.consentButton).performClick();
        assertEquals(2, consentPrompts());
        answerConsent(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ConsentState.Denied, consent.getConsentState());

        com.android.internal.view.menu.MenuBuilder menu = new com.android.internal.view.menu.MenuBuilder(again);
        again.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if ("Reset CMP".contentEquals(menu.getItem(i).getTitle())) menu.performItemAction(menu.getItem(i), 0);
        }
        // Reset CMP clears the answer, so the status is NotAsked and the prompt comes back a third
        // time.
        assertEquals(ConsentStatus.NotAsked, consent.getStatus());
        assertEquals(3, consentPrompts());
    }

    @Test
    public void privacyStatusIsFetchedFromTheServerAndCached() throws Exception {
        ReplacementServer server = ReplacementServer.start(ReplacementServer.DEFAULT_PORT);
        try {
            // The server answers with gdpr, and waitFor polls until the fetched status arrives.
            server.privacyStatus = "{\"timestamp\":1700000000,\"value\":\"gdpr\",\"allowsNoCmpAdUnit\":true}";
            start();
            PrivacyManager privacy = BaseApplication.Companion.getPrivacyManager();
            waitFor(() -> privacy.getStatus() != null);
            assertEquals("gdpr", privacy.getStatus().getValue());
            assertEquals(Boolean.TRUE, privacy.getStatus().getAllowsNoCmpAdUnit());

            server.privacyStatus = "{\"timestamp\":1800000000,\"value\":\"none\",\"allowsNoCmpAdUnit\":false}";
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
            // A new PrivacyManager on the same preferences acts as the next launch. It reads the
            // cached gdpr status, and fetchStatus returns false because the cache is fresh,
            // although the server now says none.
            PrivacyManager nextLaunch = new PrivacyManager(prefs, BaseApplication.Companion.getInstance().serverClient);
            assertEquals("gdpr", nextLaunch.getStatus().getValue());
            assertFalse(nextLaunch.fetchStatus());

            // Dating the last fetch 16 days back makes the cache stale, so fetchStatus returns
            // true and the newer none status comes in.
            prefs.edit().putLong("_prm_privacy_status_fetch_date", System.currentTimeMillis() - 16 * 86400000L).commit();
            PrivacyManager later = new PrivacyManager(prefs, BaseApplication.Companion.getInstance().serverClient);
            assertTrue(later.fetchStatus());
            waitFor(() -> "none".equals(later.getStatus().getValue()));
        } finally {
            server.stop();
        }
    }

    static ApiResultList.Entry result(int pid) {
        ApiResultList.Entry entry = new ApiResultList.Entry();
        entry.pid = pid;
        // win alternates with pid and player_elo is 1400 + pid, so result 20 carries 1420, which
        // lets the test check the order.
        entry.win = pid % 2;
        entry.problemElo = 1500;
        entry.playerElo = 1400 + pid;
        entry.totalPuzzles = pid + 1;
        entry.appVersion = 1;
        return entry;
    }

    @Test
    public void twentyOneQueuedResultsReachTheServerInOneUploadAndTheQueueEmpties() throws Exception {
        ReplacementServer server = ReplacementServer.start(ReplacementServer.DEFAULT_PORT);
        try {
            ProblemAppsApiManager api = ProblemAppsBaseApp.COMPANION.getApi();
            File queue = new File(RuntimeEnvironment.getApplication().getFilesDir(), "paam_results");
            // Twenty results and a send, then a 21st: the test expects a single upload holding all
            // 21, so the send at 20 makes no upload of its own.
            for (int i = 0; i < 20; i++) api.addProblemResult(result(i));
            api.trySendResultListNow();
            api.addProblemResult(result(20));
            SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("paam_prefs", 0);
            start();
            // The batch is done once the queue file is gone and no next_uid is stored.
            waitFor(() -> !queue.exists() && prefs.getString("next_uid", null) == null);
            assertEquals(1, server.resultUploads.size());
            assertTrue(server.resultUploads.get(0).path.startsWith("/api/puzzle-data/"));
            JSONObject body = new JSONObject(server.resultUploads.get(0).body);
            assertEquals(1, body.getInt("version"));
            // The upload carries a 16-character alphanumeric uid.
            assertTrue(body.getString("uid").matches("[A-Za-z0-9]{16}"));
            assertEquals(21, body.getJSONArray("results").length());
            assertEquals(1420, body.getJSONArray("results").getJSONObject(20).getInt("player_elo"));

            // Checked straight after the send, with no idling: no next_uid is stored yet and the
            // queue file still holds the 21 results.
            for (int i = 0; i < 21; i++) api.addProblemResult(result(i));
            api.trySendResultListNow();
            assertNull(prefs.getString("next_uid", null));
            assertTrue(queue.exists());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aResultSavedWhileAnUploadIsSentStaysForTheNextUpload() throws Exception {
        ReplacementServer server = ReplacementServer.start(ReplacementServer.DEFAULT_PORT);
        try {
            ProblemAppsApiManager api = ProblemAppsBaseApp.COMPANION.getApi();
            File queue = new File(RuntimeEnvironment.getApplication().getFilesDir(), "paam_results");
            SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("paam_prefs", 0);
            for (int i = 0; i < 21; i++) api.addProblemResult(result(i));
            api.trySendResultListNow();
            // Added after the send has started, so it must not go in that upload and must stay in
            // the queue.
            api.addProblemResult(result(21));
            waitFor(() -> server.resultUploads.size() == 1 && prefs.getString("next_uid", null) == null);
            assertEquals(21, new JSONObject(server.resultUploads.get(0).body).getJSONArray("results").length());
            // The queue holds one JSON result per line, here only pid 21.
            List<String> left = java.nio.file.Files.readAllLines(queue.toPath());
            assertEquals(1, left.size());
            assertEquals(21, new JSONObject(left.get(0)).getInt("pid"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailedUploadKeepsTheResultsForTheNextTry() throws Exception {
        ReplacementServer server = ReplacementServer.start(ReplacementServer.DEFAULT_PORT);
        try {
            // Every upload is rejected until the flag is cleared.
            server.failUploads = true;
            ProblemAppsApiManager api = ProblemAppsBaseApp.COMPANION.getApi();
            File queue = new File(RuntimeEnvironment.getApplication().getFilesDir(), "paam_results");
            for (int i = 0; i < 21; i++) api.addProblemResult(result(i));
            api.trySendResultListNow();
            waitFor(() -> server.rejectedUploads.size() == 1);
            // Takes the uid of the failed try, which the successful retry must reuse.
            String uid = new JSONObject(server.rejectedUploads.get(0).body).getString("uid");

            server.failUploads = false;
            // Each poll asks for a send again until the server accepts one.
            waitFor(() -> {
                api.trySendResultListNow();
                return server.resultUploads.size() == 1;
            });
            JSONObject body = new JSONObject(server.resultUploads.get(0).body);
            assertEquals(uid, body.getString("uid"));
            assertEquals(21, body.getJSONArray("results").length());
            // The queue file goes once the accepted upload is through.
            waitFor(() -> !queue.exists());
        } finally {
            server.stop();
        }
    }
}
