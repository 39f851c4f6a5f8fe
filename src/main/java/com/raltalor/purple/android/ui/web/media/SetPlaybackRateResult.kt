package com.raltalor.purple.android.ui.web.media

import com.google.gson.annotations.SerializedName

// Returns the new playback rate
data class SetPlaybackRateResult(@SerializedName("playbackRate") val playbackRate: Float)
