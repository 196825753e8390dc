/*
 * Adds a press effect to views with Rebound springs: a touch moves the spring's target, and each
 * spring update rescales the view. One instance can springify many views and keeps their springs
 * until destroy releases them all.
 */
package com.bravevo.ecom.animation

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring
import com.facebook.rebound.SpringConfig
import com.facebook.rebound.SpringSystem
import com.facebook.rebound.SpringUtil

/**
 * Gives views a springy press effect: pressed they shrink to 90%, released they bounce back.
 * Clicks still reach the views' own click listeners.
 */
class Springifier private constructor() {
    /**
     * A single spring system per instance drives every spring it creates.
     */
    private val springSystem = SpringSystem.create()
    /**
     * The springs are kept so that destroy can release them.
     */
    private val springs = mutableListOf<Spring>()

    @SuppressLint("ClickableViewAccessibility")
    fun springify(view: View): Springifier {
        val spring = springSystem.createSpring()
        spring.springConfig = SpringConfig.fromOrigamiTensionAndFriction(200.0, 6.0)
        spring.addListener(object : SimpleSpringListener() {
            override fun onSpringUpdate(spring: Spring) {
                // A spring value of 0 maps to scale 1 and a value of 1 maps to 0.9, so halfway at
                // 0.5 gives 0.95.
                val value = SpringUtil.mapValueFromRangeToRange(spring.currentValue, 0.0, 1.0, 1.0, 0.9).toFloat()
                view.scaleX = value
                view.scaleY = value
            }
        })
        springs.add(spring)

        // This replaces any touch listener the view already had, and ACTION_MOVE leaves the target
        // unchanged.
        view.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> spring.endValue = 1.0
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> spring.endValue = 0.0
            }
            // Returning false leaves the event unconsumed, which is why clicks still fire.
            false
        }
        // Returns this so that several views can be chained.
        return this
    }

    fun destroy() {
        for (spring in springs) spring.destroy()
        springs.clear()
    }

    companion object {
        @JvmStatic
        fun create(): Springifier = Springifier()
    }
}
