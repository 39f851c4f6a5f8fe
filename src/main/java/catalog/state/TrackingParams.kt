package catalog.state

import com.google.gson.annotations.SerializedName

/**
 * How opened content is tracked: its tracking name and extra custom dimensions.
 */
data class TrackingParams(
    @SerializedName("trackingName") val trackingName: String? = null,
    @SerializedName("customDimensions") val customDimensions: Map<String, String>? = null,
)
