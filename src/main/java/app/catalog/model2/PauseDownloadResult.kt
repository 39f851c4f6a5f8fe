package app.catalog.model2

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.ui.web.catalog.PauseDownloadError

/**
 * A result of pausing a download.
 *
 * @property success Indicates if the operation was successful
 * @property errorCode An error code that provides explanatory details about a failure.
 */
data class PauseDownloadResult(
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("errorCode")
    val errorCode: PauseDownloadError? = null
)
