/*
 * Holds one loyalty gift parsed by Gson from the JSON keys named in each annotation, and lets it
 * pass through Android Parcels. writeToParcel and the Parcel constructor must handle the fields in
 * the same order. CREATOR rebuilds instances through that constructor.
 */
package com.bravevo.ecom.db.model.lylty

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable var, so any key missing from the JSON stays null, and each null
 * must survive parceling; the tags property reads the tagCategory key.
 */
data class Gift(
    @SerializedName("campaignTerms") var campaignTerms: String?,
    @SerializedName("description") var description: String?,
    @SerializedName("tagCategory") var tags: String?,
    @SerializedName("endAt") var endAt: String?,
    @SerializedName("id") var id: String?,
    @SerializedName("images") var images: List<String>?,
    @SerializedName("isActive") var isActive: Boolean?,
    @SerializedName("isApplicable") var isApplicable: Boolean?,
    @SerializedName("isUsed") var isUsed: Boolean?,
    @SerializedName("recordedQuantity") var recordedQuantity: Float?,
    @SerializedName("requiredQuantity") var requiredQuantity: Float?,
    @SerializedName("startAt") var startAt: String?,
    @SerializedName("title") var title: String?
) : Parcelable {
    /**
     * Reads values back in exactly the order writeToParcel writes them. Kotlin evaluates arguments
     * left to right, so each nullable Boolean or Float first consumes its flag int, and consumes
     * its value only when that flag is nonzero.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        if (parcel.readInt() != 0) parcel.readFloat() else null,
        if (parcel.readInt() != 0) parcel.readFloat() else null,
        parcel.readString(),
        parcel.readString()
    )

    // Nullable values are written as a presence flag followed by the value
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(campaignTerms)
        parcel.writeString(description)
        parcel.writeString(tags)
        parcel.writeString(endAt)
        parcel.writeString(id)
        parcel.writeStringList(images)
        isActive?.let {
            parcel.writeInt(1)
            // For example, isUsed = false writes 1 then 0 and reads back as false, while null
            // writes a single 0 and reads back as null.
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        isApplicable?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        isUsed?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        recordedQuantity?.let {
            parcel.writeInt(1)
            parcel.writeFloat(it)
        } ?: parcel.writeInt(0)
        requiredQuantity?.let {
            parcel.writeInt(1)
            parcel.writeFloat(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(startAt)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Gift> =
            object : Parcelable.Creator<Gift> {
                override fun createFromParcel(parcel: Parcel): Gift {
                    return Gift(
                        parcel
                    )
                }

                override fun newArray(size: Int): Array<Gift?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
