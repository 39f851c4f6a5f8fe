/*
 * Holds an author's name and an email that may be null, both mapped by Gson.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class CatalogAuthor(
    @SerializedName("name") val name: String,
    @SerializedName("email") val email: String?
)
