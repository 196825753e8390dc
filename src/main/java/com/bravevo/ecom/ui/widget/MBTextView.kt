/*
 * Adds animated show and hide, plus rotation, to an AppCompatTextView through the MBViewBase
 * contract. The class is open so that subclasses such as MBSpringTextView inherit these
 * animations. Public visibility overloads forward a numeric animation type to
 * setAnimatedVisibility, and animate picks the AnimationHelper routine. Rotations default to 150
 * ms. A hide applies the requested visibility only when its animation finishes, and the caller's
 * optional callback runs after that.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.bravevo.ecom.animation.AnimationHelper
import com.bravevo.ecom.animation.listener.IDoOnEndOfWholeAnimation

open class MBTextView : AppCompatTextView, MBViewBase {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    /**
     * With no callback, null is passed, and the hide wrapper only changes the visibility.
     */
    override fun setVisibilityScaling(visibility: Int) {
        setAnimatedVisibility(visibility, 1, null)
    }

    override fun setVisibilityFading(visibility: Int) {
        setAnimatedVisibility(visibility, 2, null)
    }

    override fun setVisibilityTranslation(visibility: Int) {
        setAnimatedVisibility(visibility, 3, null)
    }

    override fun setVisibilityScaling(
        visibility: Int,
        doOnAnimFinished: IDoOnEndOfWholeAnimation?
    ) {
        setAnimatedVisibility(
            visibility, 1,
            doOnAnimFinished
        )
    }

    override fun setVisibilityFading(
        visibility: Int,
        doOnAnimFinished: IDoOnEndOfWholeAnimation?
    ) {
        setAnimatedVisibility(
            visibility, 2,
            doOnAnimFinished
        )
    }

    override fun setVisibilityTranslation(
        visibility: Int,
        doOnAnimFinished: IDoOnEndOfWholeAnimation?
    ) {
        setAnimatedVisibility(
            visibility, 3,
            doOnAnimFinished
        )
    }

    override fun rotate(fromDegree: Float, toDegree: Float) {
        // Uses the shared default of 150 ms when no duration is supplied.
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

    /**
     * Rotates up or down over 150 ms and then calls the optional callback.
     */
    override fun rotateTopDown(isToTop: Boolean, doOnAnimFinished: IDoOnEndOfWholeAnimation?) {
        AnimationHelper.animateRotationTopDown(
            this,
            isToTop,
            150,
            doOnAnimFinished
        )
    }

    override fun rotateTopDown(isToTop: Boolean) {
        AnimationHelper.animateRotationTopDown(this, isToTop, 150, null)
    }

    // animationType: 1 = scaling, 2 = fading, 3 = translation
    private fun setAnimatedVisibility(visibility: Int, animationType: Int,
                                      doOnAnimFinished: IDoOnEndOfWholeAnimation?) {
        // A visible target is set at once so the entrance animation is drawn.
        if (visibility == VISIBLE) {
            setVisibility(VISIBLE)
            animate(animationType, true, doOnAnimFinished)

        } else
            animate(animationType, false, object : IDoOnEndOfWholeAnimation {
                override fun doIt() {
                    setVisibility(visibility)
                    if (doOnAnimFinished != null)
                        doOnAnimFinished!!.doIt()
                }
            })
    }

    private fun animate(animationType: Int, isShow: Boolean, doOnFinish: IDoOnEndOfWholeAnimation?) {
        // Cancels a running view animation first so show and hide calls made in quick succession
        // do not overlap.
        clearAnimation()
        // An unknown type starts no animation. During a hide this means the deferred visibility
        // change and the callback never run.
        if (animationType == 1) {
            AnimationHelper.animateWithScale(this, isShow, doOnFinish)
        } else if (animationType == 2) {
            AnimationHelper.animateWithFade(this, isShow, doOnFinish)
        } else if (animationType == 3) {
            AnimationHelper.animateTranslateTop(this, isShow, doOnFinish)
        }
    }

}
