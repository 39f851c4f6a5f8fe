package com.raltalor.purple.android.ui.web.catalog

/**
 * Why an issue could not be deleted.
 */
enum class DeleteIssueError {
    NOT_FOUND
}
