/*
 * Passes the given path segments straight to the repository lookup on the caller's context, with
 * no JSON parsing or dispatcher switch.
 */
package com.raltalor.purple.android.ui.web.catalog

import app.catalog.model.PathSegmentLookupResult
import app.catalog.model2.LookupPathSegmentsParams

suspend fun CatalogJavaScriptInterface.lookupPathSegments(
    params: LookupPathSegmentsParams
): List<PathSegmentLookupResult> = repository.lookupPathSegments(
    pathSegments = params.pathSegments,
)
