/*
 * Builds PurpleUserManager objects for the Dagger graph: get resolves the UserStore provider once
 * per call and passes the result through newInstance to the constructor.
 */
package com.raltalor.purple.android.entitlement;

import users.UserStore;

public final class PurpleUserManagerFactory implements dagger.internal.Factory<PurpleUserManager> {
  private final javax.inject.Provider<UserStore> userProvider;

  public PurpleUserManagerFactory(javax.inject.Provider<UserStore> userProvider) {
    this.userProvider = userProvider;
  }

  public static PurpleUserManagerFactory create(javax.inject.Provider<UserStore> userProvider) {
    return new PurpleUserManagerFactory(userProvider);
  }

  /**
   * Builds a manager directly from a UserStore that is already resolved, bypassing the provider.
   */
  public static PurpleUserManager newInstance(UserStore user) {
    return new PurpleUserManager(user);
  }

  @Override
  public PurpleUserManager get() {
    return newInstance(userProvider.get());
  }
}
