/*
 * Tracks the app's current session: a random 16-character id, its start time and a per-session
 * random number. It also tracks the current BaseActivity. A new session starts when the manager is
 * built and when the app returns to the foreground after at least 30 minutes in the background,
 * which activity lifecycle callbacks detect. Each new session invokes the registered listeners and
 * then posts a SessionStartEvent. RateManager compares session ids to notice the change.
 */
package app.analytics2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.base.BaseActivity;
import app.core2.BaseApplication;
import app.core2.Log2;
import app.events.SessionStartEvent;
import app.util.RandomStrings;

import kotlin.Unit;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;
import kotlin.jvm.functions.Function0;

public final class SessionManager {
    public String sessionId = "";
    public long sessionStartTime;
    public final ArrayList<Function0<Unit>> sessionListeners = new ArrayList<>();
    public BaseActivity currentActivity;
    public double randomValue;
    public Long backgroundTime;

    public final BaseActivity getCurrentActivity() {
        return this.currentActivity;
    }

    public SessionManager(Application app) {
        startNewSession();

        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Takes the first created BaseActivity only if none is tracked; onActivityResumed
                // always replaces it.
                if ((activity instanceof BaseActivity) && SessionManager.this.getCurrentActivity() == null)
                    currentActivity = (BaseActivity) activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity instanceof BaseActivity) currentActivity = (BaseActivity) activity;
            }

            // Started minus stopped activities; 0 means the app is in the background.
            public int startedActivityCount;

            @Override
            public void onActivityStarted(Activity activity) {
                // Only the change from 0 to 1 counts as a return to the foreground.
                if (startedActivityCount == 0) {
                    Log2.INSTANCE.trace(SessionLogTag.getTag(), "App went to foreground");
                    if (backgroundTime != null) {
                        long delta = System.currentTimeMillis() - backgroundTime;
                        // 30 minutes in background start a new session
                        if (delta >= 1800000L) {
                            Log2.INSTANCE.info(SessionLogTag.getTag(), "App remained in background for too long (", delta, " >= ", 1800000, "), start new session");
                            startNewSession();
                        }
                        // Cleared after each return, so one background period is measured only
                        // once.
                        backgroundTime = null;
                    }
                }
                ++startedActivityCount;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Reaching 0 here marks the move to the background and records its time.
                --startedActivityCount;
                if (startedActivityCount == 0) {
                    Log2.INSTANCE.trace(SessionLogTag.getTag(), "App went to background");
                    backgroundTime = System.currentTimeMillis();
                }
                // Clears the tracked activity only if it is the one stopping, so an activity that
                // has already resumed stays tracked.
                if (Intrinsics.areEqual(getCurrentActivity(), activity)) currentActivity = null;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    public final void startNewSession() {
        Random.Default random = Random.Default;
        this.sessionId = RandomStrings.generate(random, 16, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789");
        // Drawn from [0, 1) once per session.
        this.randomValue = random.nextDouble();
        this.sessionStartTime = System.currentTimeMillis();

        // Listeners run synchronously, before the event is posted. During the constructor's call
        // the list is still empty.
        for (Function0<Unit> listener : this.sessionListeners) {
            listener.invoke();
        }
        BaseApplication.Companion.getEventBus().post(new SessionStartEvent());
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    public final long getTimeSinceSessionStart() {
        // Wall-clock milliseconds, which RateManager compares against minSessionTime × 1000 ×
        // multiplier.
        return System.currentTimeMillis() - this.sessionStartTime;
    }


}
