/*
 * The tag comes from the runtime class, so each subclass gets its own tag.
 */
package app.log;

/**
 * Log tags: the simple name of the logging object's class.
 */
public final class LogTags {
    public static String tagFor(Object object) {
        return object.getClass().getSimpleName();
    }
}
