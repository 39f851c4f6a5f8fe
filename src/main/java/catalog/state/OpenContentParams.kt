/*
 * Holds options for opening content: issue ids (the list may contain nulls), a start issue,
 * display and tracking settings. Every field is nullable except skipSync, which defaults to false.
 */
package catalog.state

import com.google.gson.annotations.SerializedName

data class OpenContentParams(
    @SerializedName("issueIds") val issueIds: List<String?>? = null,
    @SerializedName("initialIssue") val initialIssue: InitialIssue? = null,
    @SerializedName("skipSync") val skipSync: Boolean = false,
    @SerializedName("config") val config: DisplayConfig? = null,
    @SerializedName("tracking") val tracking: TrackingParams? = null,
)
