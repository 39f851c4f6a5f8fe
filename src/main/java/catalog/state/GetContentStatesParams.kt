/*
 * Holds an optional list of content id and version pairs, null by default.
 */
package catalog.state

import com.google.gson.annotations.SerializedName

data class GetContentStatesParams(
    @SerializedName("contents") val contents: List<ContentVersion>? = null,
)
