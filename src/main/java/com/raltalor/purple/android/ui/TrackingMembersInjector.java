package com.raltalor.purple.android.ui;

import com.raltalor.purple.android.tracking.TrackingManager;

public final class TrackingMembersInjector {
  private final h5.a_2<TrackingManager> trackingProvider;

  public TrackingMembersInjector(h5.a_2<TrackingManager> trackingProvider) {
    this.trackingProvider = trackingProvider;
  }

  /**
   * Assigns directly, so TrackedFragment.trackingManager must be non-private; a null argument is
   * stored as is.
   */
  public static void injectTrackingManager(TrackedFragment instance,
      TrackingManager trackingManager) {
    instance.trackingManager = trackingManager;
  }
}
