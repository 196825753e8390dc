/*
 * Turns the string's hash code into a hex colour string; "a" hashes to 97, giving "#000061".
 */
package com.bravevo.ecom.utils

val String.hexColorCode: String?
    get() {
        return try {
            String.format("#%06X", hashCode())
        } catch (e: Exception) {
            null
        }
    }
