package params

import com.google.gson.annotations.SerializedName

/**
 * The metadata keys a page asks for; null asks for all.
 */
data class MetadataParams(@SerializedName("keys") val keys: List<String>? = null)
