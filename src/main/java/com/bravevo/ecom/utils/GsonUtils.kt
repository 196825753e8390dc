/*
 * Gson helpers that serialize to JSON, parse JSON into a reified type through a TypeToken so
 * generic arguments survive, and copy an object by round-tripping it through JSON.
 */
package com.bravevo.ecom.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

inline fun <reified T : Any> T.asJson(): String {
    val gson = Gson()
    return gson.toJson(this, T::class.java)
}

inline fun <reified T> Gson.fromJson(json: String): T =
    fromJson<T>(json, object: TypeToken<T>() {}.type)

inline fun <reified T> copyWithJson(obj: Any): T {
    val gson = Gson()
    return gson.fromJson(
        Gson().toJson(obj, Any::class.java),
        object : TypeToken<T>() {}.type
    )
}
