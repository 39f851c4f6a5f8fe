package com.raltalor.purple.android

/**
 * The component of one [MainActivity]: injects it and its fragments with the app's singletons
 * from the [applicationComponent]; what belongs to the activity alone is created here.
 */
class PurpleActivityComponent(
    val activity: MainActivity,
    private val applicationComponent: PurpleApplicationComponent,
) : AppComponent by applicationComponent
