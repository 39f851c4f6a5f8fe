/*
 * Converts content-bundle records into the Gson-annotated bridge classes: a Content into an
 * IssuePage, and a NavigationNode into a TocEntry. Localized fields go through
 * ContentBundleUtils.getLocalizedText. URL fields go through stripSchemeOf only when they are
 * present, so a null URL stays null.
 */
package bridge

import com.raltalor.purple.android.commons.bundle.Content
import com.raltalor.purple.android.commons.bundle.ContentBundleUtils
import com.raltalor.purple.android.commons.bundle.NavigationNode
import com.raltalor.purple.android.ui.web.stripSchemeOf

/**
 * shortTitle is filled from the localized sections text. sharingEnabled is true whenever a sharing
 * object exists, even if its text and URL are null.
 */
fun Content.toIssuePage() = IssuePage(
    id = id,
    pageIndex = pageIndex,
    pageNumber = pageNumber,
    pageLabel = pageLabel,
    title = ContentBundleUtils.getLocalizedText(titles),
    shortTitle = ContentBundleUtils.getLocalizedText(sections),
    alias = alias,
    showPurchaseSuggestion = isPreviewContent,
    placeholder = isPlaceholder,
    targetURL = targetUrl?.stripSchemeOf(),
    excludeFromPaging = isExcludeFromPaging,
    thumbnailURL = thumbnailUrl?.stripSchemeOf(),
    sharingEnabled = sharing != null,
    sharingText = sharing?.text,
    sharingURL = sharing?.externalUrl,
    customData = customData
)

/**
 * shortTitle is copied as-is, unlike the three localized text fields.
 */
fun NavigationNode.toTocEntry() = TocEntry(
    pageId = pageId,
    pageAlias = pageAlias,
    title = ContentBundleUtils.getLocalizedText(titles),
    section = ContentBundleUtils.getLocalizedText(sections),
    shortTitle = shortTitle,
    teaser = ContentBundleUtils.getLocalizedText(descriptions),
    thumbnailURL = iconUrl?.stripSchemeOf()
)
