/*
 * Enumerates the networks an ad unit can point to; AdNetworkBinder.getNetwork reports one of them.
 */
package app.ads;

/**
 * The ad network an ad unit belongs to. None marks an unknown network name in remote config.
 */
public enum AdNetwork {
  Admob,
  UnityLevelPlay,
  None
}
