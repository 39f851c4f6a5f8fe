package app.catalog.model2

import app.catalog.model.AppSettingFetchOptions
import app.catalog.model.AppSettingFilter
import com.google.gson.annotations.SerializedName

/**
 * @property filter A restrictive criteria for selecting a subset of all app settings.
 * @property first The number of records to fetch.
 * @property after An opaque string used to implement pagination.
 * @property fetchOptions An object that indicates what fields to fetch.
 */
data class GetAppSettingsParams(
    @SerializedName("filter")
    val filter: AppSettingFilter? = null,
    @SerializedName("first")
    val first: Int? = null,
    @SerializedName("after")
    val after: String? = null,
    @SerializedName("fetchOptions")
    val fetchOptions: AppSettingFetchOptions? = null
)
