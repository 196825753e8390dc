/*
 * Extension helpers for Android views: visibility, padding, margin and size changes on layout
 * params, click wrappers, animations, and shadow backgrounds. Animations come in three forms: an
 * XML shake, a Rebound spring bounce that maps spring values 0..1 onto scale 1..0.9, and AndroidX
 * SpringAnimation built through createSpringAnimation, which isHiddenWithScale and
 * springTransition share. The shadow helpers all hand resource ids to ShadowGenerator and replace
 * the view's background with the result. Hiding here always uses GONE, so a hidden view gives up
 * its layout space.
 */
package com.bravevo.ecom.ui.extension

import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.Px
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring
import com.facebook.rebound.SpringConfig
import com.facebook.rebound.SpringSystem
import com.facebook.rebound.SpringUtil
import com.bravevo.ecom.R
import com.bravevo.ecom.ui.ShadowGenerator

/**
 * The getter counts INVISIBLE as hidden, but the setter only ever writes GONE or VISIBLE.
 */
var View.isHidden: Boolean
    get() : Boolean = visibility != View.VISIBLE

    set(value) {
        visibility = if(value) { View.GONE } else { View.VISIBLE }
    }


fun <T: View> T.afterMeasured(f: T.() -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The block runs once, on the first global layout where both sizes are positive;
            // zero-sized layouts leave the listener attached, so a view that never gets a size
            // never runs it.
            if (measuredWidth > 0 && measuredHeight > 0) {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                f()
            }
        }
    })
}

/**
 * Start and end here resolve against layout direction, so in right-to-left layouts start is the
 * right side.
 */
fun View.updatePaddingRelative(
        @Px start: Int = this.paddingStart,
        @Px top: Int = this.paddingTop,
        @Px end: Int = this.paddingEnd,
        @Px bottom: Int = this.paddingBottom
) = setPaddingRelative(start, top, end, bottom)

/**
 * Despite the names, start and end map to left and right, so they do not swap in right-to-left
 * layouts.
 */
fun View.updatePadding(
        @Px start: Int = this.paddingLeft,
        @Px top: Int = this.paddingTop,
        @Px end: Int = this.paddingRight,
        @Px bottom: Int = this.paddingBottom
) = setPadding(start, top, end, bottom)

fun View.setMargin(start: Int? = null, top:  Int? = null, end: Int? = null, bottom: Int? = null) {
    // If the view has no MarginLayoutParams, the call does nothing; any null argument leaves that
    // margin unchanged.
    val params: ViewGroup.MarginLayoutParams? = layoutParams as? ViewGroup.MarginLayoutParams
    params?.apply {
        end?.let {
            // From API 17, the start and end margins resolve with layout direction; older releases
            // fall back to fixed left and right margins.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                this.setMarginEnd(it)
            } else {
                this.rightMargin = it
            }
        }

        start?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                this.setMarginStart(it)
            } else {
                this.leftMargin = it
            }
        }

        top?.let {
            this.topMargin = it
        }

        bottom?.let {
            this.bottomMargin = it
        }
    }
}

fun View.setHeight(value: Int) {
    layoutParams?.apply {
        height = value
        // Assigning the same params back goes through setLayoutParams, which requests a layout;
        // changing the field alone would not. With no layoutParams yet, nothing happens.
        layoutParams = this
    }
}

fun View.setWidth(value: Int) {
    layoutParams?.apply {
        width = value
        layoutParams = this
    }
}

fun View.setSize(width: Int, height: Int) {
    layoutParams?.apply {
        this.width = width
        this.height = height
        layoutParams = this
    }
}

/**
 * Builds a fresh snapshot list on each read, so children added or removed later are not reflected
 * in a list already taken.
 */
val ViewGroup.children: List<View>
get() = (0 until childCount).map { getChildAt(it) }

/**
 * The listener receives the view it was set on, so the cast back to T matches the receiver.
 */
fun <T: View> T.click(block: (T) -> Unit) = setOnClickListener { block(it as T) }
fun <T: View> T.longClick(block: (T) -> Boolean) = setOnLongClickListener { block(it as T) }

/**
 * INVISIBLE also counts as not visible, so it becomes VISIBLE; returns the view for chaining.
 */
fun View.toggleVisibility(): View {
    visibility = if (visibility != View.VISIBLE) View.VISIBLE else View.GONE
    return this
}

fun View.shake() {
    val anim = AnimationUtils.loadAnimation(this.context, R.anim.shake)
    this.startAnimation(anim)
}

fun View.bounce() {

    // Each call builds its own SpringSystem. Tension 200 with friction 4 lets the spring overshoot
    // as it settles.
    val spring: Spring = SpringSystem.create().createSpring()
    spring.springConfig = SpringConfig.fromOrigamiTensionAndFriction(200.0, 4.0)
    spring.addListener(object : SimpleSpringListener() {
        override fun onSpringUpdate(spring: Spring) {
            // The spring value maps linearly to scale: 0 gives 1.0, 1 gives 0.9, and 0.5 gives
            // 0.95.
            val value: Float =
                SpringUtil.mapValueFromRangeToRange(spring.currentValue, 0.0, 1.0, 1.0, 0.9)
                    .toFloat()
            scaleX = value
            scaleY = value
        }

        override fun onSpringEndStateChange(spring: Spring) {}
    })
    // Pressing toward 1 shrinks the view; after 130 ms the target returns to 0, so the view
    // springs back past full size and settles at 1.0.
    spring.endValue = 1.0
    postDelayed({
        spring.endValue = 0.0
    }, 130)
}

fun View.isHiddenWithScale(isHidden : Boolean, isHighBounce: Boolean = false) {
    // Both axes use stiffness 200; a damping ratio of 0.2 bounces more than the default 0.5.
    val animx = createSpringAnimation(
        this, SpringAnimation.SCALE_X,  if (isHidden) 0f else 1f, 200f, dampingRatio = if(isHighBounce) .2f else .5f
    )
    val animy = createSpringAnimation(
            this, SpringAnimation.SCALE_Y,  if (isHidden) 0f else 1f, 200f, dampingRatio = if(isHighBounce) .2f else .5f
    )

    // Each scale starts at the opposite end from its target, so hiding runs from 1 to 0 and
    // showing runs from 0 to 1.
    scaleX = if (isHidden) 1f else 0f
    scaleY = if (isHidden) 1f else 0f
    // The view is made visible before the animation so the shrink can be seen; the final
    // visibility is only applied when the X animation ends.
    this.isHidden = false

    animx.addEndListener { _, _, _, _ ->
        this.isHidden = isHidden
    }
    animx.start()
    animy.start()
}

// Delay in ms
fun View.springTransition(from: Float, to: Float, on: DynamicAnimation.ViewProperty, withDelay: Long = 0): SpringAnimation {
    // The spring is built with to as its final position, but is first sent toward from. It is
    // retargeted to to on a later message, when the view is also shown. Delays of 10 ms or less
    // use post instead of postDelayed. The returned spring lets the caller cancel the animation or
    // attach listeners.
    val spring = createSpringAnimation(this, on, to)
    spring.animateToFinalPosition(from)
    if (withDelay > 10) {
        postDelayed({
            isHidden = false
            spring.animateToFinalPosition(to)
        }, withDelay)
    } else {
        post {
            isHidden = false
            spring.animateToFinalPosition(to)
        }
    }
    return spring
}

/**
 * This returns an animation that has not started; callers start it, or retarget it with
 * animateToFinalPosition, which also starts it.
 */
fun createSpringAnimation(view: View, property: DynamicAnimation.ViewProperty, finalPosition: Float, stiffness: Float = 200f, dampingRatio : Float = 0.5f): SpringAnimation {
    val animation = SpringAnimation(view, property)
    val spring = SpringForce(finalPosition)
    spring.stiffness = stiffness
    spring.dampingRatio = dampingRatio
    animation.spring = spring
    return animation
}

fun View.generateShadowBackground(
        @ColorRes backgroundColor: Int = R.color.white,
        @DimenRes cornerRadius: Int = R.dimen.def_radius,
        @ColorRes shadowColor: Int = R.color.shadow_light,
        @DimenRes elevation: Int = R.dimen.def_elevation,
        shadowGravity: Int = Gravity.BOTTOM) {
    // The arguments are color and dimen resource ids, passed on unresolved.
    background = ShadowGenerator.generateBackgroundWithShadow(
            this,
            backgroundColor = backgroundColor,
            cornerRadius = cornerRadius,
            shadowColor = shadowColor,
            elevation = elevation,
            shadowGravity = shadowGravity
    )
}

/**
 * All four corners and the shadow radius default to the same dimen resource.
 */
fun View.generateShadowBackgroundCorner(
        @ColorRes backgroundColor: Int = R.color.white,
        @DimenRes cornerRadiusTopLeft: Int = R.dimen.def_radius,
        @DimenRes cornerRadiusTopRight: Int = R.dimen.def_radius,
        @DimenRes cornerRadiusBottomLeft: Int = R.dimen.def_radius,
        @DimenRes cornerRadiusBottomRight: Int = R.dimen.def_radius,
        @DimenRes shadowRadius: Int = R.dimen.def_radius,
        @ColorRes shadowColor: Int = R.color.shadow_light,
        @DimenRes elevation: Int = R.dimen.def_elevation,
        shadowGravity: Int = Gravity.BOTTOM) {
    background = ShadowGenerator.generateBackgroundWithShadowCorners(
            this,
            backgroundColor = backgroundColor,
            cornerRadiusTopLeft = cornerRadiusTopLeft,
            cornerRadiusTopRight = cornerRadiusTopRight,
            cornerRadiusBottomLeft = cornerRadiusBottomLeft,
            cornerRadiusBottomRight = cornerRadiusBottomRight,
            shadowRadius = shadowRadius,
            shadowColor= shadowColor,
            elevation = elevation,
            shadowGravity = shadowGravity
    )
}

/**
 * This makes the same ShadowGenerator call as generateShadowBackgroundCorner; only the parameter
 * names differ.
 */
fun View.dropShadow(
        @ColorRes backgroundColor: Int = R.color.white,
        @DimenRes topLeftCornerRadius: Int = R.dimen.def_radius,
        @DimenRes topRightCornerRadius: Int = R.dimen.def_radius,
        @DimenRes bottomLeftCornerRadius: Int = R.dimen.def_radius,
        @DimenRes bottomRightCornerRadius: Int = R.dimen.def_radius,
        @DimenRes shadowRadius: Int = R.dimen.def_radius,
        @ColorRes shadowColor: Int = R.color.shadow_light,
        @DimenRes elevation: Int = R.dimen.def_elevation,
        shadowGravity: Int = Gravity.BOTTOM
) {
    background = ShadowGenerator.generateBackgroundWithShadowCorners(
            this,
            backgroundColor = backgroundColor,
            cornerRadiusTopLeft = topLeftCornerRadius,
            cornerRadiusTopRight = topRightCornerRadius,
            cornerRadiusBottomLeft = bottomLeftCornerRadius,
            cornerRadiusBottomRight = bottomRightCornerRadius,
            shadowRadius = shadowRadius,
            shadowColor = shadowColor,
            elevation = elevation,
            shadowGravity = shadowGravity
    )
}
