/*
 * Slider entry holding an image URL and its magic link; fromCoreSlider copies exactly those two
 * fields from a core slider.
 */
package com.bravevo.ecom.db.model

import com.bravevo.ecom.db.model.core.CSlider
import com.google.gson.annotations.SerializedName

class SliderItem(
    @SerializedName("imageUrl")
    var imageUrl: String? = null,
    @SerializedName("magicLink")
    var magicLink: MagicLink? = null
) {
    companion object {
        @JvmStatic
        fun fromCoreSlider(slider: CSlider): SliderItem = SliderItem(slider.imageUrl, slider.magicLink)
    }
}
