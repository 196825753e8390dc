/*
 * Data class holding one integer index, zero when not supplied.
 */
package com.bravevo.ecom.utils.eventbus

data class EBChangeFragment(val index: Int = 0)
