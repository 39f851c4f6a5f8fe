package com.raltalor.purple.android.ui.web.catalog

/**
 * [Function0] implementation for creating a lazy message describing what's wrong if an issueId is
 * not set.
 */
internal object NoIssueIdMessage : () -> String {
    /**
     * One shared instance, and the string is only produced when invoked.
     */
    override fun invoke() = "No issueId provided"
}
