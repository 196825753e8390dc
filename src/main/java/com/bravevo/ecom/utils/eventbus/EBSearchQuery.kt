/*
 * Holds a nullable search key; the JvmName keeps getSearchKey from clashing with the property's
 * generated getter.
 */
package com.bravevo.ecom.utils.eventbus

data class EBSearchQuery(val searchKey: String? = "") {
    @JvmName("searchKeyValue") fun getSearchKey() = searchKey
}
