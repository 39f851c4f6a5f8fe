package com.raltalor.purple.android

/**
 * The component of one [MainActivity]: injects it and its fragments with the app's singletons
 * from the [applicationComponent]; what belongs to the activity alone is created here.
 */
class PurpleActivityComponent(
    val activity: MainActivity,
    private val applicationComponent: PurpleApplicationComponent,
) : AppComponent by applicationComponent {

    /** Pauses the timers of the activity's web view while the app is in the background. */
    val webViewLifecycleManager = com.raltalor.purple.android.ui.WebViewLifecycleManagerFactory.newInstance(
        activity, applicationComponent.appLifecycleManager, applicationComponent.dispatcherProvider,
    )
}
