/*
 * Exposes the InAppMessageManager class simple name as its log tag.
 */
package app.analytics2;

public final class LogTag {
	public static final String TAG = InAppMessageManager.class.getSimpleName();

	public static final String getTag() {
		return TAG;
	}

}
