package com.raltalor.purple.android.commons.bundle

/**
 * One page of a content bundle's index. Titles, sections and the like map a language code to
 * the text in that language.
 */
data class Content(
    val id: String?,
    val alias: String?,
    val pageLabel: String?,
    val pageIndex: Int,
    val pageNumber: Int,
    val titles: Map<String, String>?,
    val sections: Map<String, String>?,
    val isPreviewContent: Boolean,
    val isPlaceholder: Boolean,
    val targetUrl: String?,
    val isExcludeFromPaging: Boolean,
    val thumbnailUrl: String?,
    val sharing: Sharing?,
    val customData: String?
)
