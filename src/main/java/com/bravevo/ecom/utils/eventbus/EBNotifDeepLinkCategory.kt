/*
 * Data class holding one category id string, empty when not supplied.
 */
package com.bravevo.ecom.utils.eventbus

data class EBNotifDeepLinkCategory(val categoryId: String = "")
