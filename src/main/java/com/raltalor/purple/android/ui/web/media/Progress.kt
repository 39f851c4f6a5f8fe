package com.raltalor.purple.android.ui.web.media

import com.google.gson.annotations.SerializedName

/**
 * Callback Data Structs
 */

data class Progress(
    @SerializedName("currentTime")
    val currentTime: Long = 0,
    @SerializedName("duration")
    val duration: Long = -1,
    @SerializedName("bufferedTime")
    val bufferedTime: Long = 0
)
