/*
 * Supplies PurpleEntitlementManager objects to the Dagger graph. Ten providers are stored when the
 * factory is built. Each get call resolves nine of them and passes the values, in constructor
 * order, to newInstance, which calls the PurpleEntitlementManager constructor. The kiosk
 * controller is handled differently: its provider is passed through as it is, so no
 * KioskController is obtained while the manager is being constructed. The factory keeps no other
 * state, so every get call yields a separate manager.
 */
package com.raltalor.purple.android.entitlement;

import com.raltalor.purple.android.tracking.TrackingManager;

import entitlements.EntitlementStore;

import prefs.PreferencesStore;

import users.UserStore;

public final class PurpleEntitlementManagerFactory implements dagger.internal.Factory<PurpleEntitlementManager> {
  /**
   * Every field holds a provider, not a value; nothing is resolved while the factory is only being
   * constructed.
   */
  private final javax.inject.Provider<EntitlementStore> entitlementProvider;

  private final javax.inject.Provider<UserStore> userProvider;

  private final javax.inject.Provider<com.raltalor.purple.android.tracking.TrackingManager> trackingManagerProvider;

  private final javax.inject.Provider<EntitlementHelper> entitlementHelperProvider;

  private final javax.inject.Provider<PreferencesStore> sharedPrefsProvider;

  private final javax.inject.Provider<com.raltalor.purple.android.actionurls.ActionUrlManager> actionUrlManagerProvider;

  /**
   * This is the only provider that newInstance takes as a Provider rather than as a resolved
   * object.
   */
  private final javax.inject.Provider<com.raltalor.purple.android.kiosk.KioskController> kioskProvider;

  private final javax.inject.Provider<com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository> catalogRepositoryProvider;

  private final javax.inject.Provider<PurchaseHandler> purchaseProvider;

  private final javax.inject.Provider<com.raltalor.purple.android.entitlement.AuthHelper> authHelperProvider;

  /**
   * All arguments are positional and are stored unchanged, and create forwards them in this same
   * order.
   */
  public PurpleEntitlementManagerFactory(javax.inject.Provider<EntitlementStore> entitlementProvider,
      javax.inject.Provider<UserStore> userProvider,
      javax.inject.Provider<com.raltalor.purple.android.tracking.TrackingManager> trackingManagerProvider,
      javax.inject.Provider<EntitlementHelper> entitlementHelperProvider,
      javax.inject.Provider<PreferencesStore> sharedPrefsProvider,
      javax.inject.Provider<com.raltalor.purple.android.actionurls.ActionUrlManager> actionUrlManagerProvider,
      javax.inject.Provider<com.raltalor.purple.android.kiosk.KioskController> kioskProvider,
      javax.inject.Provider<com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository> catalogRepositoryProvider,
      javax.inject.Provider<PurchaseHandler> purchaseProvider,
      javax.inject.Provider<com.raltalor.purple.android.entitlement.AuthHelper> authHelperProvider) {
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

  public static PurpleEntitlementManagerFactory create(javax.inject.Provider<EntitlementStore> entitlementProvider,
      javax.inject.Provider<UserStore> userProvider,
      javax.inject.Provider<com.raltalor.purple.android.tracking.TrackingManager> trackingManagerProvider,
      javax.inject.Provider<EntitlementHelper> entitlementHelperProvider,
      javax.inject.Provider<PreferencesStore> sharedPrefsProvider,
      javax.inject.Provider<com.raltalor.purple.android.actionurls.ActionUrlManager> actionUrlManagerProvider,
      javax.inject.Provider<com.raltalor.purple.android.kiosk.KioskController> kioskProvider,
      javax.inject.Provider<com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository> catalogRepositoryProvider,
      javax.inject.Provider<PurchaseHandler> purchaseProvider,
      javax.inject.Provider<com.raltalor.purple.android.entitlement.AuthHelper> authHelperProvider) {
    return new PurpleEntitlementManagerFactory(entitlementProvider, userProvider, trackingManagerProvider, entitlementHelperProvider, sharedPrefsProvider, actionUrlManagerProvider, kioskProvider, catalogRepositoryProvider, purchaseProvider, authHelperProvider);
  }

  /**
   * Lets a caller that already holds the resolved dependencies build the manager without the
   * factory; the argument order follows the PurpleEntitlementManager constructor, and the kiosk
   * argument stays a provider.
   */
  public static PurpleEntitlementManager newInstance(EntitlementStore entitlement, UserStore user,
      TrackingManager trackingManager, EntitlementHelper entitlementHelper, PreferencesStore sharedPrefs,
      com.raltalor.purple.android.actionurls.ActionUrlManager actionUrlManager,
      javax.inject.Provider<com.raltalor.purple.android.kiosk.KioskController> kioskProvider,
      com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository catalogRepository,
      PurchaseHandler purchase, AuthHelper authHelper) {
    return new PurpleEntitlementManager(entitlement, user, trackingManager, entitlementHelper, sharedPrefs, actionUrlManager, kioskProvider, catalogRepository, purchase, authHelper);
  }

  /**
   * Java evaluates the arguments left to right, so the entitlement store is resolved first and the
   * auth helper last; a provider that throws stops construction before any later provider is
   * called.
   */
  @Override
  public PurpleEntitlementManager get() {
    // the kiosk dependency is handed over as a provider and resolved later by the manager
    return newInstance(entitlementProvider.get(), userProvider.get(), trackingManagerProvider.get(), entitlementHelperProvider.get(), sharedPrefsProvider.get(), actionUrlManagerProvider.get(), kioskProvider, catalogRepositoryProvider.get(), purchaseProvider.get(), authHelperProvider.get());
  }
}
