/*
 * Holds providers for nine dependencies related to PurpleAppMenuBaseActivity and offers static
 * methods that assign resolved values to fields of that activity. The first seven providers match
 * those of PurpleBaseActivityMembersInjector, in the same order; the sharing manager and consent
 * factory providers follow them. Only these last two have inject methods in this class. Each of
 * those methods writes one field directly and ignores the stored providers, so the caller supplies
 * the resolved value.
 */
package com.raltalor.purple.android.ui;

import com.raltalor.purple.android.cmp.ConsentManagementPlatformFactory;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.presenter.storytelling.sharing.SharingManager;
import com.raltalor.purple.android.tracking.TrackingManager;

public final class PurpleAppMenuBaseActivityMembersInjector {
  /**
   * None of the stored providers is read anywhere in this class; they are kept exactly as they
   * were passed in.
   */
  private final javax.inject.Provider<com.raltalor.purple.android.status.AppStatusManager> appStatusManagerProvider;

  private final javax.inject.Provider<com.raltalor.purple.android.actionurls.ActionUrlManager> actionUrlManagerProvider;

  private final javax.inject.Provider<com.raltalor.purple.android.config.AppConfigManager> appConfigurationManagerProvider;

  private final javax.inject.Provider<TrackingManager> trackingManagerProvider;

  private final javax.inject.Provider<com.raltalor.purple.android.resources.PurpleAppResourcesManager> resourcesManagerProvider;

  private final javax.inject.Provider<KioskContext> kioskContextProvider;

  private final javax.inject.Provider<com.raltalor.purple.android.status.AppStatusChecker> appStatusCheckerProvider;

  private final javax.inject.Provider<com.raltalor.purple.android.presenter.storytelling.sharing.SharingManager> sharingManagerProvider;

  private final javax.inject.Provider<ConsentManagementPlatformFactory> consentFactoryProvider;

  /**
   * The arguments are positional: the first seven follow the same order as
   * PurpleBaseActivityMembersInjector's constructor, and the last two add the sharing manager and
   * the consent factory.
   */
  public PurpleAppMenuBaseActivityMembersInjector(
      javax.inject.Provider<com.raltalor.purple.android.status.AppStatusManager> appStatusManagerProvider,
      javax.inject.Provider<com.raltalor.purple.android.actionurls.ActionUrlManager> actionUrlManagerProvider,
      javax.inject.Provider<com.raltalor.purple.android.config.AppConfigManager> appConfigurationManagerProvider,
      javax.inject.Provider<TrackingManager> trackingManagerProvider,
      javax.inject.Provider<com.raltalor.purple.android.resources.PurpleAppResourcesManager> resourcesManagerProvider,
      javax.inject.Provider<KioskContext> kioskContextProvider,
      javax.inject.Provider<com.raltalor.purple.android.status.AppStatusChecker> appStatusCheckerProvider,
      javax.inject.Provider<com.raltalor.purple.android.presenter.storytelling.sharing.SharingManager> sharingManagerProvider,
      javax.inject.Provider<ConsentManagementPlatformFactory> consentFactoryProvider) {
    this.appStatusManagerProvider = appStatusManagerProvider;
    this.actionUrlManagerProvider = actionUrlManagerProvider;
    this.appConfigurationManagerProvider = appConfigurationManagerProvider;
    this.trackingManagerProvider = trackingManagerProvider;
    this.resourcesManagerProvider = resourcesManagerProvider;
    this.kioskContextProvider = kioskContextProvider;
    this.appStatusCheckerProvider = appStatusCheckerProvider;
    this.sharingManagerProvider = sharingManagerProvider;
    this.consentFactoryProvider = consentFactoryProvider;
  }

  /**
   * Assigns the consent factory field directly; the value is typically what consentFactoryProvider
   * would return, and a later call replaces it.
   */
  public static void injectConsentManagementPlatformFactory(PurpleAppMenuBaseActivity instance,
      ConsentManagementPlatformFactory consentManagementPlatformFactory) {
    instance.consentManagementPlatformFactory = consentManagementPlatformFactory;
  }

  /**
   * Assigns the sharing manager field directly, independently of the consent factory injection, so
   * the two can run in either order.
   */
  public static void injectSharingManager(PurpleAppMenuBaseActivity instance,
      SharingManager sharingManager) {
    instance.sharingManager = sharingManager;
  }
}
