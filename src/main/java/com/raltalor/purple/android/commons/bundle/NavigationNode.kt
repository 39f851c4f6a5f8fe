package com.raltalor.purple.android.commons.bundle

/**
 * One entry of a bundle's navigation (table of contents), pointing at a page by id or alias.
 */
data class NavigationNode(
    val pageId: String?,
    val pageAlias: String?,
    val titles: Map<String, String>?,
    val sections: Map<String, String>?,
    val shortTitle: String?,
    val descriptions: Map<String, String>?,
    val iconUrl: String?
)
