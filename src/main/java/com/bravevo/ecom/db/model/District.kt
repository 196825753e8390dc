/*
 * Gson maps the capitalised keys Id and Name onto id and name.
 */
package com.bravevo.ecom.db.model

import com.google.gson.annotations.SerializedName

class District {
    @SerializedName("Id")
    var id: Long? = null
    @SerializedName("Name")
    var name: String? = null
}
