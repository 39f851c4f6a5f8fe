/*
 * Supplies the log text for when issue details cannot be fetched and only local issues are shown.
 */
package com.raltalor.purple.android.ui.web.content

private class FilteredIssuesFallbackMessage(private val exception: Exception) : () -> String {
    override fun invoke(): String =
        "Error getting issue details, falling back to local issues only: ${exception.message}"
}
