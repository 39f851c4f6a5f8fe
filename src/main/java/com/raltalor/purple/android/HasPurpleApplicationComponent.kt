package com.raltalor.purple.android

/**
 * The application, which holds the app-wide component.
 */
interface HasPurpleApplicationComponent {
    val purpleApplicationComponent: PurpleApplicationComponent
}
