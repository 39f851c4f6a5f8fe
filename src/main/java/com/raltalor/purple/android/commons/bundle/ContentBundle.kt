/*
 * Parcels a bundle as its page list followed by an optional navigation block, and rebuilds the
 * Index and Navigation on read. Pages use Content's own parcel code through typed lists.
 * Navigation nodes are written inline, field by field, after a presence flag and a count. Index
 * answers lookups by id, alias or page index, returning the first match in list order.
 */
package com.raltalor.purple.android.commons.bundle

import android.os.Parcel
import android.os.Parcelable

/**
 * A downloaded issue as the reader opens it: the index of its pages and, when the bundle has
 * one, its navigation (table of contents).
 */
data class ContentBundle(
    val index: Index,
    val navigation: Navigation? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes a count and then each Content through Content.writeToParcel; createTypedArrayList
        // reverses this on read.
        parcel.writeTypedList(index.contents)
        parcel.writeInt(if (navigation != null) 1 else 0)
        navigation?.let { nodes ->
            parcel.writeInt(nodes.navigationNodes.size)
            nodes.navigationNodes.forEach { node ->
                parcel.writeString(node.pageId)
                parcel.writeString(node.pageAlias)
                parcel.writeMap(node.titles)
                parcel.writeMap(node.sections)
                parcel.writeString(node.shortTitle)
                parcel.writeMap(node.descriptions)
                parcel.writeString(node.iconUrl)
            }
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ContentBundle> {
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): ContentBundle {
            // The writer always writes a non-null list from index.contents, so the assertion holds
            // for parcels written by this class.
            val contents = parcel.createTypedArrayList(Content.CREATOR)!!
            val navigation = if (parcel.readInt() == 1) {
                // List(n) runs its builder n times in order, reading the node records back in the
                // order they were written.
                Navigation(List(parcel.readInt()) {
                    val loader = String::class.java.classLoader
                    NavigationNode(
                        pageId = parcel.readString(),
                        pageAlias = parcel.readString(),
                        titles = parcel.readHashMap(loader) as Map<String, String>?,
                        sections = parcel.readHashMap(loader) as Map<String, String>?,
                        shortTitle = parcel.readString(),
                        descriptions = parcel.readHashMap(loader) as Map<String, String>?,
                        iconUrl = parcel.readString()
                    )
                })
            } else {
                null
            }
            return ContentBundle(Index(contents), navigation)
        }

        override fun newArray(size: Int): Array<ContentBundle?> = arrayOfNulls(size)
    }
}

/**
 * The pages of a content bundle, in reading order.
 */
data class Index(
    val contents: List<Content>
) {
    /**
     * The first match wins; a null id matches the first page whose id is null.
     */
    fun findContentById(id: String?): Content? = contents.firstOrNull { it.id == id }

    fun findContentByAlias(alias: String?): Content? = contents.firstOrNull { it.alias == alias }

    /**
     * Matches the stored pageIndex field, not the position in contents.
     */
    fun findContentByPageIndex(pageIndex: Int): Content? = contents.firstOrNull { it.pageIndex == pageIndex }
}

/**
 * A bundle's table of contents: its entries in order.
 */
data class Navigation(
    val navigationNodes: List<NavigationNode>
)
