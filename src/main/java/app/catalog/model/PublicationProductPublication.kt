/*
 * Links a publication id to its unlockable contents, kept both as UnlockableContent and as
 * UnlockableIssue lists. The secondary constructor takes only the contents and builds the issue
 * list from them.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class PublicationProductPublication(
    @SerializedName("publicationId")
    val publicationId: String,

    @SerializedName("unlockableContents")
    val unlockableContents: List<UnlockableContent>,

    @SerializedName("totalCount")
    val totalCount: Int?,

    @SerializedName("unlockableIssues")
    val unlockableIssues: List<UnlockableIssue>
) {
    /**
     * Builds one UnlockableIssue per content, in the same order, copying id, name,
     * publicationDate, publicationId and thumbnails. totalCount passes through unchanged, null
     * included.
     */
    constructor(
        publicationId: String,
        unlockableContents: List<UnlockableContent>,
        totalCount: Int?
    ) : this(
        publicationId = publicationId,
        unlockableContents = unlockableContents,
        totalCount = totalCount,
        unlockableIssues = unlockableContents.map {
            // A null productId becomes an empty string.
            UnlockableIssue(
                id = it.id,
                name = it.name,
                publicationDate = it.publicationDate,
                productId = it.productId ?: "",
                publicationId = it.publicationId,
                thumbnails = it.thumbnails
            )
        }
    )
}
