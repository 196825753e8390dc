/*
 * Pairs an integer type with a string payload that Gson reads from JSON.
 */
package com.bravevo.ecom.db.model.core

import com.google.gson.annotations.SerializedName

data class CTarget(

        @field:SerializedName("type")
        val type: Int?,

        @field:SerializedName("payload")
        val payload: String?

) : CBaseAd()
