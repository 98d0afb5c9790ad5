package net.zalneza.commonlib.notifications;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

public final class NotificationHelper
{
    private static final String PREFERENCES_NAME = "_lr_ntman2";

    private static final String PREFS_KEY_RATIONALE_REJECTED = "PERMISSION_RATIONALE_REJECTED";
    private static final String PREFS_KEY_SCHEDULED_IDS = "SCHEDULED_NOTIFICATION_IDS";
    private static final String PREFS_KEY_SHOW_LATEST = "SHOW_LATEST_NOTIFICATIONS_ONLY";

    // Broadcast receiver class targeted by the scheduled alarms
    public static Class<?> receiverClass;

    // The id of the scheduled notification, carried by its alarm's broadcast
    public static final String EXTRA_NOTIFICATION_ID = "notification_id";

    public static final NotificationHelper INSTANCE = new NotificationHelper();

    /**
     * Initializes the {@link NotificationHelper} with given preferences.
     *
     * @param context Context
     * @param targetReceiverClass a broadcast receiver class, used as the target of scheduled notifications
     * @param options {@link NotificationOptions} object
     */
    public final void initialize(Context context, Class<?> targetReceiverClass, NotificationOptions options)
    {
        receiverClass = targetReceiverClass;

        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(PREFS_KEY_SHOW_LATEST, options.getShowLatestOnly());
        // apply writes asynchronously, but later reads in the same process already see the new
        // value.
        editor.apply();

        // The restore setting is handled by ScheduledNotificationsRestorer, not kept in these
        // preferences.
        ScheduledNotificationsRestorer.INSTANCE.setRestoreEnabled(context, options.getRestoreEnabled());
    }

    // Uses the default options when bit 2 of the mask is set
    public static void initialize$default(NotificationHelper helper, Context context, Class targetReceiverClass,
                                          NotificationOptions options, int mask, Object marker)
    {
        // Bit 2 (value 4) marks the options argument as omitted, and defaults then apply:
        // showLatestOnly false, restoreEnabled true.
        helper.initialize(context, targetReceiverClass, (mask & 4) != 0 ? new NotificationOptions() : options);
    }

    /**
     * Creates a notification channel to be later used to display notifications on devices
     * with Android 8+. The method does nothing on lower Android version devices.
     *
     * @param context Context
     * @param channelId String id of a notification channel to be used for notifications
     * @param channelName String name for the notification channel
     * @param channelDescription String description for the notification channel
     * @param importance importance of the notification channel (1001, 1002 or 1003)
     */
    public final void createChannel(Context context, String channelId, CharSequence channelName,
                                    String channelDescription, int importance)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel channel = new NotificationChannel(channelId, channelName,
                    toChannelImportance(importance));
            channel.setDescription(channelDescription);
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            if (manager != null)
                manager.createNotificationChannel(channel);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public final int toChannelImportance(int importance)
    {
        // Any value other than 1001 to 1003 throws, so createChannel fails on Android 8+ for other
        // importances. Older devices never reach this switch.
        switch (importance) {
            case 1001:
                return NotificationManager.IMPORTANCE_LOW;
            case 1002:
                return NotificationManager.IMPORTANCE_DEFAULT;
            case 1003:
                return NotificationManager.IMPORTANCE_HIGH;
            default:
                throw new RuntimeException("Unhandled notification importance: " + importance);
        }
    }

    /**
     * Sets if the notification rationale had been rejected by a user some time ago.
     *
     * @param context Context
     * @param rejected boolean
     */
    public final void setPermissionRationaleRejected(Context context, boolean rejected)
    {
        getPreferences(context).edit().putBoolean(PREFS_KEY_RATIONALE_REJECTED, rejected).apply();
    }

    /**
     * Returns if the notification rationale had been rejected by a user some time ago.
     *
     * @param context Context
     * @return boolean
     */
    public final boolean isPermissionRationaleRejected(Context context)
    {
        return getPreferences(context).getBoolean(PREFS_KEY_RATIONALE_REJECTED, false);
    }

    /**
     * Shows a notification.
     *
     * @param context Context
     * @param channelId String
     * @param notificationId int
     * @param title notification title
     * @param text notification text
     * @param smallIconId small icon resId
     * @param bigIconId big icon resId or 0
     * @param bigText big text or null
     * @param bigTextFlag if true and a big text is given, the builder's big text flag is set too
     * @param intent intent to start when a user touches the notification
     */
    public final void showNotification(Context context, String channelId, int notificationId, String title,
                                       String text, int smallIconId, int bigIconId, String bigText,
                                       boolean bigTextFlag, PendingIntent intent)
    {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIconId)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(intent)
                .setAutoCancel(true);

        // 0 means no large icon.
        if (bigIconId != 0)
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), bigIconId));

        // An empty big text is treated the same as null, and bigTextFlag is then ignored.
        if (bigText != null && bigText.length() != 0)
        {
            builder.setGroup(bigText);
            if (bigTextFlag)
                builder.setGroupSummary(true);
        }

        // Only the latest notification is kept when configured so
        if (getPreferences(context).getBoolean(PREFS_KEY_SHOW_LATEST, false))
            cancelAllNotifications(context);

        getNotificationManager(context).notify(notificationId, builder.build());

        // If the scheduled notification just got notified, remove it from scheduled ids
        removeScheduledNotificationId(context, notificationId);
    }

    // Uses the default values of the optional parameters whose bits are set in the mask
    public static void showNotification$default(NotificationHelper helper, Context context, String channelId,
                                                int notificationId, String title, String text, int smallIconId,
                                                int bigIconId, String bigText, boolean bigTextFlag,
                                                PendingIntent intent, int mask, Object marker)
    {
        // Bits 0x40, 0x80 and 0x100 mark bigIconId, bigText and bigTextFlag as omitted. Their
        // defaults are 0, null and false.
        helper.showNotification(context, channelId, notificationId, title, text, smallIconId,
                (mask & 0x40) != 0 ? 0 : bigIconId,
                (mask & 0x80) != 0 ? null : bigText,
                (mask & 0x100) != 0 ? false : bigTextFlag,
                intent);
    }

    /**
     * Schedules a notification to appear at the time given by a calendar.
     *
     * @param context Context
     * @param calendar {@link Calendar} object
     * @param notificationId int
     */
    public final void scheduleNotificationAt(Context context, Calendar calendar, int notificationId)
    {
        // Whole seconds until the calendar time, truncated toward zero: 2.9 s ahead gives 2. A
        // time in the past gives a negative delay. The int cast overflows for times more than
        // about 68 years away.
        int delay = (int) ((calendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) / 1000L);

        scheduleNotification(context, delay, notificationId);
    }

    /**
     * Cancels notification.
     *
     * @param context Context
     * @param notificationId notificationId
     */
    public final void cancelNotification(Context context, int notificationId)
    {
        getNotificationManager(context).cancel(notificationId);
    }

    /**
     * Cancels all notifications.
     *
     * @param context Context
     */
    public final void cancelAllNotifications(Context context)
    {
        getNotificationManager(context).cancelAll();
    }

    /**
     * Cancels a notification scheduled with {@link #scheduleNotification}.
     *
     * @param context Context
     * @param notificationId notificationId
     */
    public final void cancelScheduledNotification(Context context, int notificationId)
    {
        cancelNotification(context, notificationId);

        PendingIntent pendingIntent = createBroadcastIntent(context, notificationId);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The pending intent is rebuilt here with the same request code and target, so it matches
        // the one used when scheduling.
        alarmManager.cancel(pendingIntent);

        removeScheduledNotificationId(context, notificationId);
    }

    /**
     * Cancels all shown and scheduled notifications.
     */
    public final void cancelAllScheduled(Context context)
    {
        cancelAllNotifications(context);

        // The ids are read once before the loop, because each cancelScheduledNotification call
        // rewrites the stored list.
        for (int id : getScheduledNotificationIds(context))
            cancelScheduledNotification(context, id);
    }

    /**
     * Schedules a notification with a fixed delay time.
     *
     * @param context Context
     * @param delaySeconds int
     * @param notificationId int
     */
    public final void scheduleNotification(Context context, int delaySeconds, int notificationId)
    {
        scheduleAlarm(context, false, delaySeconds, 0, notificationId);
    }

    public final void scheduleAlarm(Context context, boolean repeating, int delaySeconds,
                                    int intervalSeconds, int notificationId)
    {
        PendingIntent pendingIntent = createBroadcastIntent(context, notificationId);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Trigger times are measured on the ELAPSED_REALTIME clock, which counts from boot. An
        // alarm of this type does not wake the device.
        long delay = SystemClock.elapsedRealtime();

        if (repeating)
        {
            long interval = intervalSeconds * 1000L;
            // Seconds are multiplied by 1000L so the product is computed as a long and cannot
            // overflow an int. A delay of 90 s fires at now + 90000 ms. A negative delay puts the
            // trigger time in the past.
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, delaySeconds * 1000L + delay, interval, pendingIntent);
        }
        else
        {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME, delay + delaySeconds * 1000L, pendingIntent);
        }

        saveScheduledNotificationId(context, repeating, delaySeconds, intervalSeconds, notificationId);
    }

    /**
     * The restorer record is saved before the duplicate check, so rescheduling an id that is
     * already listed still reaches the restorer while the id string stays unchanged. Appending
     * gives "" -> "7" and "7" -> "7,12".
     */
    public final void saveScheduledNotificationId(Context context, boolean repeating, int delaySeconds,
                                                  int intervalSeconds, int notificationId)
    {
        ScheduledNotificationsRestorer.INSTANCE.savePendingAlarm(context, repeating, delaySeconds,
                intervalSeconds, notificationId);

        int[] currentArray = getScheduledNotificationIds(context);
        for (int id : currentArray)
        {
            if (id == notificationId)
                return;
        }

        String idString = getScheduledIdsString(context);
        String newString = idString.length() == 0
                ? "" + notificationId
                : idString + "," + notificationId;

        SharedPreferences preferences = getPreferences(context);
        preferences.edit().putString(PREFS_KEY_SCHEDULED_IDS, newString).apply();
    }

    /**
     * Removes one id from the comma-separated list, matching whole entries so that removing 1
     * never touches 12. For "3,12,5", removing 12 gives "3,5"; removing 3 gives "12,5"; removing 5
     * gives "3,12". The list holds no duplicates, so replacing every match removes only one entry.
     * The restorer is told to cancel even when the id was not listed.
     */
    public final void removeScheduledNotificationId(Context context, int justNotifiedId)
    {
        String justNotifiedIdString = String.valueOf(justNotifiedId);
        String idString = getScheduledIdsString(context);

        if (idString.length() > 0)
        {
            boolean changed = false;
            if (justNotifiedIdString.equals(idString))
            {
                idString = "";
                changed = true;
            }
            else if (idString.contains("," + justNotifiedIdString + ","))
            {
                idString = idString.replace("," + justNotifiedIdString + ",", ",");
                changed = true;
            }
            else if (idString.startsWith(justNotifiedIdString + ","))
            {
                idString = idString.substring(justNotifiedIdString.length() + 1);
                changed = true;
            }
            else if (idString.endsWith("," + justNotifiedIdString))
            {
                idString = idString.substring(0, idString.length() - (justNotifiedIdString.length() + 1));
                changed = true;
            }

            if (changed)
            {
                SharedPreferences preferences = getPreferences(context);
                preferences.edit().putString(PREFS_KEY_SCHEDULED_IDS, idString).apply();
            }
        }

        ScheduledNotificationsRestorer.INSTANCE.cancelPendingAlarm(context, justNotifiedId);
    }

    /**
     * Returns the ids of the scheduled notifications.
     *
     * @param context Context
     * @return Array of notification ids
     */
    public final int[] getScheduledNotificationIds(Context context)
    {
        String idString = getScheduledIdsString(context);
        if (idString.length() == 0)
            return new int[0];

        // Splitting drops the trailing empty parts
        String[] array = idString.split(",");

        int[] ids = new int[array.length];
        for (int i = 0; i < array.length; i++)
            ids[i] = Integer.parseInt(array[i]);
        return ids;
    }

    public final String getScheduledIdsString(Context context)
    {
        // The null check also covers a stored null value, not just a missing key.
        String string = getPreferences(context).getString(PREFS_KEY_SCHEDULED_IDS, "");
        return string != null ? string : "";
    }

    public final SharedPreferences getPreferences(Context context)
    {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public final NotificationManager getNotificationManager(Context context)
    {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // Builds the broadcast pending intent targeting the receiver class for the given notification id
    public final PendingIntent createBroadcastIntent(Context context, int notificationId)
    {
        // initialize must run before anything that schedules or cancels a scheduled notification,
        // because both go through this method.
        if (receiverClass == null)
            throw new RuntimeException("The notification manager was not initialized or given an empty broadcast intent target");

        Intent intent = new Intent(context, receiverClass).putExtra(EXTRA_NOTIFICATION_ID, notificationId);

        // FLAG_IMMUTABLE only exists from API 23, so older devices get FLAG_UPDATE_CURRENT alone.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;

        // The notification id is the request code, so each id gets its own PendingIntent.
        // Scheduling the same id again replaces that alarm, and cancelling finds it by the same
        // match.
        return PendingIntent.getBroadcast(context, notificationId, intent, flags);
    }

    public static final class NotificationOptions
    {
        public boolean showLatestOnly;
        public boolean restoreEnabled;

        public NotificationOptions(boolean showLatestOnly, boolean restoreEnabled)
        {
            this.showLatestOnly = showLatestOnly;
            this.restoreEnabled = restoreEnabled;
        }

        public NotificationOptions()
        {
            this(false, true);
        }

        public final boolean getRestoreEnabled()
        {
            return restoreEnabled;
        }

        public final boolean getShowLatestOnly()
        {
            return showLatestOnly;
        }
    }
}
