/*
 * A storage row that can also travel in a Parcel. writeToParcel writes id, path and the type's
 * name in that order, and CREATOR reads them back in the same order, turning the name into a
 * StorageType.
 */
package com.raltalor.purple.android.content.manager.database

import android.os.Parcel
import android.os.Parcelable

/**
 * A place on the device where content is kept (storages table).
 */
data class Storage(
    val id: String,
    val path: String,
    val type: StorageType
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(path)
        parcel.writeString(type.name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Storage> {
        /**
         * Throws when a string read is null or the name is not a StorageType.
         */
        override fun createFromParcel(parcel: Parcel): Storage =
            Storage(parcel.readString()!!, parcel.readString()!!, StorageType.valueOf(parcel.readString()!!))

        override fun newArray(size: Int): Array<Storage?> = arrayOfNulls(size)
    }
}
