package model

/**
 * A named value of an issue, publication, subscription or category (properties table).
 */
data class Property(
    val id: String,
    val name: String,
    val value: String
) {
    var issueId: String? = null
    var publicationId: String? = null
    var subscriptionId: String? = null
    var categoryId: String? = null
}
