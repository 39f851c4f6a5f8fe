package com.raltalor.purple.android.entitlement;

import users.UserStore;

/**
 * A new PurpleUserManager is constructed per get(), with the UserStore fetched at that moment;
 * nothing is cached here.
 */
public final class PurpleUserManagerFactory implements dagger.internal.Factory<PurpleUserManager> {
  private final h5.a_2<UserStore> userProvider;

  public PurpleUserManagerFactory(h5.a_2<UserStore> userProvider) {
    this.userProvider = userProvider;
  }

  public static PurpleUserManagerFactory create(h5.a_2<UserStore> userProvider) {
    return new PurpleUserManagerFactory(userProvider);
  }

  public static PurpleUserManager newInstance(UserStore user) {
    return new PurpleUserManager(user);
  }

  @Override
  public PurpleUserManager get() {
    return newInstance(userProvider.get());
  }
}
