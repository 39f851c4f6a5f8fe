package com.raltalor.purple.android.commons.bundle

/**
 * A downloaded issue as the reader opens it: the index of its pages.
 */
data class ContentBundle(
    val index: Index
)

/**
 * The pages of a content bundle, in reading order.
 */
data class Index(
    val contents: List<Content>
) {
    fun findContentById(id: String?): Content? = contents.firstOrNull { it.id == id }

    fun findContentByAlias(alias: String?): Content? = contents.firstOrNull { it.alias == alias }

    fun findContentByPageIndex(pageIndex: Int): Content? = contents.firstOrNull { it.pageIndex == pageIndex }
}
