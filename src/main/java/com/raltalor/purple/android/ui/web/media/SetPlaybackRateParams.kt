package com.raltalor.purple.android.ui.web.media

import com.google.gson.annotations.SerializedName

// Sets the playback rate of the audio
data class SetPlaybackRateParams(@SerializedName("playbackRate") val playbackRate: Float?)
