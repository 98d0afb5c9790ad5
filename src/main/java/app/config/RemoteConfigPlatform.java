/*
 * Four choices for the settings source, including a mock and none.
 */
package app.config;

/**
 * Where BaseApplication.initRemoteConfig takes the remote settings from.
 */
public enum RemoteConfigPlatform {
    Firebase,
    LRServer,
    Mock,
    None
}
