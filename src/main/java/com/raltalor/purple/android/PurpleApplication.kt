package com.raltalor.purple.android

import android.app.Application
import io.github.inflationx.viewpump.ViewPump

/**
 * The app. It holds the app-wide component, which its activities build theirs from.
 */
class PurpleApplication : Application(), HasPurpleApplicationComponent {

    /**
     * Made in onCreate; a test may replace it before it starts an activity.
     */
    override lateinit var purpleApplicationComponent: PurpleApplicationComponent

    override fun onCreate() {
        super.onCreate()
        ViewPump.init(ViewPump.builder().build())
        purpleApplicationComponent = PurpleApplicationComponent(this)
    }
}
