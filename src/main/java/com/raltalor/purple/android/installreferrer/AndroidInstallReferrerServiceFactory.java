package com.raltalor.purple.android.installreferrer;

import android.app.Application;

/**
 * Every get() constructs a separate AndroidInstallReferrerService from the current Application
 * value; this class never reuses an instance.
 */
public final class AndroidInstallReferrerServiceFactory implements dagger.internal.Factory<AndroidInstallReferrerService> {
  private final h5.a_2<Application> applicationProvider;

  public AndroidInstallReferrerServiceFactory(h5.a_2<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  public static AndroidInstallReferrerServiceFactory create(
      h5.a_2<Application> applicationProvider) {
    return new AndroidInstallReferrerServiceFactory(applicationProvider);
  }

  public static AndroidInstallReferrerService newInstance(Application application) {
    return new AndroidInstallReferrerService(application);
  }

  @Override
  public AndroidInstallReferrerService get() {
    return newInstance(applicationProvider.get());
  }
}
