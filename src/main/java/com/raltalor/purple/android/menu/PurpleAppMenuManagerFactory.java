/*
 * Supplies PurpleAppMenuManager objects to the Dagger graph. The factory stores seven providers
 * when it is built: the Application, a resource loader, the action URL manager, an
 * EntitlementHelper, an XML Serializer, the purchase service and a DispatcherProvider. Each get
 * call resolves all seven and passes them to newInstance, which calls the PurpleAppMenuManager
 * constructor in the same order. The factory has no other state, so repeated get calls create
 * separate managers.
 */
package com.raltalor.purple.android.menu;

import com.raltalor.purple.android.entitlement.EntitlementHelper;

import dispatchers.DispatcherProvider;

import org.simpleframework.xml.Serializer;

public final class PurpleAppMenuManagerFactory implements dagger.internal.Factory<PurpleAppMenuManager> {
  /**
   * Each field is a provider and is resolved only inside get, never in the constructor or create.
   */
  private final javax.inject.Provider<android.app.Application> applicationProvider;

  private final javax.inject.Provider<app.resource.ResourceLoader> resourcesProvider;

  private final javax.inject.Provider<com.raltalor.purple.android.actionurls.ActionUrlManager> actionUrlManagerProvider;

  private final javax.inject.Provider<EntitlementHelper> entitlementProvider;

  private final javax.inject.Provider<org.simpleframework.xml.Serializer> serializerProvider;

  private final javax.inject.Provider<purchase.PurchaseService> purchaseProvider;

  /**
   * get calls this provider once per call and passes the resulting DispatcherProvider on as the
   * last constructor argument.
   */
  private final javax.inject.Provider<DispatcherProvider> dispatcherProviderProvider;

  /**
   * Stores the seven providers positionally and resolves none of them.
   */
  public PurpleAppMenuManagerFactory(
      javax.inject.Provider<android.app.Application> applicationProvider,
      javax.inject.Provider<app.resource.ResourceLoader> resourcesProvider,
      javax.inject.Provider<com.raltalor.purple.android.actionurls.ActionUrlManager> actionUrlManagerProvider,
      javax.inject.Provider<EntitlementHelper> entitlementProvider,
      javax.inject.Provider<org.simpleframework.xml.Serializer> serializerProvider,
      javax.inject.Provider<purchase.PurchaseService> purchaseProvider,
      javax.inject.Provider<DispatcherProvider> dispatcherProviderProvider) {
    this.applicationProvider = applicationProvider;
    this.resourcesProvider = resourcesProvider;
    this.actionUrlManagerProvider = actionUrlManagerProvider;
    this.entitlementProvider = entitlementProvider;
    this.serializerProvider = serializerProvider;
    this.purchaseProvider = purchaseProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
  }

  /**
   * Does the same as the constructor; it exists so callers can obtain the factory through a static
   * method.
   */
  public static PurpleAppMenuManagerFactory create(
      javax.inject.Provider<android.app.Application> applicationProvider,
      javax.inject.Provider<app.resource.ResourceLoader> resourcesProvider,
      javax.inject.Provider<com.raltalor.purple.android.actionurls.ActionUrlManager> actionUrlManagerProvider,
      javax.inject.Provider<EntitlementHelper> entitlementProvider,
      javax.inject.Provider<org.simpleframework.xml.Serializer> serializerProvider,
      javax.inject.Provider<purchase.PurchaseService> purchaseProvider,
      javax.inject.Provider<DispatcherProvider> dispatcherProviderProvider) {
    return new PurpleAppMenuManagerFactory(applicationProvider, resourcesProvider, actionUrlManagerProvider, entitlementProvider, serializerProvider, purchaseProvider, dispatcherProviderProvider);
  }

  /**
   * Builds the manager from values the caller has already resolved; the argument order matches
   * both the field order and the PurpleAppMenuManager constructor.
   */
  public static PurpleAppMenuManager newInstance(android.app.Application application,
      app.resource.ResourceLoader resources,
      com.raltalor.purple.android.actionurls.ActionUrlManager actionUrlManager,
      EntitlementHelper entitlement, Serializer serializer, purchase.PurchaseService purchase,
      DispatcherProvider dispatcherProvider) {
    return new PurpleAppMenuManager(application, resources, actionUrlManager, entitlement, serializer, purchase, dispatcherProvider);
  }

  @Override
  public PurpleAppMenuManager get() {
    // The arguments are resolved left to right, so the Application is obtained first and the
    // DispatcherProvider last; any provider that throws stops the build before later providers are
    // called.
    return newInstance(applicationProvider.get(), resourcesProvider.get(), actionUrlManagerProvider.get(), entitlementProvider.get(), serializerProvider.get(), purchaseProvider.get(), dispatcherProviderProvider.get());
  }
}
