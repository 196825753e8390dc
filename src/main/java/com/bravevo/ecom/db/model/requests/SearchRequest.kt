package com.bravevo.ecom.db.model.requests

import com.google.gson.annotations.SerializedName

/**
 * query is matched against product names and barcodes.
 */
data class SearchRequest(
    @SerializedName("query") var query: String? = null
) {
    companion object {
        @JvmStatic
        fun qrcodeSearchRequest(query: String): SearchRequest = SearchRequest(query)
    }
}
