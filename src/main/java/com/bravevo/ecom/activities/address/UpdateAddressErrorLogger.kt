/*
 * Logs any Throwable through Timber at error level, as an RxJava error consumer.
 */
package com.bravevo.ecom.activities.address

import io.reactivex.functions.Consumer

import timber.log.Timber

internal object UpdateAddressErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Timber.e(t)
    }

}
