/*
 * A support headline's id and name, both nullable, from JSON.
 */
package com.bravevo.ecom.db.model.core

import com.google.gson.annotations.SerializedName

data class SupportHeadline(
    @field:SerializedName("id")
    val id: String?,
    @field:SerializedName("name")
    val name: String?
)
