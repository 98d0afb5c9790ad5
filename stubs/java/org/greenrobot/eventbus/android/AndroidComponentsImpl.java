/* Stand-in for EventBus's Android part (not served as a jar): main-thread delivery through the
 * main Looper. */
package org.greenrobot.eventbus.android;

import android.os.Looper;

import org.greenrobot.eventbus.Logger;
import org.greenrobot.eventbus.MainHandlerPoster;

public final class AndroidComponentsImpl extends AndroidComponents {
    public AndroidComponentsImpl() {
        // Logs to System.out, where EventBus's Android part logs through android.util.Log.
        super(new Logger.SystemOutLogger(), new org.greenrobot.eventbus.MainThreadSupport() {
            @Override
            public boolean isMainThread() {
                return Looper.myLooper() == Looper.getMainLooper();
            }

            @Override
            public org.greenrobot.eventbus.Poster createPoster(org.greenrobot.eventbus.EventBus eventBus) {
                return new MainHandlerPoster(eventBus);
            }
        });
    }
}
