/*
 * Carries a playback rate that Gson maps to the JSON key "playbackRate".
 */
package com.raltalor.purple.android.ui.web.media

import com.google.gson.annotations.SerializedName

data class GetPlaybackRateResult(
    @SerializedName("playbackRate")
    val playbackRate: Float
)
