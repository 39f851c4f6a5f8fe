package com.raltalor.purple.android.web

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * What a web page opened from an issue knows of that issue (see files.IssueBundles).
 */
data class WebFragmentContext(val issueBundle: Bundle?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeBundle(issueBundle)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<WebFragmentContext> {
        override fun createFromParcel(parcel: Parcel) = WebFragmentContext(parcel.readBundle(WebFragmentContext::class.java.classLoader))

        override fun newArray(size: Int): Array<WebFragmentContext?> = arrayOfNulls(size)
    }
}
