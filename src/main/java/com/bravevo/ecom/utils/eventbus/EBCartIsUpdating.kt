package com.bravevo.ecom.utils.eventbus

/**
 * Posted while cart changes are being sent (true) and when they are done (false).
 */
data class EBCartIsUpdating(val isUpdating: Boolean = false)
