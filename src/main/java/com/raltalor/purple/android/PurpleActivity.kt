package com.raltalor.purple.android

/**
 * The activity as its fragments see it.
 */
interface PurpleActivity {
    fun showMessage(message: String)
}
