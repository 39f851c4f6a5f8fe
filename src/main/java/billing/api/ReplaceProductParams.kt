/*
 * Gson-mapped parameters nested in SubscribeParams: a nullable oldProductId and a nullable
 * ProrationMode value.
 */
package billing.api

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.kiosk.purple.billing.ProrationMode

data class ReplaceProductParams(
    @SerializedName("oldProductId")
    val oldProductId: String?,
    @SerializedName("prorationMode")
    val prorationMode: ProrationMode?
)
