package app.catalog.db

/**
 * An issue stored in the local catalog.
 */
data class DatabaseCatalogIssue(
    val id: String,
    val version: Int,
    val name: String,
    val publicationId: String
)
