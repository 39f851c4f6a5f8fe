/*
 * Holds one catalog redirect, read by Gson from JSON keys of the same names.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.RedirectType

/**
 * The code stores target and statusCode as given and checks neither.
 */
data class CatalogRedirect(
    @SerializedName("id")
    val id: String,

    @SerializedName("identifier")
    val identifier: String,

    @SerializedName("type")
    val type: RedirectType,

    @SerializedName("target")
    val target: String,

    @SerializedName("statusCode")
    val statusCode: Int
)
