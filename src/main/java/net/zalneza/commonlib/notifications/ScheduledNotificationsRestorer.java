/*
 * Keeps one SharedPreferences record per notification id for each alarm it is told about, plus a
 * flag that switches restoring on or off. savePendingAlarm writes a record and cancelPendingAlarm
 * removes it. getIntervalSeconds reads back a repeating alarm's period. restore reads every record
 * after a reboot and hands each to NotificationHelper.scheduleAlarm with a delay worked out again
 * from the wall clock, setting NotificationHelper.receiverClass before it schedules anything.
 */
package net.zalneza.commonlib.notifications;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Keeps a record of the alarms {@link NotificationHelper} schedules: {@link NotificationReceiver}
 * reads a repeating alarm's interval from it, and, when restore is enabled, the alarms are set
 * again after the device restarts (alarms do not survive a reboot).
 */
public final class ScheduledNotificationsRestorer
{
    private static final String PREFERENCES_NAME = "_lr_ntrestore";

    private static final String PREFS_KEY_RESTORE_ENABLED = "RESTORE_ENABLED";
    private static final String PREFS_KEY_ALARM_PREFIX = "ALARM_";

    public static final ScheduledNotificationsRestorer INSTANCE = new ScheduledNotificationsRestorer();

    public final void setRestoreEnabled(Context context, boolean enabled)
    {
        getPreferences(context).edit().putBoolean(PREFS_KEY_RESTORE_ENABLED, enabled).apply();
    }

    public final boolean isRestoreEnabled(Context context)
    {
        // A missing key reads as true, so restoring is on until setRestoreEnabled(false) has been
        // stored.
        return getPreferences(context).getBoolean(PREFS_KEY_RESTORE_ENABLED, true);
    }

    /**
     * Records an alarm as "repeating,triggerAtMillis,intervalSeconds", with the trigger time on the
     * wall clock, for a restore after a reboot (the elapsed-realtime clock restarts from 0 at boot).
     */
    public final void savePendingAlarm(Context context, boolean repeating, int delaySeconds,
                                       int intervalSeconds, int notificationId)
    {
        // The long multiplier keeps a large delay from overflowing int: 3,000,000 s becomes
        // 3,000,000,000 ms.
        long triggerAt = System.currentTimeMillis() + delaySeconds * 1000L;
        String record = (repeating ? "1" : "0") + "," + triggerAt + "," + intervalSeconds;
        // There is one key per notification id, so saving the same id again replaces the earlier
        // record.
        getPreferences(context).edit().putString(PREFS_KEY_ALARM_PREFIX + notificationId, record).apply();
    }

    public final void cancelPendingAlarm(Context context, int notificationId)
    {
        getPreferences(context).edit().remove(PREFS_KEY_ALARM_PREFIX + notificationId).apply();
    }

    /**
     * The repeat interval in seconds of a recorded alarm: 0 for a one-shot alarm or one not recorded.
     */
    public final int getIntervalSeconds(Context context, int notificationId)
    {
        String[] parts = getPreferences(context).getString(PREFS_KEY_ALARM_PREFIX + notificationId, "").split(",");
        // Only a three-part record starting with 1 counts. A missing record splits into one part
        // and gives 0, while a non-numeric third part makes parseInt throw NumberFormatException.
        return parts.length == 3 && "1".equals(parts[0]) ? Integer.parseInt(parts[2]) : 0;
    }

    /**
     * Schedules the recorded alarms again, from {@link NotificationReceiver} on BOOT_COMPLETED. A
     * one-shot alarm whose time has passed fires at once; a repeating one keeps its period.
     *
     * @param context Context
     * @param receiverClass the broadcast receiver class the alarms are sent to
     */
    public final void restore(Context context, Class<?> receiverClass)
    {
        // When restoring is off the records stay and nothing is scheduled.
        if (!isRestoreEnabled(context))
            return;

        NotificationHelper.receiverClass = receiverClass;
        long now = System.currentTimeMillis();

        // getAll returns a copy, so scheduling (which rewrites the records) does not disturb the loop
        for (Map.Entry<String, ?> entry : getPreferences(context).getAll().entrySet())
        {
            // Skips the enabled flag and any non-string value stored under the prefix.
            if (!entry.getKey().startsWith(PREFS_KEY_ALARM_PREFIX) || !(entry.getValue() instanceof String))
                continue;

            // A record with fewer than three parts, a non-numeric field or a failing scheduleAlarm
            // all end in the catch below.
            try
            {
                int notificationId = Integer.parseInt(entry.getKey().substring(PREFS_KEY_ALARM_PREFIX.length()));
                String[] parts = ((String) entry.getValue()).split(",");
                boolean repeating = "1".equals(parts[0]);
                long triggerAt = Long.parseLong(parts[1]);
                int intervalSeconds = Integer.parseInt(parts[2]);

                // Moves a past repeating trigger forward by whole periods to the first one after
                // now, keeping its phase: 10,000 ms late with a 3 s interval adds (3 + 1) × 3000 =
                // 12,000 ms, so it fires 2 s from now.
                if (repeating && intervalSeconds > 0 && triggerAt < now)
                    triggerAt += ((now - triggerAt) / (intervalSeconds * 1000L) + 1) * intervalSeconds * 1000L;

                // Rounds down to whole seconds. A one-shot alarm already due, or a repeating one
                // with interval 0, gets 0 and fires at once.
                int delaySeconds = (int) Math.max(0L, (triggerAt - now) / 1000L);
                NotificationHelper.INSTANCE.scheduleAlarm(context, repeating, delaySeconds, intervalSeconds, notificationId);
            }
            catch (RuntimeException e)
            {
                // A malformed record is dropped
                getPreferences(context).edit().remove(entry.getKey()).apply();
            }
        }
    }

    public final SharedPreferences getPreferences(Context context)
    {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
