package com.bravevo.ecom.db.model.core

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A user's address. geoNames are its places from the top level down, so the last one is the
 * neighbourhood; geoNameId is that last place's id.
 */
class CAddress(
    @field:SerializedName("id")
    var id: String? = null,
    @field:SerializedName("alias")
    var alias: String? = null,
    @field:SerializedName("fullAddress")
    var fullAddress: String? = null,
    @field:SerializedName("description")
    var description: String? = null,
    @field:SerializedName("geoNameId")
    var geoNameId: String? = null,
    @field:SerializedName("geoNames")
    var geoNames: List<CPlace>? = null
) : Parcelable {

    // Reads in the order writeToParcel writes.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(CPlace.CREATOR)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(alias)
        parcel.writeString(fullAddress)
        parcel.writeString(description)
        parcel.writeString(geoNameId)
        parcel.writeTypedList(geoNames)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CAddress> {
        override fun createFromParcel(parcel: Parcel): CAddress = CAddress(parcel)

        override fun newArray(size: Int): Array<CAddress?> = arrayOfNulls(size)
    }
}
