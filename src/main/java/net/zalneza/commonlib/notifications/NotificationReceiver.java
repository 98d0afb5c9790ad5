/*
 * Handles two kinds of broadcast. After a reboot it asks the restorer to set the saved alarms
 * again for this receiver class. Otherwise it shows the reminder named by the intent's id, with a
 * tap action that opens the app's launcher screen. Before showing, it looks up the id's repeat
 * interval so a repeating reminder can be recorded again afterwards.
 */
package net.zalneza.commonlib.notifications;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core2.R;

/**
 * The broadcast receiver handed to {@link NotificationHelper#initialize}: the alarms the helper
 * schedules are sent here, and the notification whose id the broadcast carries is shown. A repeating
 * one is recorded again for its next period. On BOOT_COMPLETED the recorded alarms are set again.
 */
public class NotificationReceiver extends BroadcastReceiver
{
    public static final String CHANNEL_ID = "reminders";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Boot handling ends here; nothing is shown on reboot.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
        {
            ScheduledNotificationsRestorer.INSTANCE.restore(context, getClass());
            return;
        }

        NotificationHelper helper = NotificationHelper.INSTANCE;
        // The channel is created before every notification, since Android 8 and later drop
        // notifications posted to a missing channel.
        helper.createChannel(context, CHANNEL_ID, context.getString(R.string.notification_channel), "", 1002);

        // A broadcast without the extra is treated as id 0.
        int notificationId = intent.getIntExtra(NotificationHelper.EXTRA_NOTIFICATION_ID, 0);
        // Read before showing, because showing removes the scheduled record this value comes from;
        // a value of 0 or less means a one-off reminder.
        int intervalSeconds = ScheduledNotificationsRestorer.INSTANCE.getIntervalSeconds(context, notificationId);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The notification id is the request code, so each reminder gets its own PendingIntent;
        // FLAG_IMMUTABLE is required on Android 12 and later.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The title is the app name, and the icon is the application's own icon.
        helper.showNotification(context, CHANNEL_ID, notificationId, context.getString(R.string.app_name),
                context.getString(R.string.notification_text), context.getApplicationInfo().icon, 0,
                null, false, contentIntent);

        // Showing drops the id from the scheduled ones; a repeating alarm keeps firing
        if (intervalSeconds > 0)
            helper.saveScheduledNotificationId(context, true, intervalSeconds, intervalSeconds, notificationId);
    }
}
