/*
 * Data class holding one carrier id string, empty when not supplied.
 */
package com.bravevo.ecom.utils.eventbus

data class EBCarrierChange(val carrierId: String = "")
