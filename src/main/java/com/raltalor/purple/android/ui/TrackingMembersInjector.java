/*
 * Writes a TrackingManager into a TrackedFragment's trackingManager field; the constructor only
 * stores the provider, and injectTrackingManager takes a value that is already resolved.
 */
package com.raltalor.purple.android.ui;

import com.raltalor.purple.android.tracking.TrackingManager;

public final class TrackingMembersInjector {
  private final javax.inject.Provider<TrackingManager> trackingProvider;

  public TrackingMembersInjector(javax.inject.Provider<TrackingManager> trackingProvider) {
    this.trackingProvider = trackingProvider;
  }

  public static void injectTrackingManager(TrackedFragment instance,
      TrackingManager trackingManager) {
    instance.trackingManager = trackingManager;
  }
}
