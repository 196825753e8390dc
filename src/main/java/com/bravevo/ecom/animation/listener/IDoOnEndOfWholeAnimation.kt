package com.bravevo.ecom.animation.listener

/**
 * Called once, when a whole (possibly multi-step) animation has ended.
 */
interface IDoOnEndOfWholeAnimation {
    fun doIt()
}
