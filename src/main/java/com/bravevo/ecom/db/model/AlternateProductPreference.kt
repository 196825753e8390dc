/*
 * Holds one alternative-product choice (display title, description and numeric key), mapped to
 * JSON by Gson.
 */
package com.bravevo.ecom.db.model

import com.google.gson.annotations.SerializedName

class AlternateProductPreference(
    @field:SerializedName("title")
    var title: String? = "",
    @field:SerializedName("description")
    var description: String? = "",
    @field:SerializedName("key")
    var key: Int? = 0
)
