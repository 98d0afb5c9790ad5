package app.dispatch;

/**
 * Handed out by BaseApplication.Companion.getAdHelper(). Nothing calls any member of it yet.
 */
public final class AdHelper {
}
