/* Stand-in for the shrunk androidx.core.content.ContextCompat (core AAR, not served). */
package b0;

import android.content.Context;
import android.os.Process;

public final class a_2 {
    private a_2() {
    }

    /** checkSelfPermission. */
    public static int a(Context context, String permission) {
        if (permission == null) {
            throw new NullPointerException("permission must be non-null");
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
