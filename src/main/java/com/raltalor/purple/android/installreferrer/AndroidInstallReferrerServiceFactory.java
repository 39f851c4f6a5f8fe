/*
 * Creates AndroidInstallReferrerService objects from the Application given by an injected
 * provider; get resolves that provider on every call and forwards the Application through
 * newInstance to the service constructor.
 */
package com.raltalor.purple.android.installreferrer;

import android.app.Application;

public final class AndroidInstallReferrerServiceFactory implements dagger.internal.Factory<AndroidInstallReferrerService> {
  private final javax.inject.Provider<Application> applicationProvider;

  public AndroidInstallReferrerServiceFactory(javax.inject.Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  public static AndroidInstallReferrerServiceFactory create(
      javax.inject.Provider<Application> applicationProvider) {
    return new AndroidInstallReferrerServiceFactory(applicationProvider);
  }

  /**
   * Constructs the service from an Application the caller already holds, with no provider
   * involved.
   */
  public static AndroidInstallReferrerService newInstance(Application application) {
    return new AndroidInstallReferrerService(application);
  }

  @Override
  public AndroidInstallReferrerService get() {
    return newInstance(applicationProvider.get());
  }
}
