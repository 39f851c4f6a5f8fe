/*
 * Fills three dependencies of an ExternalStorageFoundDialogFragment by writing directly into its
 * fields: the action URL manager, the issue content manager and the settings manager. Each static
 * inject method assigns exactly one field, and the methods can be called in any order. The
 * constructor stores the matching providers, but the inject methods take values that are already
 * resolved, so the caller must obtain them first.
 */
package com.raltalor.purple.android.ui;

public final class ExternalStorageFoundDialogMembersInjector {
  private final javax.inject.Provider<com.raltalor.purple.android.actionurls.ActionUrlManager> actionUrlManagerProvider;

  private final javax.inject.Provider<com.raltalor.purple.android.kiosk.IssueContentManager> issueContentManagerProvider;

  private final javax.inject.Provider<com.raltalor.purple.android.config.SettingsManager> settingsManagerProvider;

  public ExternalStorageFoundDialogMembersInjector(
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
  public static void injectActionUrlManager(ExternalStorageFoundDialogFragment instance,
      com.raltalor.purple.android.actionurls.ActionUrlManager actionUrlManager) {
    instance.actionUrlManager = actionUrlManager;
  }

  public static void injectIssueContentManager(ExternalStorageFoundDialogFragment instance,
      com.raltalor.purple.android.kiosk.IssueContentManager issueContentManager) {
    instance.issueContentManager = issueContentManager;
  }

  public static void injectSettingsManager(ExternalStorageFoundDialogFragment instance,
      com.raltalor.purple.android.config.SettingsManager settingsManager) {
    instance.settingsManager = settingsManager;
  }
}
