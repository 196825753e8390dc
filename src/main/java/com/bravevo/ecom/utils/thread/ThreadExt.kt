/*
 * Helpers that queue a lambda on the main looper, either at once or after a delay, or run it on a
 * background thread after sleeping.
 */
package com.bravevo.ecom.utils.thread

import android.os.Handler
import android.os.Looper
import com.bravevo.ecom.utils.ThreadUtils
import timber.log.Timber

/**
 * func is posted, not called inline, so it runs later even when called from the main thread.
 */
fun doOnUI(func: () -> Unit) {
    Handler(Looper.getMainLooper()).post {
        func()
    }
}

fun doAfter(milliSeconds: Long, onMainThread: Boolean = true, func: () -> Unit) {
    if (onMainThread) {
        Handler(Looper.getMainLooper()).postDelayed({
            func()
        }, milliSeconds)
    } else {
        // Off the main thread: wait on a background thread, then run there
        ThreadUtils.fireNForget {
            try {
                Thread.sleep(milliSeconds)
            } catch (e: Exception) {
                Timber.e(e)
            }
            // Runs even if the sleep threw, so an interrupt only shortens the wait.
            func()
        }
    }
}
