/*
 * Converts catalog database rows and issue state models into the serializable types of this
 * package. An issue state is first reduced to a CatalogContentState. The bundle, issue and post
 * mappers then attach that state to a LocalCatalogContent tagged with a fixed content type.
 */
package catalog.state

import app.catalog.db.BundleContent
import app.catalog.db.DatabaseCatalogIssue
import app.catalog.db.DatabaseCatalogPost
import app.catalog.db.PreviewIssueContent
import app.catalog.model.CatalogIssueState
import com.raltalor.purple.android.catalog.graphql.ContentType

fun CatalogIssueState.toCatalogContentState():CatalogContentState {
    // The issue's issueId becomes the state's contentId. Arguments are positional, so their order
    // must match the constructor's field order.
    return CatalogContentState(issueId, installState, updateAvailable, downloading, progress, error)
}

fun BundleContent.bundleToLocalContent(state:CatalogContentState): LocalCatalogContent {
    return LocalCatalogContent(id, version, name, publicationId, ContentType.BUNDLE, state)
}

fun DatabaseCatalogIssue.issueToLocalContent(state:CatalogContentState):LocalCatalogContent {
    return LocalCatalogContent(id, version, name, publicationId, ContentType.ISSUE, state);
}

fun DatabaseCatalogPost.postToLocalContent(state:CatalogContentState):LocalCatalogContent {
    return LocalCatalogContent(id, version, name, publicationId, ContentType.POST, state);
}

fun PreviewIssueContent.previewIssueToPreviewContent(previewIssueState:CatalogIssueState): LocalCatalogPreviewContent {
    return LocalCatalogPreviewContent(id, version, publicationId, contentId, previewIssueState.toCatalogContentState())
}
