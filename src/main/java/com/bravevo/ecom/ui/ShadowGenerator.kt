/*
 * Builds a rounded-rectangle background Drawable that draws its own drop shadow, for use as a
 * view's background. Each function resolves dimension and color resource ids against the view's
 * context and turns the shadow gravity into padding and a vertical shadow offset. It then puts a
 * shadow layer on the fill paint of a ShapeDrawable and wraps that in a LayerDrawable, inset so
 * the blur has room around the shape. Both functions also switch the passed view to a software
 * layer as a side effect.
 */
package com.bravevo.ecom.ui

import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.Gravity
import android.view.View
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat

object ShadowGenerator {
    /**
     * The integer arguments are resource ids, not pixel values. The single corner radius also sets
     * the shadow blur, at one third of it, so a 12px radius gives a 4px blur.
     */
    fun generateBackgroundWithShadow(
        view: View, backgroundColor: Int, @DimenRes cornerRadius: Int, shadowColor: Int,
        @DimenRes elevation: Int, shadowGravity: Int
    ): Drawable {

        val cornerRadiusValue = view.context.resources.getDimension(cornerRadius);
        // Elevation is truncated to whole pixels because Rect padding and layer insets take ints.
        val elevationValue = view.context.resources.getDimension(elevation).toInt()
        val shadowColorValue = ContextCompat.getColor(view.context, shadowColor)
        val fillColorValue = ContextCompat.getColor(view.context, backgroundColor)
        // RoundRectShape takes eight values, an x and a y radius for each corner, going clockwise
        // from the top left.
        val shapeRadius = floatArrayOf(
            cornerRadiusValue, cornerRadiusValue,
            cornerRadiusValue, cornerRadiusValue,
            cornerRadiusValue, cornerRadiusValue,
            cornerRadiusValue, cornerRadiusValue
        )

        val mPaint = Paint()
        mPaint.setStyle(Paint.Style.FILL)
        mPaint.setShadowLayer(cornerRadiusValue, 0f, 0f, 0)

        val position = Rect()
        position.left = elevationValue
        position.right = elevationValue
        var shadowTop = 0

        // Gravity is matched by equality, so BOTTOM combined with CENTER_HORIZONTAL falls to the
        // else branch, which behaves like BOTTOM. With a 6px elevation, BOTTOM gives padding
        // 6,6,6,12 and a shadow offset of 2px down, while TOP gives 6,12,6,6 and 2px up.
        when (shadowGravity) {
            Gravity.CENTER -> {
                position.top = elevationValue
                position.bottom = elevationValue
                shadowTop = 0
            }

            Gravity.BOTTOM -> {
                position.top = elevationValue
                position.bottom = elevationValue * 2
                // Integer division means a 4px elevation gives a 1px offset, and anything under
                // 3px gives no offset.
                shadowTop = (elevationValue / 3)
            }

            Gravity.TOP -> {
                position.top = elevationValue * 2
                position.bottom = elevationValue
                shadowTop = (-1 * elevationValue / 3)
            }

            else -> {
                position.top = elevationValue
                position.bottom = elevationValue * 2
                shadowTop = (elevationValue / 3)
            }
        }

        val shapeDrawable = ShapeDrawable()
        shapeDrawable.setPadding(position)
        shapeDrawable.paint.color = fillColorValue
        shapeDrawable.paint.setShadowLayer(
            cornerRadiusValue / 3, 0f, shadowTop.toFloat(),
            shadowColorValue
        )

        // On older API levels, shadow layers on non-text shapes are drawn only by the software
        // renderer, so the whole view is rendered in software from here on.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, shapeDrawable.paint)
        shapeDrawable.shape = RoundRectShape(shapeRadius, null, null)
        val drawable = LayerDrawable(arrayOf<Drawable>(shapeDrawable))
        // The inset does not depend on gravity: it is the elevation on the sides and twice the
        // elevation above and below, for example 6,12,6,12 for 6px. This shrinks the shape inside
        // the view's bounds to leave space for the blur.
        drawable.setLayerInset(0, elevationValue, elevationValue * 2, elevationValue, elevationValue * 2)
        return drawable
    }

    fun generateBackgroundWithShadowCorners(
        view: View, backgroundColor: Int, @DimenRes cornerRadiusTopLeft: Int,
        @DimenRes cornerRadiusTopRight: Int, @DimenRes cornerRadiusBottomLeft: Int,
        @DimenRes cornerRadiusBottomRight: Int, @DimenRes shadowRadius: Int,
        shadowColor: Int, @DimenRes elevation: Int, shadowGravity: Int
    ): Drawable {

        val cornerRadiusTopLeftValue = view.context.resources.getDimension(cornerRadiusTopLeft);
        val cornerRadiusTopRightValue = view.context.resources.getDimension(cornerRadiusTopRight)
        val cornerRadiusBottomLeftValue = view.context.resources.getDimension(cornerRadiusBottomLeft)
        val cornerRadiusBottomRightValue = view.context.resources.getDimension(cornerRadiusBottomRight)

        val elevationValue = view.context.resources.getDimension(elevation).toInt()
        val shadowRadiusValue = view.context.resources.getDimension(shadowRadius)
        val shadowColorValue = ContextCompat.getColor(view.context, shadowColor)
        val fillColorValue = ContextCompat.getColor(view.context, backgroundColor)
        // Corners are listed top left, top right, bottom right, bottom left to match
        // RoundRectShape's clockwise order, which differs from the parameter order.
        val shapeRadius = floatArrayOf(
            cornerRadiusTopLeftValue, cornerRadiusTopLeftValue,
            cornerRadiusTopRightValue, cornerRadiusTopRightValue,
            cornerRadiusBottomRightValue, cornerRadiusBottomRightValue,
            cornerRadiusBottomLeftValue, cornerRadiusBottomLeftValue
        )

        val mPaint = Paint()
        mPaint.setStyle(Paint.Style.FILL)
        mPaint.setShadowLayer(shadowRadiusValue, 0f, 0f, 0)

        val position = Rect()
        position.left = elevationValue
        position.right = elevationValue
        var shadowTop = 0

        when (shadowGravity) {
            Gravity.CENTER -> {
                position.top = elevationValue
                position.bottom = elevationValue
                shadowTop = 0
            }

            Gravity.BOTTOM -> {
                position.top = elevationValue
                position.bottom = elevationValue * 2
                shadowTop = (elevationValue / 3)
            }

            Gravity.TOP -> {
                position.top = elevationValue * 2
                position.bottom = elevationValue
                shadowTop = (-1 * elevationValue / 3)
            }

            else -> {
                position.top = elevationValue
                position.bottom = elevationValue * 2
                shadowTop = (elevationValue / 3)
            }
        }

        val shapeDrawable = ShapeDrawable()
        shapeDrawable.setPadding(position)
        shapeDrawable.paint.color = fillColorValue
        // Here the blur comes from the separate shadow radius, again divided by three, rather than
        // from a corner radius.
        shapeDrawable.paint.setShadowLayer(
            shadowRadiusValue / 3, 0f, shadowTop.toFloat(),
            shadowColorValue
        )

        view.setLayerType(View.LAYER_TYPE_SOFTWARE, shapeDrawable.paint)
        shapeDrawable.shape = RoundRectShape(shapeRadius, null, null)
        val drawable = LayerDrawable(arrayOf<Drawable>(shapeDrawable))
        drawable.setLayerInset(0, elevationValue, elevationValue * 2, elevationValue, elevationValue * 2)
        return drawable
    }
}
