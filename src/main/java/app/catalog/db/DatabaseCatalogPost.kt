package app.catalog.db

/**
 * A post stored in the local catalog.
 */
data class DatabaseCatalogPost(
    val id: String,
    val version: Int,
    val name: String,
    val publicationId: String
)
