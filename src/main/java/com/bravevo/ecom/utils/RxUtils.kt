/*
 * Combines RxJava observables into holder objects and applies the app's threading defaults. The
 * parallel helpers zip their sources, while the sequential helper subscribes to the second source
 * once for each item of the first. The Android variants wrap either helper in androidDefaults.
 */
package com.bravevo.ecom.utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.JvmStatic

object RxUtils {

    class Combined3Result<T, R, O>(var object1: T, var object2: R, var object3: O)
    class Combined2Result<T, R>(var object1: T, var object2: R)

    fun <A, B, C> combine3ObservablesParallel(observable1: Observable<A>?, observable2: Observable<B>?, observable3: Observable<C>?): Observable<Combined3Result<A, B, C>> {
        /**
         * zip emits as many results as its shortest source has items, so sources emitting 3, 1 and
         * 2 items yield exactly one result.
         */
        return Observable.zip(
                observable1,
                observable2,
                observable3,
                io.reactivex.functions.Function3<A, B, C, Combined3Result<A, B, C>> { t1, t2, t3 -> Combined3Result(t1, t2, t3) }
        )
    }

    fun <A, B> combine2ObservablesParallel(observable1: Observable<A>?, observable2: Observable<B>?): Observable<Combined2Result<A, B>> {
        return Observable.zip(
                observable1,
                observable2,
                BiFunction<A, B, Combined2Result<A, B>> { result1, t2 -> Combined2Result(result1, t2) }
        )
    }

    fun <A, B> combine2ParallelAndroid(observable1: Observable<A>?, observable2: Observable<B>?): Observable<Combined2Result<A, B>> {
        return androidDefaults(combine2ObservablesParallel(observable1, observable2))
    }

    fun <A, B> combine2SequentialAndroid(observable1: Observable<A>, observable2: Observable<B>?): Observable<Combined2Result<A, B>> {
        return androidDefaults(combine2ObservablesSequential(observable1, observable2))
    }

    fun <A, B> combine2ObservablesSequential(observable1: Observable<A>, observable2: Observable<B>?): Observable<Combined2Result<A, B>> {
        // For each item of observable1, observable2 is subscribed again and only its first value
        // is paired. Items 1 and 2 against a source emitting x then y give (1,x) and (2,x).
        return observable1.flatMap {
            Observable.just(it).zipWith(
                    observable2,
                    io.reactivex.functions.BiFunction< A, B, Combined2Result<A, B>> { result1, t2 -> Combined2Result(result1, t2) }
            )
        }
    }

    @JvmStatic
    fun <T> androidDefaults(observable: Observable<T>): Observable<T> {
        // subscribeOn runs subscription and upstream work on the computation pool, and observeOn
        // delivers results on the main thread, so subscribers can touch views.
        return observable.subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
