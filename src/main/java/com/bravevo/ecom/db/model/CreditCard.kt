/*
 * Carries card details for a payment and lets them travel in a Parcel between Android components.
 * Gson maps each property to its JSON key. Parceling writes the seven fields in a fixed order, and
 * the Parcel constructor reads them back in that order. After a round trip only id can be null;
 * the other strings come back empty instead.
 */
package com.bravevo.ecom.db.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The card of a payment, the body of PayWithThreeD. id is a stored card's id, null for a new card.
 */
data class CreditCard(
    @SerializedName("id") var id: String?,
    @SerializedName("holderName") var holderName: String,
    @SerializedName("number") var number: String,
    @SerializedName("expireMonth") var expireMonth: String,
    @SerializedName("expireYear") var expireYear: String,
    @SerializedName("isThreeD") var isThreeD: Boolean,
    @SerializedName("cvv") var cvv: String
) : Parcelable {

    // Reads in the order writeToParcel writes.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt() != 0,
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(holderName)
        parcel.writeString(number)
        parcel.writeString(expireMonth)
        parcel.writeString(expireYear)
        // isThreeD goes into the parcel as 1 or 0, and any nonzero value reads back as true.
        parcel.writeInt(if (isThreeD) 1 else 0)
        parcel.writeString(cvv)
    }

    /**
     * Returns 0 because the card holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * A companion object named CREATOR gives Java the static CREATOR field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<CreditCard> {
        override fun createFromParcel(parcel: Parcel): CreditCard = CreditCard(parcel)

        /**
         * The array slots start null.
         */
        override fun newArray(size: Int): Array<CreditCard?> = arrayOfNulls(size)
    }
}
