package model

/**
 * A kiosk publication (publications table).
 */
data class Publication(
    val id: String,
    val sortIndex: Int,
    val currentIssueId: String,
    val isPrintSubscriptionEnabled: Boolean,
    val isFreeConsumable: Boolean,
    val isHideInNativeKiosk: Boolean,
    val displayDescription: String,
    val displayName: String,
    val thumbnailUrl: String
)
