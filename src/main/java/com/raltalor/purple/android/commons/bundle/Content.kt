/*
 * Makes a bundle page Parcelable by hand. writeToParcel and CREATOR.createFromParcel must handle
 * the fields in exactly the same order and with the same encodings. Booleans travel as the ints 1
 * or 0, the optional sharing pair is preceded by a presence flag, and the language maps go through
 * Parcel's map methods.
 */
package com.raltalor.purple.android.commons.bundle

import android.os.Parcel
import android.os.Parcelable

/**
 * One page of a content bundle's index. Titles, sections and the like map a language code to
 * the text in that language.
 */
data class Content(
    val id: String?,
    val alias: String?,
    val pageLabel: String?,
    val pageIndex: Int,
    val pageNumber: Int,
    val titles: Map<String, String>?,
    val sections: Map<String, String>?,
    val isPreviewContent: Boolean,
    val isPlaceholder: Boolean,
    val targetUrl: String?,
    val isExcludeFromPaging: Boolean,
    val thumbnailUrl: String?,
    val sharing: Sharing?,
    val customData: String?,
    val contentsFitStrategy: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(alias)
        parcel.writeString(pageLabel)
        parcel.writeInt(pageIndex)
        parcel.writeInt(pageNumber)
        parcel.writeMap(titles)
        parcel.writeMap(sections)
        // Any int other than 1 reads back as false.
        parcel.writeInt(if (isPreviewContent) 1 else 0)
        parcel.writeInt(if (isPlaceholder) 1 else 0)
        parcel.writeString(targetUrl)
        parcel.writeInt(if (isExcludeFromPaging) 1 else 0)
        parcel.writeString(thumbnailUrl)
        // Presence flag: the two sharing strings follow only when it is 1, so reader and writer
        // stay aligned whether or not sharing is set.
        parcel.writeInt(if (sharing != null) 1 else 0)
        sharing?.let {
            parcel.writeString(it.text)
            parcel.writeString(it.externalUrl)
        }
        // customData and contentsFitStrategy come after the sharing block; a new field must be
        // added at the same position in createFromParcel.
        parcel.writeString(customData)
        parcel.writeString(contentsFitStrategy)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Content> {
        /**
         * readHashMap returns an untyped map and is deprecated, hence both suppressions. It reads
         * back what writeMap wrote, giving null for a map written as null.
         */
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): Content = Content(
            id = parcel.readString(),
            alias = parcel.readString(),
            pageLabel = parcel.readString(),
            pageIndex = parcel.readInt(),
            pageNumber = parcel.readInt(),
            titles = parcel.readHashMap(String::class.java.classLoader) as Map<String, String>?,
            sections = parcel.readHashMap(String::class.java.classLoader) as Map<String, String>?,
            isPreviewContent = parcel.readInt() == 1,
            isPlaceholder = parcel.readInt() == 1,
            targetUrl = parcel.readString(),
            isExcludeFromPaging = parcel.readInt() == 1,
            thumbnailUrl = parcel.readString(),
            sharing = if (parcel.readInt() == 1) Sharing(parcel.readString(), parcel.readString()) else null,
            customData = parcel.readString(),
            contentsFitStrategy = parcel.readString()
        )

        override fun newArray(size: Int): Array<Content?> = arrayOfNulls(size)
    }
}
