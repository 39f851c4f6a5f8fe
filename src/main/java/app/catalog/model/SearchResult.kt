package app.catalog.model

import com.raltalor.purple.android.catalog.graphql.ContentType

/**
 * One hit of a search, tagged with the type of content it found.
 */
interface SearchResult {
    val contentType: ContentType
}
