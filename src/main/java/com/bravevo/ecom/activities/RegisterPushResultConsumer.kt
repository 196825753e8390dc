/*
 * Singleton consumer that logs a push registration result at info level and takes no other action.
 */
package com.bravevo.ecom.activities

import com.bravevo.ecom.db.model.responses.RestResult

import io.reactivex.functions.Consumer

import timber.log.Timber

object RegisterPushResultConsumer : Consumer<RestResult<Boolean>> {

    override fun accept(rr: RestResult<Boolean>) {
        // Only rr.data is logged, so a null value prints as "null".
        Timber.i("Registered device -> ${rr.data}")
    }
}
