/*
 * Describes one ad placement: its name, format, on/off switch, per-store ad units, and the gate
 * functions checked before showing or preloading. AdUnit pairs a network with its id, and
 * PlatformData holds one store's default unit and an optional alternative. Several fields are
 * public and mutable: enabled, adUnit, network, and both units of each PlatformData. One placement
 * object is therefore shared state between whoever rewrites it from config and whoever reads it to
 * show ads. Readers must allow adUnit and network to be null until they are assigned.
 */
package app.ads;

import app.store2.StoreType;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

/**
 * One named place where the app shows an ad of one type. Remote config may switch it on or off
 * and replace the ad units of its platforms; AdManager picks the unit of the current store and
 * keeps the network binder that serves it.
 */
public final class Placement {

  /**
   * One ad unit: the network and the network's id for it.
   */
  public static final class AdUnit {
    public final AdNetwork network;
    public final String id;

    public AdUnit(AdNetwork network, String id) {
      this.network = network;
      this.id = id;
    }

    public final AdNetwork getNetwork() {
      return network;
    }

    public final String getId() {
      return id;
    }

    @Override
    public String toString() {
      // Text form with both fields, for example AdUnit(network=Admob, id=abc).
      return "AdUnit(network=" + network + ", id=" + id + ")";
    }
  }

  /**
   * The ad units of one store. adUnitNoCCMP, when set, is used instead of the default unit where
   * no consent prompt is required and the server allows it.
   */
  public static final class PlatformData {
    /**
     * The store is fixed at construction, while both units can be swapped later through the
     * setters.
     */
    public final StoreType platform;
    public AdUnit defaultAdUnit;
    /**
     * Null until setAdUnitNoCCMP is called, because the constructor never sets it.
     */
    public AdUnit adUnitNoCCMP;

    public PlatformData(StoreType platform, AdUnit defaultAdUnit) {
      this.platform = platform;
      this.defaultAdUnit = defaultAdUnit;
    }

    public final StoreType getPlatform() {
      return platform;
    }

    public final AdUnit getDefaultAdUnit() {
      return defaultAdUnit;
    }

    public final void setDefaultAdUnit(AdUnit adUnit) {
      defaultAdUnit = adUnit;
    }

    public final AdUnit getAdUnitNoCCMP() {
      return adUnitNoCCMP;
    }

    public final void setAdUnitNoCCMP(AdUnit adUnit) {
      adUnitNoCCMP = adUnit;
    }
  }

  public final String name;
  public final AdType type;
  /**
   * Not final, so the placement can be switched on or off after construction through setEnabled.
   */
  public boolean enabled;
  public final boolean preloadOnStart;
  /**
   * Held by reference and not copied, so changes the creator makes to the list show up here.
   */
  public final ArrayList<PlatformData> platforms;
  /**
   * All must hold for a banner to show.
   */
  public final Function0<Boolean>[] conditions;
  /**
   * All must hold for an interstitial to preload.
   */
  public final Function0<Boolean>[] preloadConditions;

  // Chosen by AdManager for the current store; null until then.
  public AdUnit adUnit;
  public AdNetworkBinder network;

  /**
   * Stores every argument as given. adUnit and network stay null, and the adUnitNoCCMP of each
   * platform is left untouched.
   */
  public Placement(
    String name,
    AdType type,
    boolean enabled,
    boolean preloadOnStart,
    ArrayList<PlatformData> platforms,
    Function0<Boolean>[] conditions,
    Function0<Boolean>[] preloadConditions
  ) {
    this.name = name;
    this.type = type;
    this.enabled = enabled;
    this.preloadOnStart = preloadOnStart;
    this.platforms = platforms;
    this.conditions = conditions;
    this.preloadConditions = preloadConditions;
  }

  public final String getName() {
    return name;
  }

  public final AdType getType() {
    return type;
  }

  public final boolean isEnabled() {
    return enabled;
  }

  public final void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public final boolean isPreloadOnStart() {
    return preloadOnStart;
  }

  public final ArrayList<PlatformData> getPlatforms() {
    return platforms;
  }

  public final Function0<Boolean>[] getConditions() {
    return conditions;
  }

  public final Function0<Boolean>[] getPreloadConditions() {
    return preloadConditions;
  }

  public final AdUnit getAdUnit() {
    return adUnit;
  }

  public final void setAdUnit(AdUnit adUnit) {
    this.adUnit = adUnit;
  }

  public final AdNetworkBinder getNetwork() {
    return network;
  }

  public final void setNetwork(AdNetworkBinder network) {
    this.network = network;
  }
}
