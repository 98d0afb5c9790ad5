package app.core2;

public final class ResourceIdOne {
    public static final int resourceId;

    static {
        // Fixed when the class loads, not looked up from resources at runtime.
        resourceId = 2131165972;
    }
}
