/*
 * Carries what the reader needs to open content across a Parcel, written and read by hand.
 * writeToParcel and createFromParcel must keep the same field order, because a Parcel is read back
 * by position. The initial page is a nested Parcelable with its own CREATOR, while TrackingConfig
 * is flattened into four fields of the outer parcel.
 */
package com.raltalor.purple.android.kiosk

import android.os.Parcel
import android.os.Parcelable

/**
 * What the reader opens (the content loader destination's argument): the content, how its
 * opening is tracked, the page to show first, and the catalog's version, alias and publication
 * of its issue.
 */
data class OpenContentParams(
    val id: String,
    val name: String,
    val isPreview: Boolean,
    val trackingConfig: TrackingConfig = TrackingConfig(),
    val initialPage: InitialPageInfo? = null,
    val version: Int = 1,
    val alias: String? = null,
    val publicationId: String = ""
) : Parcelable {

    /**
     * Where the opening came from and the custom dimensions that go with the reader's events.
     */
    data class TrackingConfig(
        val source: String? = null,
        val parameters: String? = null,
        val customDimensions: Map<String, String> = emptyMap(),
        val trackingName: String? = null
    )

    /**
     * The page to show first, by id, alias or page index (in that order), optionally scrolled to
     * an element.
     */
    data class InitialPageInfo(
        val id: String? = null,
        val alias: String? = null,
        val pageIndex: Int? = null,
        val elementInfo: InitialElementInfo? = null
    ) : Parcelable {

        /**
         * InitialElementInfo is not Parcelable; its two fields are written inline by the enclosing
         * writeToParcel.
         */
        data class InitialElementInfo(
            val elementId: String,
            val alignment: ContentElementAlignment
        ) {
            enum class ContentElementAlignment {
                TOP_LEFT, TOP_CENTER, TOP_RIGHT,
                CENTER_LEFT, CENTER_CENTER, CENTER_RIGHT,
                BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(alias)
            parcel.writeValue(pageIndex)
            parcel.writeString(elementInfo?.elementId)
            // The element goes in as two strings, the id then the alignment's enum name; a missing
            // element writes two nulls.
            parcel.writeString(elementInfo?.alignment?.name)
        }

        /**
         * No file descriptors are carried, so no content flags.
         */
        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<InitialPageInfo> {
            override fun createFromParcel(parcel: Parcel): InitialPageInfo {
                val id = parcel.readString()
                val alias = parcel.readString()
                // readValue matches writeValue, which records a null, so a missing page index
                // comes back as null rather than 0.
                val pageIndex = parcel.readValue(Int::class.java.classLoader) as Int?
                val elementId = parcel.readString()
                val alignment = parcel.readString()
                val elementInfo = elementId?.let {
                    // An element is rebuilt only when its id was written; the alignment name is
                    // then expected to be present, and valueOf turns it back into the enum
                    // constant.
                    InitialElementInfo(it, InitialElementInfo.ContentElementAlignment.valueOf(alignment!!))
                }
                return InitialPageInfo(id, alias, pageIndex, elementInfo)
            }

            override fun newArray(size: Int): Array<InitialPageInfo?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeInt(if (isPreview) 1 else 0)
        parcel.writeString(trackingConfig.source)
        parcel.writeString(trackingConfig.parameters)
        parcel.writeMap(trackingConfig.customDimensions)
        parcel.writeString(trackingConfig.trackingName)
        // A null initialPage is written as null, and readParcelable returns null for it.
        parcel.writeParcelable(initialPage, flags)
        parcel.writeInt(version)
        parcel.writeString(alias)
        parcel.writeString(publicationId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<OpenContentParams> {
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): OpenContentParams {
            val id = parcel.readString()!!
            val name = parcel.readString()!!
            // isPreview travels as an int, 1 for true.
            val isPreview = parcel.readInt() == 1
            val source = parcel.readString()
            val parameters = parcel.readString()
            // readHashMap's untyped result is cast to a String map; the cast is unchecked and
            // relies on the map that writeMap stored.
            val customDimensions = parcel.readHashMap(String::class.java.classLoader) as Map<String, String>
            val trackingName = parcel.readString()
            val initialPage = parcel.readParcelable<InitialPageInfo>(InitialPageInfo::class.java.classLoader)
            // The last three fields are read inside the argument list, in the order version,
            // alias, publicationId that writeToParcel used; Kotlin evaluates the arguments from
            // left to right.
            return OpenContentParams(
                id,
                name,
                isPreview,
                TrackingConfig(source, parameters, customDimensions, trackingName),
                initialPage,
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<OpenContentParams?> = arrayOfNulls(size)
    }
}
