/*
 * Holds resource ids for the rate prompt: the real and mock message texts, the app name that fills
 * their %s, and the labels of its OK, no-more and later buttons.
 */
package app.core2;

/**
 * String ids of the rate prompt. Both messages take the app name as %s.
 */
public final class RateStrings {
    public static final int rateMessage = R.string.rate_message;
    public static final int rateMessageMock = R.string.rate_message_mock;
    public static final int appName = R.string.app_name;
    public static final int okButton = R.string.rate_ok;
    public static final int noMoreButton = R.string.rate_no_more;
    public static final int laterButton = R.string.rate_later;

    private RateStrings() {
    }
}
