package app.model

/**
 * A kiosk issue, a row of the kiosk database's issues table.
 */
data class Issue(
    val id: String,
    val externalId: String?,
    val alias: String?,
    val sortIndex: Int,
    val version: Int,
    val isComingSoon: Boolean,
    val contentLength: Long,
    val publicationDate: Long,
    val numberOfPages: Int,
    val isPaid: Boolean,
    val isLocked: Boolean,
    val isForceContentPageShareEnabled: Boolean,
    val isContentShareIconDisabled: Boolean,
    val tags: Set<String>,
    val categories: Set<String>,
    val publicationId: String,
    val displayDescription: String,
    val displayName: String,
    val thumbnailUrl: String,
    val productId: String?
)
