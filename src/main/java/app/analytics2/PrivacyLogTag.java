/*
 * Exposes the PrivacyManager class simple name as its log tag.
 */
package app.analytics2;

public final class PrivacyLogTag {

	public static final String TAG = PrivacyManager.class.getSimpleName();

	public static final String getTag() {
		return TAG;
	}
}
