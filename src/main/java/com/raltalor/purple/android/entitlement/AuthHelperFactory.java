/*
 * Builds AuthHelper objects for the Dagger graph: the factory keeps a provider of
 * ActionUrlManager, and each get call resolves it and passes the result through newInstance to the
 * AuthHelper constructor.
 */
package com.raltalor.purple.android.entitlement;

public final class AuthHelperFactory implements dagger.internal.Factory<AuthHelper> {
  private final javax.inject.Provider<com.raltalor.purple.android.actionurls.ActionUrlManager> actionUrlManagerProvider;

  public AuthHelperFactory(
      javax.inject.Provider<com.raltalor.purple.android.actionurls.ActionUrlManager> actionUrlManagerProvider) {
    this.actionUrlManagerProvider = actionUrlManagerProvider;
  }

  /**
   * Only wraps the given provider, so no ActionUrlManager is obtained until get runs.
   */
  public static AuthHelperFactory create(
      javax.inject.Provider<com.raltalor.purple.android.actionurls.ActionUrlManager> actionUrlManagerProvider) {
    return new AuthHelperFactory(actionUrlManagerProvider);
  }

  /**
   * Builds a helper from an ActionUrlManager the caller has already resolved, without using any
   * provider.
   */
  public static AuthHelper newInstance(
      com.raltalor.purple.android.actionurls.ActionUrlManager actionUrlManager) {
    return new AuthHelper(actionUrlManager);
  }

  @Override
  public AuthHelper get() {
    return newInstance(actionUrlManagerProvider.get());
  }
}
