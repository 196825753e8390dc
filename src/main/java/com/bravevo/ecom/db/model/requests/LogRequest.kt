package com.bravevo.ecom.db.model.requests

import com.google.gson.annotations.SerializedName

/**
 * A search log: the query and its result count, later the product tapped among the results;
 * trackingId ties these together.
 */
data class LogRequest(
    @SerializedName("resultCount") var resultCount: Int = 0,
    @SerializedName("query") var query: String? = null,
    @SerializedName("targetProductId") var targetProductId: String? = null,
    @SerializedName("targetProductName") var targetProductName: String? = null,
    @SerializedName("trackingId") var trackingId: String? = null
)
