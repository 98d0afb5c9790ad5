/*
 * Enumerates the four ad formats a Placement can be declared with.
 */
package app.ads;

/**
 * The kind of ad a placement serves. AdManager checks it before each show or preload.
 */
public enum AdType {
  Banner,
  Interstitial,
  Rewarded,
  Native
}
