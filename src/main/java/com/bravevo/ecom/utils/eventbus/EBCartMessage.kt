package com.bravevo.ecom.utils.eventbus

/**
 * Posted when the stored cart changes; carries the cart's product count.
 */
data class EBCartMessage(val cartProductsNumber: Int = 0)
