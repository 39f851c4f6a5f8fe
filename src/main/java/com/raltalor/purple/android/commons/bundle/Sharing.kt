package com.raltalor.purple.android.commons.bundle

/**
 * How a page is shared: the text and the link that go out with it.
 */
data class Sharing(
    val text: String?,
    val externalUrl: String?
)
