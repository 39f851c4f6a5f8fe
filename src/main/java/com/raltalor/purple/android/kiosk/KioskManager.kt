package com.raltalor.purple.android.kiosk

import app.catalog.db.DatabaseCatalogIssue

/**
 * Readies the kiosk's local issues for changes of their content.
 */
class KioskManager(private val issueContentManager: IssueContentManager) {

    /**
     * Stops the issue's download, so that nothing writes its content while it is deleted.
     */
    suspend fun prepareIssue(issue: DatabaseCatalogIssue) = issueContentManager.pause(issue.id, issue.version)
}
