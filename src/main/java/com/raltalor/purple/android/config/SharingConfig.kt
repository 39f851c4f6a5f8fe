package com.raltalor.purple.android.config

import com.google.gson.annotations.SerializedName

/**
 * SharingConfig represents the sharing config of an application.
 *
 * @param appUrlTemplate Link template for sharing the full App.
 *
 * @param contentUrlTemplate Link template for sharing content.
 */
data class SharingConfig(
    @SerializedName("appUrlTemplate") val appUrlTemplate: String,
    @SerializedName("contentUrlTemplate") val contentUrlTemplate: String
)
