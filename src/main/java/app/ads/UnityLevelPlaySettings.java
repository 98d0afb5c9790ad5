package app.ads;

/**
 * Settings of the Unity LevelPlay network. No binder exists for that network, so AdManager only
 * passes this along and holds none of its values.
 */
public final class UnityLevelPlaySettings {
}
