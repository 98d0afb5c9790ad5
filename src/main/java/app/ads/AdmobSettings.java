/*
 * Holds three AdMob options, fixed in the constructor through final fields and read through
 * getters.
 */
package app.ads;

/**
 * Settings of the AdMob network, handed by AdManager to AdmobNetworkBinder.
 */
public final class AdmobSettings {

  public final boolean testMode;
  public final boolean muted;
  public final String maxAdContentRating;

  /**
   * testMode replaces every ad unit id with Google's test unit ids; muted mutes the app's ads;
   * maxAdContentRating (for example "G" or "PG"), when not empty, is sent with each ad request.
   */
  public AdmobSettings(boolean testMode, boolean muted, String maxAdContentRating) {
    this.testMode = testMode;
    this.muted = muted;
    this.maxAdContentRating = maxAdContentRating;
  }

  /**
   * Same value as isTestMode, since both getters read testMode.
   */
  public final boolean usesTestAdUnits() {
    return testMode;
  }

  public final boolean isTestMode() {
    return testMode;
  }

  public final boolean isMuted() {
    return muted;
  }

  public final String getMaxAdContentRating() {
    return maxAdContentRating;
  }
}
