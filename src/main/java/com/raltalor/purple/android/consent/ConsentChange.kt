package com.raltalor.purple.android.consent

/**
 * Emitted when the user's consent has changed.
 */
object ConsentChange
