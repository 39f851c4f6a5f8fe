package com.raltalor.purple.android.catalog.graphql

import app.catalog.model.CatalogIssueState
import app.catalog.model.DefaultCatalogIssue

/**
 * The issue's state, reported for [issueId].
 */
fun DefaultCatalogIssue.toCatalogIssueState(issueId: String): CatalogIssueState = state.copy(issueId = issueId)
