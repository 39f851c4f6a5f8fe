/*
 * Keeps providers for seven dependencies of PurpleBaseActivity and exposes one static method per
 * dependency, each writing a resolved value into the matching activity field. The inject methods
 * do not depend on each other or on the stored providers, so they can run in any order, and each
 * one overwrites whatever its field held before. The caller resolves each value, for example from
 * the corresponding provider, before passing it in.
 */
package com.raltalor.purple.android.ui;

import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.tracking.TrackingManager;

public final class PurpleBaseActivityMembersInjector {
  private final javax.inject.Provider<com.raltalor.purple.android.status.AppStatusManager> appStatusManagerProvider;

  private final javax.inject.Provider<com.raltalor.purple.android.actionurls.ActionUrlManager> actionUrlManagerProvider;

  private final javax.inject.Provider<com.raltalor.purple.android.config.AppConfigManager> appConfigurationManagerProvider;

  private final javax.inject.Provider<TrackingManager> trackingManagerProvider;

  private final javax.inject.Provider<com.raltalor.purple.android.resources.PurpleAppResourcesManager> resourcesManagerProvider;

  private final javax.inject.Provider<KioskContext> kioskContextProvider;

  private final javax.inject.Provider<com.raltalor.purple.android.status.AppStatusChecker> appStatusCheckerProvider;

  /**
   * Stores the seven providers positionally and resolves none of them; the order matches the field
   * declarations.
   */
  public PurpleBaseActivityMembersInjector(
      javax.inject.Provider<com.raltalor.purple.android.status.AppStatusManager> appStatusManagerProvider,
      javax.inject.Provider<com.raltalor.purple.android.actionurls.ActionUrlManager> actionUrlManagerProvider,
      javax.inject.Provider<com.raltalor.purple.android.config.AppConfigManager> appConfigurationManagerProvider,
      javax.inject.Provider<TrackingManager> trackingManagerProvider,
      javax.inject.Provider<com.raltalor.purple.android.resources.PurpleAppResourcesManager> resourcesManagerProvider,
      javax.inject.Provider<KioskContext> kioskContextProvider,
      javax.inject.Provider<com.raltalor.purple.android.status.AppStatusChecker> appStatusCheckerProvider) {
    this.appStatusManagerProvider = appStatusManagerProvider;
    this.actionUrlManagerProvider = actionUrlManagerProvider;
    this.appConfigurationManagerProvider = appConfigurationManagerProvider;
    this.trackingManagerProvider = trackingManagerProvider;
    this.resourcesManagerProvider = resourcesManagerProvider;
    this.kioskContextProvider = kioskContextProvider;
    this.appStatusCheckerProvider = appStatusCheckerProvider;
  }

  /**
   * The field must be reachable from this package because it is assigned directly rather than
   * through a setter.
   */
  public static void injectActionUrlManager(PurpleBaseActivity instance,
      com.raltalor.purple.android.actionurls.ActionUrlManager actionUrlManager) {
    instance.actionUrlManager = actionUrlManager;
  }

  public static void injectAppConfigurationManager(PurpleBaseActivity instance,
      com.raltalor.purple.android.config.AppConfigManager appConfigurationManager) {
    instance.appConfigurationManager = appConfigurationManager;
  }

  public static void injectResourcesManager(PurpleBaseActivity instance,
      com.raltalor.purple.android.resources.PurpleAppResourcesManager resourcesManager) {
    instance.resourcesManager = resourcesManager;
  }

  /**
   * The status checker and the status manager are separate fields with separate methods, so
   * setting one leaves the other unchanged.
   */
  public static void injectAppStatusChecker(PurpleBaseActivity instance,
      com.raltalor.purple.android.status.AppStatusChecker appStatusChecker) {
    instance.appStatusChecker = appStatusChecker;
  }

  public static void injectAppStatusManager(PurpleBaseActivity instance,
      com.raltalor.purple.android.status.AppStatusManager appStatusManager) {
    instance.appStatusManager = appStatusManager;
  }

  /**
   * Assigns the kiosk context directly; passing null stores null, since nothing here checks the
   * value.
   */
  public static void injectKioskContext(PurpleBaseActivity instance, KioskContext kioskContext) {
    instance.kioskContext = kioskContext;
  }

  /**
   * As with the other methods, nothing here calls trackingManagerProvider; the caller must supply
   * the TrackingManager.
   */
  public static void injectTrackingManager(PurpleBaseActivity instance,
      TrackingManager trackingManager) {
    instance.trackingManager = trackingManager;
  }
}
