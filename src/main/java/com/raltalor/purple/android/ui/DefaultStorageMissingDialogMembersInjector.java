/*
 * Fills three dependencies of a DefaultStorageMissingDialogFragment by writing directly into its
 * fields: the action URL manager, the issue content manager and the settings manager. Each static
 * inject method assigns exactly one field, and the methods can be called in any order. The
 * constructor stores the matching providers, but the inject methods take values that are already
 * resolved, so the caller must obtain them first.
 */
package com.raltalor.purple.android.ui;

public final class DefaultStorageMissingDialogMembersInjector {
  private final javax.inject.Provider<com.raltalor.purple.android.actionurls.ActionUrlManager> actionUrlManagerProvider;

  private final javax.inject.Provider<com.raltalor.purple.android.kiosk.IssueContentManager> issueContentManagerProvider;

  private final javax.inject.Provider<com.raltalor.purple.android.config.SettingsManager> settingsManagerProvider;

  public DefaultStorageMissingDialogMembersInjector(
      javax.inject.Provider<com.raltalor.purple.android.actionurls.ActionUrlManager> actionUrlManagerProvider,
      javax.inject.Provider<com.raltalor.purple.android.kiosk.IssueContentManager> issueContentManagerProvider,
      javax.inject.Provider<com.raltalor.purple.android.config.SettingsManager> settingsManagerProvider) {
    this.actionUrlManagerProvider = actionUrlManagerProvider;
    this.issueContentManagerProvider = issueContentManagerProvider;
    this.settingsManagerProvider = settingsManagerProvider;
  }

  /**
   * A plain field assignment: the field must be reachable from this package, and any earlier
   * value, including one set by another inject call, is overwritten.
   */
  public static void injectActionUrlManager(DefaultStorageMissingDialogFragment instance,
      com.raltalor.purple.android.actionurls.ActionUrlManager actionUrlManager) {
    instance.actionUrlManager = actionUrlManager;
  }

  public static void injectIssueContentManager(DefaultStorageMissingDialogFragment instance,
      com.raltalor.purple.android.kiosk.IssueContentManager issueContentManager) {
    instance.issueContentManager = issueContentManager;
  }

  public static void injectSettingsManager(DefaultStorageMissingDialogFragment instance,
      com.raltalor.purple.android.config.SettingsManager settingsManager) {
    instance.settingsManager = settingsManager;
  }
}
