/*
 * Key/value pair that the place picker returns inside its result intent, made Parcelable so it can
 * travel as an extra.
 */
package com.bravevo.ecom.activities.address

import android.os.Parcel
import android.os.Parcelable

data class PickerSelectedItem(
    var key: String = "",
    var value: String = ""
): Parcelable {

    /**
     * Reads the two strings in the same order, key then value, that writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PickerSelectedItem> {
        override fun createFromParcel(parcel: Parcel): PickerSelectedItem {
            return PickerSelectedItem(parcel)
        }

        override fun newArray(size: Int): Array<PickerSelectedItem?> {
            return arrayOfNulls(size)
        }
    }
}
