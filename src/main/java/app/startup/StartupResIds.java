package app.startup;

public final class StartupResIds {
    // String resource whose value marks a metadata entry as an initializer
    public static final int startupKeyResId;

    static {
        // Must match the id of that string in the app's resources, or no metadata entry matches.
        startupKeyResId = 2131886116;
    }
}
