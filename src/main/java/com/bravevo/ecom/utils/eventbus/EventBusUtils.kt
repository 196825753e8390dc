package com.bravevo.ecom.utils.eventbus

import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * Shortcuts to the default EventBus. The safe* forms log a failure instead of throwing, and
 * (un)register only when the subscriber is not yet (or still) registered.
 */
object EventBusUtils {
    private val bus: EventBus
        get() = EventBus.getDefault()

    fun register(subscriber: Any) = bus.register(subscriber)

    fun unregister(subscriber: Any) = bus.unregister(subscriber)

    fun post(event: Any) = bus.post(event)

    fun removeStickyEventsOfType(eventType: Class<*>) {
        bus.removeStickyEvent(eventType)
    }

    fun safeRegister(subscriber: Any) = safely { if (!bus.isRegistered(subscriber)) bus.register(subscriber) }

    fun safeUnregister(subscriber: Any) = safely { if (bus.isRegistered(subscriber)) bus.unregister(subscriber) }

    fun safePost(event: Any) = safely { bus.post(event) }

    fun safePostStikcy(event: Any) = safely { bus.postSticky(event) }

    private fun safely(action: () -> Unit) {
        try {
            action()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }
}
