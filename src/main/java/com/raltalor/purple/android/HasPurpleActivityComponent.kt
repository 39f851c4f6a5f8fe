package com.raltalor.purple.android

/**
 * An activity whose fragments are injected by its component.
 */
interface HasPurpleActivityComponent {
    val purpleActivityComponent: AppComponent
}
