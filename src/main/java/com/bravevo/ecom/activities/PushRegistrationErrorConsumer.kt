/*
 * Singleton RxJava error consumer that prints the throwable's stack trace to standard error.
 */
package com.bravevo.ecom.activities

import io.reactivex.functions.Consumer

object PushRegistrationErrorConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        (t as java.lang.Throwable).printStackTrace()
    }
}
