package com.raltalor.purple.android.entitlement;

import com.raltalor.purple.android.tracking.TrackingManager;

import entitlements.EntitlementStore;

import prefs.PreferencesStore;

import users.UserStore;

/**
 * Each get() fetches nine of the ten dependencies at that moment and constructs a new
 * PurpleEntitlementManager; no instance is cached here.
 */
public final class PurpleEntitlementManagerFactory implements dagger.internal.Factory<PurpleEntitlementManager> {
  private final h5.a_2<EntitlementStore> entitlementProvider;

  private final h5.a_2<UserStore> userProvider;

  private final h5.a_2<com.raltalor.purple.android.tracking.TrackingManager> trackingManagerProvider;

  private final h5.a_2<EntitlementHelper> entitlementHelperProvider;

  private final h5.a_2<PreferencesStore> sharedPrefsProvider;

  private final h5.a_2<com.raltalor.purple.android.actionurls.ActionUrlManager> actionUrlManagerProvider;

  private final h5.a_2<com.raltalor.purple.android.kiosk.KioskController> kioskProvider;

  private final h5.a_2<com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository> catalogRepositoryProvider;

  private final h5.a_2<PurchaseHandler> purchaseProvider;

  private final h5.a_2<com.raltalor.purple.android.entitlement.AuthHelper> authHelperProvider;

  public PurpleEntitlementManagerFactory(h5.a_2<EntitlementStore> entitlementProvider,
      h5.a_2<UserStore> userProvider,
      h5.a_2<com.raltalor.purple.android.tracking.TrackingManager> trackingManagerProvider,
      h5.a_2<EntitlementHelper> entitlementHelperProvider,
      h5.a_2<PreferencesStore> sharedPrefsProvider,
      h5.a_2<com.raltalor.purple.android.actionurls.ActionUrlManager> actionUrlManagerProvider,
      h5.a_2<com.raltalor.purple.android.kiosk.KioskController> kioskProvider,
      h5.a_2<com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository> catalogRepositoryProvider,
      h5.a_2<PurchaseHandler> purchaseProvider,
      h5.a_2<com.raltalor.purple.android.entitlement.AuthHelper> authHelperProvider) {
    this.entitlementProvider = entitlementProvider;
    this.userProvider = userProvider;
    this.trackingManagerProvider = trackingManagerProvider;
    this.entitlementHelperProvider = entitlementHelperProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.actionUrlManagerProvider = actionUrlManagerProvider;
    this.kioskProvider = kioskProvider;
    this.catalogRepositoryProvider = catalogRepositoryProvider;
    this.purchaseProvider = purchaseProvider;
    this.authHelperProvider = authHelperProvider;
  }

  /**
   * Like the constructor, this only stores the ten fields. No dependency is fetched until get().
   */
  public static PurpleEntitlementManagerFactory create(h5.a_2<EntitlementStore> entitlementProvider,
      h5.a_2<UserStore> userProvider,
      h5.a_2<com.raltalor.purple.android.tracking.TrackingManager> trackingManagerProvider,
      h5.a_2<EntitlementHelper> entitlementHelperProvider,
      h5.a_2<PreferencesStore> sharedPrefsProvider,
      h5.a_2<com.raltalor.purple.android.actionurls.ActionUrlManager> actionUrlManagerProvider,
      h5.a_2<com.raltalor.purple.android.kiosk.KioskController> kioskProvider,
      h5.a_2<com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository> catalogRepositoryProvider,
      h5.a_2<PurchaseHandler> purchaseProvider,
      h5.a_2<com.raltalor.purple.android.entitlement.AuthHelper> authHelperProvider) {
    return new PurpleEntitlementManagerFactory(entitlementProvider, userProvider, trackingManagerProvider, entitlementHelperProvider, sharedPrefsProvider, actionUrlManagerProvider, kioskProvider, catalogRepositoryProvider, purchaseProvider, authHelperProvider);
  }

  /**
   * The kiosk argument is the only one passed unresolved, in the field's own type. The manager
   * therefore decides when, or whether, to fetch the KioskController. Argument order matches the
   * PurpleEntitlementManager constructor.
   */
  public static PurpleEntitlementManager newInstance(EntitlementStore entitlement, UserStore user,
      TrackingManager trackingManager, EntitlementHelper entitlementHelper, PreferencesStore sharedPrefs,
      com.raltalor.purple.android.actionurls.ActionUrlManager actionUrlManager,
      h5.a_2<com.raltalor.purple.android.kiosk.KioskController> kioskProvider,
      com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository catalogRepository,
      PurchaseHandler purchase, AuthHelper authHelper) {
    return new PurpleEntitlementManager(entitlement, user, trackingManager, entitlementHelper, sharedPrefs, actionUrlManager, kioskProvider, catalogRepository, purchase, authHelper);
  }

  /**
   * Java evaluates arguments left to right, so dependencies are fetched in parameter order. Any
   * side effects of those get() calls follow that order, and reordering the arguments changes it.
   */
  @Override
  public PurpleEntitlementManager get() {
    // the kiosk dependency is handed over as a provider and resolved later by the manager
    return newInstance(entitlementProvider.get(), userProvider.get(), trackingManagerProvider.get(), entitlementHelperProvider.get(), sharedPrefsProvider.get(), actionUrlManagerProvider.get(), kioskProvider, catalogRepositoryProvider.get(), purchaseProvider.get(), authHelperProvider.get());
  }
}
