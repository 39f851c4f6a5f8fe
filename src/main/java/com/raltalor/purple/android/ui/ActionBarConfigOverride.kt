package com.raltalor.purple.android.ui

import android.os.Parcel
import android.os.Parcelable

/**
 * What a screen's caller changes of its action bar: whether it can be swiped away and whether the
 * app menu is locked; null keeps the screen's own choice.
 */
data class ActionBarConfigOverride(val swipeable: Boolean?, val lockAppMenu: Boolean?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(swipeable)
        parcel.writeValue(lockAppMenu)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ActionBarConfigOverride> {
        override fun createFromParcel(parcel: Parcel) = ActionBarConfigOverride(
            parcel.readValue(Boolean::class.java.classLoader) as Boolean?,
            parcel.readValue(Boolean::class.java.classLoader) as Boolean?,
        )

        override fun newArray(size: Int): Array<ActionBarConfigOverride?> = arrayOfNulls(size)
    }
}
