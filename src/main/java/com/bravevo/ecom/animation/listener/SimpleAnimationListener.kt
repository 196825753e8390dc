package com.bravevo.ecom.animation.listener

import android.view.animation.Animation

/**
 * AnimationListener with empty callbacks, so users override only the ones they need.
 */
abstract class SimpleAnimationListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(finishedAnimation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}
}
