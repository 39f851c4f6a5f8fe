package app.catalog.db

/**
 * A bundle stored in the local catalog.
 */
data class BundleContent(
    val id: String,
    val version: Int,
    val name: String,
    val publicationId: String,
    val posts: List<DatabaseCatalogPost> = emptyList(),
)
