package app.core2;

public final class ResourceIdTriple {
    public static final int firstResourceId;
    public static final int secondResourceId;
    public static final int thirdResourceId;

    static {
        // Fixed when the class loads, not looked up from resources at runtime.
        firstResourceId = 2131492916;
        secondResourceId = 2131493023;
        thirdResourceId = 2131493024;
    }
}
