/*
 * Each run posts a new RemoteConfigUpdatedEvent on the application-wide event bus reached through
 * BaseApplication.Companion.
 */
package app.events;

import app.core2.BaseApplication;

/**
 * Run on the main thread after a remote config made new values live: tells the bus.
 */
public final class ConfigFetchedRunnable implements Runnable {
    @Override
    public void run() {
        BaseApplication.Companion.getEventBus().post(new RemoteConfigUpdatedEvent());
    }
}
