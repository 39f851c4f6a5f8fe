package com.raltalor.purple.android.lifecycle

/**
 * A step of the app's lifecycle, as [services.LifecycleService] reports it.
 */
enum class AppLifecycleEvent {
    Started,
    Resumed,
    Paused,
    Stopped,
}
