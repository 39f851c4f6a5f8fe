package com.raltalor.purple.android.config

import com.google.gson.annotations.SerializedName

/**
 * Resources configuration for the app configuration.
 *
 * @param url The URL to download the resources from.
 * @param lastModified The time of the last modification of the resources.
 */
data class ResourcesConfig(
    @SerializedName("url") val url: String,
    @SerializedName("lastModified") val lastModified: Long
)
