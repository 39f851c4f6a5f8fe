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

    fun inject(fragment: AppInitializationErrorDialogFragment)

    fun inject(fragment: AppStatusErrorDialogFragment)

    fun inject(fragment: UpdateRequiredDialogFragment)

    fun inject(fragment: AppInfoFragment)

    fun inject(fragment: WebFragment)

    fun inject(fragment: ConsentManagementFragment)
}
