/*
 * Starts the given work on a new thread for each call and returns at once, keeping no handle to
 * join or cancel it.
 */
package com.bravevo.ecom.utils

object ThreadUtils {
    fun fireNForget(runnable: Runnable?) {
        Thread(runnable).start()
    }

    fun fireNForget(runnable: () -> Unit) {
        Thread(runnable).start()
    }

    /**
     * With canShout true, an exception thrown by the runnable escapes the thread uncaught.
     */
    fun fireNForget(runnable: Runnable, canShout: Boolean) {
        val thread = Thread(Runnable {
            if (canShout) {
                runnable.run()
            } else {
                try {
                    runnable.run()
                } catch (e: Exception) {
                    // exceptions are swallowed silently when canShout is false
                }
            }
        })
        thread.start()
    }
}
