/*
 * Gives an optional element reference by alias or id, plus an alignment; both default to null.
 */
package catalog.state

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.ui.web.content.ElementAlignment

data class InitialElement(
    @SerializedName("aliasOrId") val aliasOrId: String? = null,
    @SerializedName("alignment") val alignment: ElementAlignment? = null,
)
