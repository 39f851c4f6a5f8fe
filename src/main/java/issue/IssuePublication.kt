package issue

import com.raltalor.purple.android.catalog.db.catalog.CatalogPublicationTocStyle

/**
 * The publication of an opened issue: its name, the properties its tracking hits carry and how
 * its table of contents looks.
 */
data class IssuePublication(
    val id: String,
    val name: String = "",
    val trackingProperties: Map<String, String> = emptyMap(),
    val tocStyle: CatalogPublicationTocStyle = CatalogPublicationTocStyle.SMALL,
    val isTocFloating: Boolean = false
)
