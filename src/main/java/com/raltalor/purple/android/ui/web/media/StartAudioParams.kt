package com.raltalor.purple.android.ui.web.media

import com.google.gson.annotations.SerializedName

// Param to start the audio with a url and optional display name
data class StartAudioParams(
    @SerializedName("url") val url: String?,
    @SerializedName("displayName") val displayName: String?
)
