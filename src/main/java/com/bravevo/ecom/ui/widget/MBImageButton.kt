/*
 * Turns clicks on an image button into two callbacks. One fires on every click with a running
 * count, and one fires after clicks pause for emitEveryMilli milliseconds with how many came in
 * that burst. initClickObservable wraps the view's click listener in a debounced Rx stream that
 * increments a shared AtomicInteger, and subscribe reads and zeroes that counter. The two must run
 * in that order, as setAccumulatedClickListeners and setEmitEveryMilliseconds do. The MBViewBase
 * visibility and rotation calls map onto AnimationHelper with a fixed animation kind or duration.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import com.bravevo.ecom.animation.AnimationHelper
import com.bravevo.ecom.animation.listener.IDoOnEndOfWholeAnimation
import com.bravevo.ecom.utils.RxUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import timber.log.Timber

class MBImageButton : AppCompatImageButton, MBViewBase {


    interface OnAccumulatedRequestsRead {
        fun onAccumulatedRequestsReady(count: Int)
    }

    interface OnEverClickListener {
        fun onEveryClickListener(currentCount: Int)
    }

    private var mOnEverClickListener: OnEverClickListener? = null
    private var mOnAccumulatedRequestsRead: OnAccumulatedRequestsRead? = null
    /**
     * Counts clicks since the last debounced delivery. It is incremented in the click listener,
     * and getAndSet in subscribe reads and zeroes it in one step.
     */
    private var mCounter: AtomicInteger? = null
    /**
     * Holds the emitter's disposable captured by doOnSubscribe; disposing it runs the cancellable,
     * which removes the click listener.
     */
    private var mDisposable: Disposable? = null
    private var observable: Observable<Any>? = null
    private var shouldDisposeOnDetachFromWindow = false
    /**
     * Pause in milliseconds the clicks must leave before the accumulated count is delivered.
     */
    private var emitEveryMilli = 400

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init()
    }

    private fun init() {
        mCounter = AtomicInteger(0)
    }

    fun setAccumulatedClickListeners(onEverClickListener: OnEverClickListener, onAccumulatedRequestsRead: OnAccumulatedRequestsRead) {
        // The old stream must be disposed before the new one is built. Its cancellable clears the
        // click listener, so disposing it later would remove the listener the new stream installs.
        if (mDisposable != null) {
            mDisposable!!.dispose()
            mDisposable = null
        }
        setOnAccumulatedRequestsRead(onAccumulatedRequestsRead)
        setOnEverClickListener(onEverClickListener)
        initClickObservable()
        subscribe()
    }

    fun disposeAccumulatedClickListeners() {
        // The field is left non-null, so with the detach flag set, a later onAttachedToWindow sees
        // it disposed and rebuilds the stream.
        if (mDisposable != null) {
            mDisposable!!.dispose()
        }
    }

    /**
     * When true, detaching disposes the click stream and attaching again rebuilds it.
     */
    fun shouldDisposeOnDetachFromWindow(shouldDisposeOnDetachFromWindow: Boolean) {
        this.shouldDisposeOnDetachFromWindow = shouldDisposeOnDetachFromWindow
    }

    private fun initClickObservable() {
        // Emissions carry no data; only their timing and the shared counter matter.
        observable = Observable.create<Any>({ subscriber ->
            subscriber.setCancellable { setOnClickListener(null) }
            try {
                setOnClickListener { v ->
                    try {
                        // Example: three clicks 100 ms apart call onEveryClickListener with 1, 2
                        // and 3. Then 400 ms after the third click, the debounced emission
                        // delivers 3 and the counter returns to 0.
                        val currentCount = mCounter!!.incrementAndGet()
                        if (mOnEverClickListener != null) mOnEverClickListener!!.onEveryClickListener(
                            currentCount
                        )
                        subscriber.onNext(Any())
                    } catch (e: Exception) {
                        // onError ends the stream and runs the cancellable, so later clicks are no
                        // longer counted.
                        subscriber.onError(e)
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                subscriber.onError(e)
            }
        })
            .doOnSubscribe { disposable -> mDisposable = disposable }
            .debounce(emitEveryMilli.toLong(), TimeUnit.MILLISECONDS)
    }

    private fun subscribe() {
        // observable must already have been built by initClickObservable, hence the !!.
        observable = RxUtils.androidDefaults(observable!!)
        observable!!.subscribe(Consumer<Any> {
            try {
                val count = mCounter!!.getAndSet(0)
                if (mOnAccumulatedRequestsRead != null) mOnAccumulatedRequestsRead!!.onAccumulatedRequestsReady(
                    count
                )
            } catch (e: Exception) {
                Timber.e(e)
                e.printStackTrace()
            }
        }, Consumer<Throwable> { throwable -> Timber.e(throwable) })
    }

    /**
     * The new delay takes effect only by rebuilding the stream, because debounce took the old
     * value when initClickObservable ran. Listeners set earlier are kept.
     */
    fun setEmitEveryMilliseconds(emitEveryMilli: Int) {
        this.emitEveryMilli = emitEveryMilli
        if (mDisposable != null) {
            mDisposable!!.dispose()
            mDisposable = null
        }
        initClickObservable()
        subscribe()
    }

    private fun setOnEverClickListener(onEverClickListener: OnEverClickListener?) {
        this.mOnEverClickListener = onEverClickListener
    }

    private fun setOnAccumulatedRequestsRead(onAccumulatedRequestsRead: OnAccumulatedRequestsRead?) {
        this.mOnAccumulatedRequestsRead = onAccumulatedRequestsRead
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        if (shouldDisposeOnDetachFromWindow && mDisposable != null) {
            mDisposable!!.dispose()
            Timber.i("ImageButtonDetached-$id")
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (shouldDisposeOnDetachFromWindow && mDisposable != null) {
            if (mDisposable!!.isDisposed()) {
                initClickObservable()
                subscribe()
            }
        }
    }

    override fun setVisibilityScaling(visibility: Int) {
        setAnimatedVisibility(visibility, 1, null)
    }

    override fun setVisibilityFading(visibility: Int) {
        setAnimatedVisibility(visibility, 2, null)
    }

    override fun setVisibilityTranslation(visibility: Int) {
        setAnimatedVisibility(visibility, 3, null)
    }

    override fun setVisibilityFading(visibility: Int, doOnAnimFinished: IDoOnEndOfWholeAnimation) {
        setAnimatedVisibility(visibility, 2, doOnAnimFinished)
    }

    override fun setVisibilityScaling(visibility: Int, doOnAnimFinished: IDoOnEndOfWholeAnimation) {
        setAnimatedVisibility(visibility, 1, doOnAnimFinished)
    }

    override fun setVisibilityTranslation(visibility: Int, doOnAnimFinished: IDoOnEndOfWholeAnimation) {
        setAnimatedVisibility(visibility, 3, doOnAnimFinished)
    }

    /**
     * Showing makes the view visible before the animation starts. Hiding keeps it visible until
     * the hide animation ends, then applies the requested visibility and calls the caller's
     * callback.
     */
    private fun setAnimatedVisibility(
        visibility: Int,
        animationType: Int,
        doOnAnimFinished: IDoOnEndOfWholeAnimation?
    ) {
        if (visibility == View.VISIBLE) {
            setVisibility(View.VISIBLE)
            animate(animationType, true, doOnAnimFinished)
        } else {
            animate(animationType, false, object : IDoOnEndOfWholeAnimation {
                override fun doIt() {
                    setVisibility(visibility)
                    doOnAnimFinished?.doIt()
                }
            })
        }
    }

    private fun animate(animationType: Int, isShow: Boolean, doOnFinish: IDoOnEndOfWholeAnimation?) {
        clearAnimation()
        // The type codes come from the public setters: 1 scales, 2 fades and 3 translates from the
        // top.
        when (animationType) {
            2 -> AnimationHelper.animateWithFade(this, isShow, doOnFinish)
            3 -> AnimationHelper.animateTranslateTop(this, isShow, doOnFinish)
            1 -> AnimationHelper.animateWithScale(this, isShow, doOnFinish)
        }
    }

    //region Rotation
    override fun rotate(fromDegree: Float, toDegree: Float) {
        // 150 ms is the default duration, also used by both rotateTopDown overloads.
        AnimationHelper.animateRotation(this, fromDegree, toDegree, 150, null)
    }

    override fun rotate(fromDegree: Float, toDegree: Float, duration: Int) {
        AnimationHelper.animateRotation(this, fromDegree, toDegree, duration, null)
    }

    override fun rotate(
        fromDegree: Float,
        toDegree: Float,
        duration: Int,
        doOnAnimFinished: IDoOnEndOfWholeAnimation?
    ) {
        AnimationHelper.animateRotation(this, fromDegree, toDegree, duration, doOnAnimFinished)
    }

    override fun rotateTopDown(isToTop: Boolean, doOnAnimFinished: IDoOnEndOfWholeAnimation?) {
        AnimationHelper.animateRotationTopDown(this, isToTop, 150, doOnAnimFinished)
    }

    override fun rotateTopDown(isToTop: Boolean) {
        AnimationHelper.animateRotationTopDown(this, isToTop, 150, null)
    }
    //endregion
}
