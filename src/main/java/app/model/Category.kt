package app.model

/**
 * A kiosk category, a row of the categories table; parentId links a sub-category.
 */
data class Category(
    val id: String,
    val name: String,
    val thumbnailUrl: String,
    val parentId: String?
)
