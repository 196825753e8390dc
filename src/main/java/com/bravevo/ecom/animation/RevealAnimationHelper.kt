/*
 * Builds circular reveal and hide animators centred on the top-right corner of a reference view.
 * Each animator uses an accelerate-decelerate interpolator and the given duration, and gets the
 * optional listener. Both methods return the animator without starting it, so the caller must
 * start it.
 */
package com.bravevo.ecom.animation

import android.animation.Animator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import io.codetail.animation.ViewAnimationUtils

object RevealAnimationHelper {
    fun reveal(from: View, toBeRevealedView: View, duration: Int,
               listener: Animator.AnimatorListener?): Animator {
        // The centre is the reference view's right edge and top, in its parent's coordinates. The
        // radius reaches the farthest corner of the revealed view. Example: cx 900, width 1080, cy
        // 0, height 600 gives hypot(900, 600), about 1082.
        val cx = from.left + from.width
        val cy = from.top

        val finalRadius = Math.hypot(
                Math.max(cx, toBeRevealedView.getWidth() - cx).toDouble(),
                Math.max(cy, toBeRevealedView.height - cy).toDouble()).toFloat()

        val anim = ViewAnimationUtils.createCircularReveal(
                toBeRevealedView, cx, cy, 0f, finalRadius)
        anim.interpolator = AccelerateDecelerateInterpolator()
        anim.duration = duration.toLong()
        if (listener != null) {
            anim.addListener(listener)
        }
        return anim
    }

    fun reverseReveal(to: View, toBeRevealedView: View?, duration: Int,
                      listener: Animator.AnimatorListener?): Animator {
        val cx = to.left + to.width
        val cy = to.top

        // The starting radius is measured against to's own width and height, not against the
        // revealed view's size.
        val initialRadius = Math.hypot(
                Math.max(cx, to.width - cx).toDouble(),
                Math.max(cy, to.height - cy).toDouble()).toFloat()

        // Runs from initialRadius down to 0, so the view shrinks away.
        val anim = ViewAnimationUtils.createCircularReveal(
                toBeRevealedView, cx, cy, initialRadius, 0f)
        anim.interpolator = AccelerateDecelerateInterpolator()
        anim.duration = duration.toLong()
        if (listener != null) {
            anim.addListener(listener)
        }
        return anim
    }
}
