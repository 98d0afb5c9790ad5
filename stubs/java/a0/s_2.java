/* Stand-in for the shrunk androidx.core.app.NotificationCompat.Builder (core AAR, not served): hands on to android.app.Notification.Builder. */
package a0;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class s_2 {
    private final Notification.Builder builder;

    public s_2(Context context, String channelId) {
        builder = new Notification.Builder(context, channelId);
    }

    /** setAutoCancel. */
    public s_2 e(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    /** setContentIntent. */
    public s_2 f(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    /** setContentText. */
    public s_2 g(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    /** setContentTitle. */
    public s_2 h(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    /** setGroup (the shrunk letters follow the real names' alphabetical order: h setContentTitle < j < k < l setLargeIcon). */
    public s_2 j(String groupKey) {
        builder.setGroup(groupKey);
        return this;
    }

    /** setGroupSummary. */
    public s_2 k(boolean isGroupSummary) {
        builder.setGroupSummary(isGroupSummary);
        return this;
    }

    /** setLargeIcon. */
    public s_2 l(Bitmap icon) {
        builder.setLargeIcon(icon);
        return this;
    }

    /** setSmallIcon. */
    public s_2 m(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    /** build. */
    public Notification a() {
        return builder.build();
    }
}
