/*
 * Data class holding one product id string, empty when not supplied.
 */
package com.bravevo.ecom.utils.eventbus

data class EBNotifDeepLinkProduct(val productId: String = "")
