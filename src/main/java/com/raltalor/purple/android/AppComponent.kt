/*
 * Declares the members-injection entry points. Each inject overload fills the @Inject fields of
 * one activity, fragment or preference type. MainActivity creates one per activity instance in
 * onCreate and calls inject on itself before super.onCreate. The last method gives no injection at
 * all: it hands out a builder for a storytelling sub-component, which the caller configures and
 * builds itself.
 */
package com.raltalor.purple.android

import com.raltalor.purple.android.ui.ConsentManagementFragment
import com.raltalor.purple.android.ui.about.AppInfoFragment
import com.raltalor.purple.android.ui.splash.AppInitializationErrorDialogFragment
import com.raltalor.purple.android.ui.splash.AppStatusErrorDialogFragment
import com.raltalor.purple.android.ui.splash.SplashFragment
import com.raltalor.purple.android.ui.splash.UpdateRequiredDialogFragment
import com.raltalor.purple.android.ui.web.WebFragment

/**
 * Injects the app's singletons into the activities and fragments that ask for them.
 */
interface AppComponent {
    fun inject(activity: MainActivity)

    fun inject(fragment: SplashFragment)

    fun inject(fragment: com.raltalor.purple.android.ui.ExternalStorageFoundDialogFragment)

    fun inject(fragment: com.raltalor.purple.android.ui.DefaultStorageMissingDialogFragment)

    fun inject(fragment: com.raltalor.purple.android.ui.settings.SettingsFragment)

    fun inject(fragment: com.raltalor.purple.android.ui.settings.StorageDeleteDialogFragment)

    fun inject(fragment: com.raltalor.purple.android.ui.settings.DeleteContentProgressDialogFragment)

    fun inject(fragment: com.raltalor.purple.android.ui.settings.MoveContentProgressDialogFragment)

    fun inject(preference: com.raltalor.purple.android.ui.settings.DeleteContentPreference)

    fun inject(preference: com.raltalor.purple.android.ui.settings.IssueCleanupIssueCountPreference)

    fun inject(preference: com.raltalor.purple.android.ui.settings.IssueCleanupMaxDaysPreference)

    fun inject(preference: com.raltalor.purple.android.ui.settings.IssueCleanupModePreference)

    fun inject(preference: com.raltalor.purple.android.ui.settings.MoveContentPreference)

    fun inject(preference: com.raltalor.purple.android.ui.settings.StoragePreference)

    fun inject(preference: com.raltalor.purple.android.ui.settings.TrackingPreference)

    fun inject(fragment: AppInitializationErrorDialogFragment)

    fun inject(fragment: AppStatusErrorDialogFragment)

    fun inject(fragment: UpdateRequiredDialogFragment)

    fun inject(fragment: AppInfoFragment)

    fun inject(fragment: WebFragment)

    fun inject(fragment: ConsentManagementFragment)

    fun inject(fragment: com.raltalor.purple.android.presenter.storytelling.PresenterStorytellingFragment)

    /**
     * Returns a builder rather than a finished component, so the caller can supply the
     * storytelling sub-component's inputs before building it.
     */
    fun contentLoaderComponentBuilder(): com.raltalor.purple.android.presenter.storytelling.StorytellingComponent.Builder
}
