/*
 * Carries a place that Gson reads from JSON and that Android can pass between components as a
 * Parcelable. The Parcel constructor reads the fields back in the same order that writeToParcel
 * writes them.
 */
package com.bravevo.ecom.db.model.core

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CPlace(

        @field:SerializedName("id")
        val id: String?,

        @field:SerializedName("name")
        val name: String?,

        @field:SerializedName("label")
        val label: String?,

        @field:SerializedName("depth")
        val depth: Int?
) : Parcelable {

    /**
     * The read order must match writeToParcel. Depth comes back null when null was written or when
     * the stored value is not an Int.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(label)
        // writeValue keeps a null depth distinct from a number, which a plain int write could not.
        parcel.writeValue(depth)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the static CREATOR field that Android looks up to rebuild
     * a CPlace.
     */
    companion object CREATOR : Parcelable.Creator<CPlace> {
        override fun createFromParcel(parcel: Parcel): CPlace {
            return CPlace(parcel)
        }

        override fun newArray(size: Int): Array<CPlace?> {
            return arrayOfNulls(size)
        }
    }
}
