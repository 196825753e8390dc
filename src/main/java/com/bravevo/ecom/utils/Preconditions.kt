/*
 * Null checks that return the argument typed as non-null, or throw NullPointerException with an
 * optional message.
 */
package com.bravevo.ecom.utils

object Preconditions {
    fun <T> checkNotNull(reference: T?): T {
        if (reference == null) {
            throw NullPointerException()
        }
        return reference
    }

    fun <T> checkNotNull(reference: T?, errorMessage: String?): T {
        if (reference == null) {
            throw NullPointerException(errorMessage)
        }
        return reference
    }
}
