package com.bravevo.ecom.db.model

import com.google.gson.annotations.SerializedName

/**
 * A tappable link of an ad or banner: type names the target screen, data its id; image is shown.
 */
class MagicLink(
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("data")
    var data: String? = null,
    @SerializedName("image")
    var image: String? = null
)
