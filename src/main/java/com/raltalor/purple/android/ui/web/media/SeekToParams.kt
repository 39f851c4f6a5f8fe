package com.raltalor.purple.android.ui.web.media

import com.google.gson.annotations.SerializedName

// Move to the desired position of the audio
data class SeekToParams(@SerializedName("time") val time: Long?)
