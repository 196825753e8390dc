/*
 * Singleton RxJava error consumer that only logs the throwable through Timber.
 */
package com.bravevo.ecom.activities

import io.reactivex.functions.Consumer

import timber.log.Timber

object LoadAdsErrorConsumer : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        Timber.e(e)
    }
}
