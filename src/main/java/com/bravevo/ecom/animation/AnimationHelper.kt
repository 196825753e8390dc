package com.bravevo.ecom.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewPropertyAnimator
import com.bravevo.ecom.animation.listener.IDoOnEndOfWholeAnimation

/**
 * Show/hide and rotation animations. The callback runs once the whole animation has ended; hiding
 * callers set the final visibility in it.
 */
object AnimationHelper {
    private const val DEFAULT_DURATION = 250

    fun animateWithFade(view: View, isShow: Boolean, doOnFinish: IDoOnEndOfWholeAnimation?) {
        animateWithFade(view, isShow, DEFAULT_DURATION, doOnFinish)
    }

    fun animateWithFade(view: View, isShow: Boolean, duration: Int, doOnFinish: IDoOnEndOfWholeAnimation?) {
        if (isShow) view.alpha = 0f
        run(view.animate().alpha(if (isShow) 1f else 0f), duration, doOnFinish)
    }

    fun animateWithScale(view: View, isShow: Boolean, doOnFinish: IDoOnEndOfWholeAnimation?) {
        if (isShow) {
            view.scaleX = 0f
            view.scaleY = 0f
        }
        val to = if (isShow) 1f else 0f
        run(view.animate().scaleX(to).scaleY(to), DEFAULT_DURATION, doOnFinish)
    }

    /**
     * Slides the view in from above its top edge, or out upwards.
     */
    fun animateTranslateTop(view: View, isShow: Boolean, doOnFinish: IDoOnEndOfWholeAnimation?) {
        val offset = -(view.height + view.top).toFloat()
        if (isShow) view.translationY = offset
        run(view.animate().translationY(if (isShow) 0f else offset), DEFAULT_DURATION, doOnFinish)
    }

    fun animateRotation(view: View, fromDegree: Float, toDegree: Float, duration: Int, doOnFinish: IDoOnEndOfWholeAnimation?) {
        view.rotation = fromDegree
        run(view.animate().rotation(toDegree), duration, doOnFinish)
    }

    /**
     * Turns an arrow to point up (180°) or down (0°).
     */
    fun animateRotationTopDown(view: View, isToTop: Boolean, duration: Int, doOnFinish: IDoOnEndOfWholeAnimation?) {
        run(view.animate().rotation(if (isToTop) 180f else 0f), duration, doOnFinish)
    }

    /**
     * Slides the view up into place from one height below while fading in, or back down while
     * fading out.
     */
    fun translateWithFadeViewToXY(view: View, isShow: Boolean, doOnFinish: IDoOnEndOfWholeAnimation?) {
        val offset = view.height.toFloat()
        if (isShow) {
            view.alpha = 0f
            view.translationY = offset
        }
        run(
            view.animate().alpha(if (isShow) 1f else 0f).translationY(if (isShow) 0f else offset),
            DEFAULT_DURATION, doOnFinish
        )
    }

    private fun run(animator: ViewPropertyAnimator, duration: Int, doOnFinish: IDoOnEndOfWholeAnimation?) {
        animator.setDuration(duration.toLong()).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animator.setListener(null)
                doOnFinish?.doIt()
            }
        }).start()
    }
}
