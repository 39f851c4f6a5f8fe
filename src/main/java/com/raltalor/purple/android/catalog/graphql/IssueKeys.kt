package com.raltalor.purple.android.catalog.graphql

/**
 * Names an issue by its publication and its own id.
 */
data class IssueKeys(val publicationId: String, val issueId: String) {
    companion object {
        fun of(publicationId: String, issueId: String) = IssueKeys(publicationId, issueId)
    }
}
