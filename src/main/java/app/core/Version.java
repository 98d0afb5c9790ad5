/*
 * Models a major.minor.patch version. The three parts are packed into one int at construction, and
 * that int drives equality, ordering and hashing. runtimeVersion is fixed when the class loads,
 * taken from VersionHolder.
 */
package app.core;

import kotlin.jvm.internal.DefaultConstructorMarker;

import w7.c_2;

public final class Version implements Comparable<Version> {
    public static final VersionCompanion companion = new VersionCompanion(null);
    /**
     * Built during class initialization, so any failure in currentVersion surfaces as a class-init
     * error.
     */
    public static final Version runtimeVersion = VersionHolder.currentVersion();
    public final int major;
    public final int minor;
    public final int patch;
    public final int packed;

    public Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.packed = packVersion(major, minor, patch);
    }

    // Packs the three components into one int, one byte each.
    public final int packVersion(int major, int minor, int patch) {
        // When any component fails the c_2(0, 255).i check, throws with the dotted form in the
        // message.
        if (!(new c_2(0, 255).i(major) && new c_2(0, 255).i(minor) && new c_2(0, 255).i(patch))) {
            String message = "Version components are out of range: " + major + '.' + minor + '.' + patch;
            throw new IllegalArgumentException(message.toString());
        }
        // Example: 1.8.10 packs to 65536 + 2048 + 10 = 67594.
        return (major << 16) + (minor << 8) + patch;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        Version version = other instanceof Version ? (Version) other : null;
        if (version == null) {
            return false;
        }
        // Compares only the packed form, so versions with equal components are equal.
        return this.packed == version.packed;
    }

    @Override
    public int compareTo(Version other) {
        // Orders by packed difference. For 1.8.10 against 1.9.0 it gives 67594 - 67840 = -246, so
        // 1.8.10 sorts first.
        return this.packed - other.packed;
    }

    @Override
    public int hashCode() {
        return packed;
    }

    @Override
    public String toString() {
        return this.major + "." + this.minor + "." + this.patch;
    }

    public static final class VersionCompanion {
        public VersionCompanion() {
        }

        public VersionCompanion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
