/*
 * Adds animated show and hide, plus rotation, to an AppCompatImageView through the MBViewBase
 * contract. Each public visibility overload passes a numeric animation type to
 * setAnimatedVisibility, which calls animate to dispatch to the matching AnimationHelper routine.
 * Rotation calls go straight to AnimationHelper and default to 150 ms when no duration is given.
 * An optional IDoOnEndOfWholeAnimation callback runs once the animation finishes.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.bravevo.ecom.animation.AnimationHelper
import com.bravevo.ecom.animation.listener.IDoOnEndOfWholeAnimation

class MBImageView : AppCompatImageView, MBViewBase {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    /**
     * Overloads without a callback pass null, so nothing extra runs when the animation ends.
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
        // 150 is the default rotation duration used by every overload here that takes no duration.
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
     * Flips the view up or down over the fixed 150 ms duration, then runs the callback if one is
     * given.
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
    private fun setAnimatedVisibility(
        visibility: Int, animationType: Int,
        doOnAnimFinished: IDoOnEndOfWholeAnimation?
    ) {
        // Showing makes the view visible before animating so the entrance can be seen; hiding does
        // the reverse, below.
        if (visibility == VISIBLE) {
            setVisibility(VISIBLE)
            animate(animationType, true, doOnAnimFinished)
        } else
            animate(
                animationType, false,
                object : IDoOnEndOfWholeAnimation {
                    override fun doIt() {
                        setVisibility(visibility)
                        if (doOnAnimFinished != null) {
                            doOnAnimFinished!!.doIt()
                        }
                    }
                }
            )
    }

    private fun animate(
        animationType: Int,
        isShow: Boolean,
        doOnFinish: IDoOnEndOfWholeAnimation?
    ) {
        // Cancels any view animation still running so the new one does not stack on it.
        clearAnimation()
        // A type other than 1, 2 or 3 starts no animation, and the finish callback is never handed
        // on. When hiding, the view's visibility therefore never changes.
        if (animationType == 1) {
            AnimationHelper.animateWithScale(this, isShow, doOnFinish)
        } else if (animationType == 2) {
            AnimationHelper.animateWithFade(this, isShow, doOnFinish)
        } else if (animationType == 3) {
            AnimationHelper.animateTranslateTop(this, isShow, doOnFinish)
        }
    }

}
