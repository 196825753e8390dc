/*
 * City is a Gson model of a city and its districts; findCityInList returns the index of the first
 * city whose name matches.
 */
package com.bravevo.ecom.db.model

import com.google.gson.annotations.SerializedName

class City {
    @SerializedName("Id")
    var id: Long? = null
    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Districts")
    var districts: List<District>? = emptyList()

    companion object {

        @JvmStatic
        fun findCityInList(cities: @JvmSuppressWildcards List<City>, cityString: String): Int {
            // Names are compared ignoring case, a null name never matches, and -1 means no match.
            cities.forEachIndexed { index, city ->
                if (city.name.equals(cityString, ignoreCase = true)) return index
            }
            return -1
        }

    }
}
