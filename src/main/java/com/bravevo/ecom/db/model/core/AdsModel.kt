/*
 * Groups the popup, slider, carousel and icon ad lists that Gson reads from one JSON object.
 */
package com.bravevo.ecom.db.model.core

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so keys missing from the JSON give empty lists, while an explicit
 * JSON null still gives null.
 */
data class AdsModel(
        @field:SerializedName("popups")
        var popups: List<CPopup>? = emptyList(),

        @field:SerializedName("sliders")
        var sliders: List<CSlider>? = emptyList(),

        @field:SerializedName("carousels")
        var carousels: List<CCarousel>? = emptyList(),

        @field:SerializedName("icons")
        var icons: List<CIcon>? = emptyList()
)
