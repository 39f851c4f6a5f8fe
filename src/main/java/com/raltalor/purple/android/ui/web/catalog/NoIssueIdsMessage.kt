/*
 * A function object that returns the same constant error message on every call.
 */
package com.raltalor.purple.android.ui.web.catalog

internal object NoIssueIdsMessage : () -> String {
    override fun invoke(): String = "No issueIds provided"
}
