/*
 * Three states: ready to show, a load in progress, or nothing loaded.
 */
package app.ads;

/**
 * Load state of a full-screen ad in a network binder.
 */
public enum AdState {
  Loaded,
  Loading,
  NotLoaded
}
