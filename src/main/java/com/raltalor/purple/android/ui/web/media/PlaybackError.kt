/*
 * Pairs a playback error code with its message; Gson maps both to same-named JSON keys.
 */
package com.raltalor.purple.android.ui.web.media

import com.google.gson.annotations.SerializedName

data class PlaybackError(
    @SerializedName("code")
    val code: String,
    @SerializedName("message")
    val message: String
)
