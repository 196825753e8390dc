/*
 * Data class holding one promotion id string, empty when not supplied.
 */
package com.bravevo.ecom.utils.eventbus

data class EBNotifDeepLinkPromotion(val promotionId: String = "")
