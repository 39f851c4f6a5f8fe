/*
 * Supplies the error text for a request that has no contentId.
 */
package com.raltalor.purple.android.ui.web.content

internal object NoContentIdMessage : () -> String {
    override fun invoke(): String = "No contentId provided"
}
