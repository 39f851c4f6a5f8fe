/*
 * Supplies the error text for a request with no valid contents.
 */
package com.raltalor.purple.android.ui.web.content

internal object NoValidContentsMessage : () -> String {
    override fun invoke(): String = "No valid contents provided"
}
