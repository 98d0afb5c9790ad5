/*
 * Supplies the fixed version 1.8.10, building a new Version on every call.
 */
package app.core;

public final class VersionHolder {
    public static final VersionHolder instance = new VersionHolder();

    public VersionHolder() {
    }

    public static final Version currentVersion() {
        return new Version(1, 8, 10);
    }
}
