/*
 * Robolectric tests for the About page, the support dialog that replaces it, the rate prompt,
 * in-app messages from remote config, scheduled notifications and the notification permission
 * request. Screens are built through open(), which records each controller in the static opened
 * list, and the @After method tears those screens down and resets the remote config values so that
 * no state carries over to the next test. travel() makes time pass by moving the install store's
 * saved millisecond values back; no clock is changed. Tests that need a main screen with no prompt
 * on top call consentAndNotificationsAnswered() before launching it.
 */
package net.zalneza.commonlib.helpers;

import static org.junit.Assert.*;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import app.analytics2.RateManager;
import app.config.InstallStore;
import app.core2.BaseApplication;
import app.packs.AppHolder;
import app.packs.ViewIds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import core.ResourceIdSet;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import net.zalneza.commonlib.notifications.NotificationHelper;
import net.zalneza.commonlib.notifications.NotificationReceiver;
import net.zalneza.problemappslib.ui.MainActivity;
import net.zalneza.problemappslib.ui.MainScreenTest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutAndPromptsTest {
    /**
     * Application id expected in the store intents and used as the target package of the boot
     * broadcast.
     */
    static final String PACKAGE = "net.zalneza.android.calvidor_workshop";
    static final String NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";

    // The screens a test opened; closed after it, so they leave the default EventBus.
    static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Runs after every test. Each recorded screen is paused, stopped and destroyed in that
     * lifecycle order. The server values are then cleared, and a fetch followed by an activate
     * makes the emptied values live, so a message queued by one test is not shown in the next.
     */
    @After
    public void closeScreensAndEmptyRemoteConfig() {
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
        // The list is static, so clearing it stops the next test from destroying these controllers
        // a second time.
        opened.clear();
        FirebaseRemoteConfig.serverValues.clear();
        FirebaseRemoteConfig.getInstance().fetch(0);
        FirebaseRemoteConfig.getInstance().activate();
    }

    /**
     * Runs every task already queued on the main looper without moving its clock. Work posted
     * during startup or by a click, such as a dialog, is done before the caller checks anything.
     */
    static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    static MainActivity launch() {
        return open(MainActivity.class, null);
    }

    // A user who answered the consent prompt and allowed notifications: no prompt covers the screen.
    static void consentAndNotificationsAnswered() {
        BaseApplication.Companion.getCmpManager().answer(true);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(NOTIFICATIONS);
    }

    /**
     * Gathers every text shown in the dialog's window by walking its decor view with the shared
     * MainScreenTest helper.
     */
    static List<String> texts(Dialog dialog) {
        return MainScreenTest.texts(dialog.getWindow().getDecorView());
    }

    // A dialog button's listener runs from the main looper.
    static void click(AlertDialog dialog, int button) {
        // getButton returns null for a button the dialog does not have, so a missing button fails
        // here with an exception.
        dialog.getButton(button).performClick();
        idle();
    }

    /**
     * getNextStartedActivity hands back the oldest start not yet read and removes it. The result
     * is null if the click started nothing.
     */
    static Intent clickAndGetIntent(android.app.Activity activity, View view) {
        view.performClick();
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    // The clock moves on: every time the install store keeps (install, rate prompt displays) moves back.
    static void travel(long seconds) {
        // Every Long entry in the install store loses seconds * 1000. For example, travel(301)
        // subtracts 301000 from each saved time, so the install date and the last rate prompt look
        // 301 s older. Entries of other types are left as they are. commit() writes synchronously,
        // so the next read sees the new values.
        SharedPreferences prefs = BaseApplication.Companion.getInstallStore().prefs;
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Multiplying by 1000L keeps the product in long arithmetic.
            if (entry.getValue() instanceof Long) editor.putLong(entry.getKey(), (Long) entry.getValue() - seconds * 1000L);
        }
        editor.commit();
    }

    /**
     * Builds the options menu, selects About, and opens the About page from the intent that the
     * selection produced. Each call therefore gives a new page built from the current consent
     * state.
     */
    static AboutActivity openAbout(MainActivity main) {
        com.android.internal.view.menu.MenuBuilder menu = new com.android.internal.view.menu.MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(menu.findItem(ViewIds.menu_about));
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        return open(AboutActivity.class, intent);
    }

    @Test
    public void aboutPageButtonsSendTheirIntents() {
        MainActivity main = launch();
        // Consent not asked yet: no privacy settings button
        assertEquals(View.GONE, openAbout(main).findViewById(ResourceIdSet.consentButton).getVisibility());
        consentAndNotificationsAnswered();
        // A second page is opened after consent is answered, so that its views are built with the
        // answered state.
        AboutActivity about = openAbout(main);

        assertNotNull(((ImageView) about.findViewById(ResourceIdSet.iconView)).getDrawable());
        List<String> texts = MainScreenTest.texts(about.getWindow().getDecorView());
        assertTrue(texts.contains("Calvidor Workshop 1.0"));
        // The expected year comes from Calendar, so the assertion follows the current year.
        assertTrue(texts.contains("\u00a9 Example Apps " + Calendar.getInstance().get(Calendar.YEAR)));

        Intent rate = clickAndGetIntent(about, about.findViewById(ResourceIdSet.rateButton));
        assertEquals("market://details?id=" + PACKAGE, rate.getDataString());
        Intent email = clickAndGetIntent(about, about.findViewById(ResourceIdSet.emailButton));
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"support@developer.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Calvidor Workshop 1.0 (Google Play)", email.getStringExtra(Intent.EXTRA_SUBJECT));
        Intent privacy = clickAndGetIntent(about, about.findViewById(ResourceIdSet.linkButton));
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(BaseApplication.Companion.getInstance().getPrivacyUrl(), privacy.getDataString());

        // The latest dialog is saved first so that the privacy dialog opened by the click can be
        // told apart from it.
        Dialog firstPrompt = ShadowDialog.getLatestDialog();
        about.findViewById(ResourceIdSet.consentButton).performClick();
        assertNotSame(firstPrompt, ShadowDialog.getLatestDialog());
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Your privacy"));

        // Two promoted apps are expected. Clicking the first one gives a store intent whose
        // referrer carries a percent-encoded source and campaign.
        ViewGroup apps = about.findViewById(ResourceIdSet.appsContainer);
        assertEquals(2, apps.getChildCount());
        assertTrue(MainScreenTest.texts(apps.getChildAt(0)).contains("Chess Problems"));
        Intent promo = clickAndGetIntent(about, apps.getChildAt(0));
        assertEquals("market://details?id=net.zalneza.android.chess_problems&referrer="
                + "utm_source%3DAndroidApp.calvidor_workshop%26utm_campaign%3DAboutPage", promo.getDataString());
    }

    @Test
    public void supportDialogStandsInForTheAboutPageWithNoAppsToPromote() {
        // With no packages added and the second argument true, openAboutPage shows an AlertDialog
        // instead of starting the About activity.
        MainActivity main = launch();
        new AppPromoPanel(main).openAboutPage(app.core2.R.drawable.ic_launcher, true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog).contains("Calvidor Workshop 1.0"));

        // The buttons live in the dialog, but the started intents are recorded on main, the
        // activity the dialog belongs to.
        Intent store = clickAndGetIntent(main, dialog.findViewById(app.core2.R.id.store_button));
        assertEquals("market://details?id=" + PACKAGE, store.getDataString());
        Intent email = clickAndGetIntent(main, dialog.findViewById(app.core2.R.id.email_button));
        assertArrayEquals(new String[]{"support@app.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Calvidor Workshop 1.0 (Google Play)", email.getStringExtra(Intent.EXTRA_SUBJECT));

        // With apps to promote the About page opens, forced or not
        new AppPromoPanel(main).addPackage("net.zalneza.wordfit").openAboutPage(app.core2.R.drawable.ic_launcher, true);
        // Only the component's class name is compared. This shows that adding one package is
        // enough to make the same call start the About activity.
        assertEquals(AboutActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ratePromptOnTheSixthLaunchOpensTheStore() {
        // The launch count and the install age are set before the main screen starts, so the
        // prompt's conditions already hold at launch. travel(301) moves the install past the
        // 300-second minimum that the next test checks.
        consentAndNotificationsAnswered();
        AppHolder.getInstance().getPreferences().setLaunchCount(5);
        travel(301);
        MainActivity main = launch();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog).contains("If you enjoy Calvidor Workshop, please take a moment to rate it. Thanks for your support!"));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + PACKAGE, Shadows.shadowOf(main).getNextStartedActivity().getDataString());
        // After the positive answer, canShowRateDialog stays false, so rating ends the prompts for
        // good.
        assertFalse(BaseApplication.Companion.getInstallStore().canShowRateDialog());
    }

    @Test
    public void ratePromptKeepsItsDelaysAndStopsAfterNoMore() {
        // Trace of the rules: count 6 at install age 0 gives false. After 301 s, count 7 gives
        // false and count 6 gives true. Choosing later and then count 12 with no time passed gives
        // false. 181 s later it is true again. "No, thanks" then stops the prompt, even at count
        // 18 after another 181 s.
        consentAndNotificationsAnswered();
        MainActivity main = launch();
        RateManager rate = BaseApplication.Companion.getRateManager();
        app.packs.AppPreferences prefs = AppHolder.getInstance().getPreferences();

        prefs.setLaunchCount(6);
        // show() returns whether the prompt was displayed. The message of each assertion names the
        // rule that blocks it.
        assertFalse("5 minutes after install", rate.show("applaunch", main, 0, true, null));
        travel(301);
        prefs.setLaunchCount(7);
        assertFalse("every sixth launch", rate.show("applaunch", main, 0, true, null));
        prefs.setLaunchCount(6);
        assertTrue(rate.show("applaunch", main, 0, true, null));
        // The neutral button is the later choice; the assertion at the next true result shows the
        // prompt is kept.
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
        prefs.setLaunchCount(12);
        assertFalse("3 minutes between prompts", rate.show("applaunch", main, 0, true, null));

        travel(181);
        assertTrue("later keeps the prompt", rate.show("applaunch", main, 0, true, null));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No, thanks", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        // Both the time gap and a multiple of six are met here, so only the earlier "No, thanks"
        // answer can account for the false result.
        travel(181);
        prefs.setLaunchCount(18);
        assertFalse("no more", rate.show("applaunch", main, 0, true, null));
    }

    @Test
    public void inAppMessageFromRemoteConfigShowsOnceWithItsButtons() {
        consentAndNotificationsAnswered();
        // One message with a view limit of 1, three actions and an image from resources. The third
        // action's text is missing, so the default shown in its place is "OK", as the later
        // assertion on the dialog texts expects.
        FirebaseRemoteConfig.serverValues.put("inapp_messages", "{\"news\":{\"title\":{\"en\":\"New packs\"},"
                + "\"body\":{\"en\":\"Three new packs are out.\"},\"maxViewCount\":1,"
                + "\"actions\":[{\"type\":\"web\",\"target\":\"https://example.org/news\",\"text\":{\"en\":\"Read more\"}},"
                + "{\"type\":\"dismiss\",\"text\":{\"en\":\"Close\"}},"
                // A string of a newer app version: the default text stands in
                + "{\"type\":\"dismiss\",\"text\":{\"stringResId\":\"later_version_text\"}}],"
                + "\"image\":{\"source\":\"resources\",\"path\":\"ic_launcher\",\"width\":48,\"height\":48}}}");
        // Fetched in the background; made live when the main screen starts, shown when it comes back
        FirebaseRemoteConfig.getInstance().fetch(0);
        // The controller is built directly, not through open(), so the test can pause and resume
        // it. It is still recorded for teardown.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(controller);
        idle();
        controller.pause().resume();
        idle();

        List<Dialog> shown = new ArrayList<>();
        // Dialogs are filtered by the message title because other shown dialogs may be in the
        // list. Exactly one must match.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (texts(dialog).contains("New packs")) shown.add(dialog);
        assertEquals(1, shown.size());
        AlertDialog dialog = (AlertDialog) shown.get(0);
        assertTrue(texts(dialog).containsAll(List.of("Three new packs are out.", "Read more", "Close", "OK")));
        // Passes if any ImageView in the dialog window has a drawable. The width and height from
        // the JSON are not checked.
        boolean image = false;
        for (ImageView view : MainScreenTest.find(dialog.getWindow().getDecorView(), ImageView.class, new ArrayList<>())) {
            image |= view.getDrawable() != null;
        }
        assertTrue(image);

        // The positive button runs the first action, the web one, which starts ACTION_VIEW on its
        // target.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent web = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.org/news", web.getDataString());

        // Another resume and a new main screen still leave the title counted once, so the view
        // limit holds across screens.
        controller.pause().resume();
        launch();
        int count = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (texts(d).contains("New packs")) count++;
        assertEquals(1, count);
    }

    @Test
    public void scheduledNotificationIsAnAlarmShownWhenItFiresAndRestoredAfterARestart() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        NotificationHelper helper = NotificationHelper.INSTANCE;
        // Sets up the helper with NotificationReceiver as the class that handles its broadcasts.
        NotificationHelper.initialize$default(helper, context, NotificationReceiver.class, null, 4, null);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager shadowAlarms = Shadows.shadowOf(alarms);
        // With auto schedule on, the shadow fires an alarm once the looper clock passes its
        // trigger time.
        ShadowAlarmManager.setAutoSchedule(true);

        // Ids 7 and 8 are due in 60 s and 3600 s. The next alarm is the earlier one, with an
        // elapsed-realtime trigger of now + 60 × 1000 = 60000 ms.
        helper.scheduleNotification(context, 60, 7);
        helper.scheduleNotification(context, 3600, 8);
        ShadowAlarmManager.ScheduledAlarm first = shadowAlarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, first.getType());
        assertEquals(SystemClock.elapsedRealtime() + 60000L, first.getTriggerAtMs());
        assertEquals(2, shadowAlarms.getScheduledAlarms().size());

        // Moving 61 s fires only the first alarm. Id 7 is posted with the app name as its title,
        // and only id 8 stays recorded.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        assertEquals(1, Shadows.shadowOf(notifications).size());
        assertEquals("Calvidor Workshop", Shadows.shadowOf(notifications).getNotification(7).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertArrayEquals(new int[]{8}, helper.getScheduledNotificationIds(context));

        // A restart drops the alarms; BOOT_COMPLETED sets the one still due again
        alarms.cancelAll();
        assertEquals(0, shadowAlarms.getScheduledAlarms().size());
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(PACKAGE));
        idle();
        assertEquals(1, shadowAlarms.getScheduledAlarms().size());
        long delay = shadowAlarms.peekNextScheduledAlarm().getTriggerAtMs() - SystemClock.elapsedRealtime();
        assertTrue(delay > 3590000L && delay <= 3600000L);

        // Cancelling removes both the alarm and the recorded id.
        helper.cancelScheduledNotification(context, 8);
        assertEquals(0, shadowAlarms.getScheduledAlarms().size());
        assertEquals(0, helper.getScheduledNotificationIds(context).length);

        // Two notifications due at once: an alarm shows its own one only
        ShadowAlarmManager.setAutoSchedule(false);
        helper.scheduleNotification(context, 0, 10);
        helper.scheduleNotification(context, 0, 11);
        helper.createBroadcastIntent(context, 10).send();
        idle();
        assertNotNull(Shadows.shadowOf(notifications).getNotification(10));
        assertNull(Shadows.shadowOf(notifications).getNotification(11));
        assertArrayEquals(new int[]{11}, helper.getScheduledNotificationIds(context));
    }

    @Test
    public void notificationPermissionIsAskedAfterConsentAndTheBannerRecordsADenial() {
        // Consent is not answered here, so the first launch makes no permission request. The
        // positive button of the latest dialog leads to a request for notifications only.
        MainActivity main = launch();
        ShadowActivity shadowMain = Shadows.shadowOf(main);
        assertNull(shadowMain.getLastRequestedPermission());
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowMain.getLastRequestedPermission();
        assertArrayEquals(new String[]{NOTIFICATIONS}, request.requestedPermissions);
        // The denial is delivered by calling onRequestPermissionsResult directly. The install
        // store then counts one request and one skip.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        InstallStore store = BaseApplication.Companion.getInstallStore();
        assertEquals(1, store.getNotificationPermissionRequestCount());
        assertEquals(1, store.getNotificationPermissionSkipCount());

        // After a daily problem is solved the Daily tab explains why; its deny button is remembered
        net.zalneza.problemappslib.go.ui.PackBrowserTest.solve(app.calvidor.ui.DailyBoardTest.openFirstDaily(main));
        assertEquals(1, AppHolder.getInstance().getRepository().getTotalDailyPuzzleSolves());
        // Makes the rationale check return true, so the next launch shows the banner. After the
        // deny button hides it, a further launch keeps it hidden, which shows the denial was
        // stored.
        Shadows.shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(NOTIFICATIONS, true);
        MainActivity second = launch();
        assertEquals(View.VISIBLE, second.findViewById(ViewIds.notificationBanner).getVisibility());
        second.findViewById(ViewIds.denyNotificationsButton).performClick();
        assertEquals(View.GONE, second.findViewById(ViewIds.notificationBanner).getVisibility());
        assertEquals(View.GONE, launch().findViewById(ViewIds.notificationBanner).getVisibility());
    }
}
