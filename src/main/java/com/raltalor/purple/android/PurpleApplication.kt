package com.raltalor.purple.android

import android.app.Application
import io.github.inflationx.viewpump.ViewPump

/**
 * The app. It holds the app-wide component, which its activities build theirs from.
 */
class PurpleApplication : Application(), HasPurpleApplicationComponent {

    /**
     * The app's entitlement manager (PurpleEntitlementManager, issue 6) is not in the build yet:
     * until it is, whoever starts the app sets this component, made with an entitlement manager.
     * Once it is, onCreate creates the component here with it.
     */
    override lateinit var purpleApplicationComponent: PurpleApplicationComponent

    override fun onCreate() {
        super.onCreate()
        ViewPump.init(ViewPump.builder().build())
    }
}
