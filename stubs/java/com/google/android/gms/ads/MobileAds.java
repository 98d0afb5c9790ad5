/* Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK, not served): records what it is asked in `asked` and answers on the main thread; no ad is ever filled. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class MobileAds {
    /** Every request made of the stand-ins, in order, e.g. "initialize", "banner <unit> <size>". */
    public static final List<String> asked = new ArrayList<>();

    private MobileAds() {
    }

    static void ask(String what) {
        asked.add(what);
    }

    /** Runs on the main thread after the current task, as the SDK's callbacks do. */
    static void answer(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The error every load gets: no ad to show. */
    static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }

    /** Records a full-screen ad load and answers it with no fill (not an SDK member). */
    public static void loadFullScreen(String what, Consumer<LoadAdError> onFailedToLoad) {
        ask(what);
        answer(() -> onFailedToLoad.accept(noFill()));
    }

    /** Initializes with no mediation adapters. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        ask("initialize");
        answer(() -> listener.onInitializationComplete(new InitializationStatus() {
            @Override
            public Map<String, AdapterStatus> getAdapterStatusMap() {
                return Collections.emptyMap();
            }
        }));
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        // Only records the ids; the SDK would apply them to later ad requests.
        ask("setRequestConfiguration testDeviceIds=" + configuration.testDeviceIds);
    }

    public static void setAppMuted(boolean muted) {
        // Only recorded; the SDK would mute the ads it plays.
        ask("setAppMuted " + muted);
    }

    public static void setAppVolume(float volume) {
        ask("setAppVolume " + volume);
    }

    /** No inspector opens; the listener hears it closed without error. */
    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        ask("openAdInspector");
        answer(() -> listener.onAdInspectorClosed(null));
    }
}
