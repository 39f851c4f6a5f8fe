/*
 * Builds WebViewLifecycleManager objects from three providers: the MainActivity, the
 * AppLifecycleManager and a DispatcherProvider. Each get call resolves all three in that order and
 * hands them to newInstance, which calls the constructor. create and the constructor only store
 * the providers, so no activity is obtained until get runs.
 */
package com.raltalor.purple.android.ui;

import com.raltalor.purple.android.MainActivity;

import dispatchers.DispatcherProvider;

import lifecycle.AppLifecycleManager;

public final class WebViewLifecycleManagerFactory implements dagger.internal.Factory<WebViewLifecycleManager> {
  private final javax.inject.Provider<MainActivity> mainActivityProvider;

  private final javax.inject.Provider<AppLifecycleManager> lifecycleProvider;

  /**
   * Despite its name, this field is a Provider of DispatcherProvider; get resolves it once on
   * every call.
   */
  private final javax.inject.Provider<DispatcherProvider> dispatcherProvider;

  public WebViewLifecycleManagerFactory(javax.inject.Provider<MainActivity> mainActivityProvider,
      javax.inject.Provider<AppLifecycleManager> lifecycleProvider, javax.inject.Provider<DispatcherProvider> dispatcherProvider) {
    this.mainActivityProvider = mainActivityProvider;
    this.lifecycleProvider = lifecycleProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  public static WebViewLifecycleManagerFactory create(
      javax.inject.Provider<MainActivity> mainActivityProvider, javax.inject.Provider<AppLifecycleManager> lifecycleProvider,
      javax.inject.Provider<DispatcherProvider> dispatcherProvider) {
    return new WebViewLifecycleManagerFactory(mainActivityProvider, lifecycleProvider, dispatcherProvider);
  }

  /**
   * Lets callers that already hold all three objects build the manager without any provider.
   */
  public static WebViewLifecycleManager newInstance(MainActivity mainActivity,
      AppLifecycleManager lifecycleManager, DispatcherProvider dispatcherProvider) {
    return new WebViewLifecycleManager(mainActivity, lifecycleManager, dispatcherProvider);
  }

  @Override
  public WebViewLifecycleManager get() {
    return newInstance(mainActivityProvider.get(), lifecycleProvider.get(), dispatcherProvider.get());
  }
}
