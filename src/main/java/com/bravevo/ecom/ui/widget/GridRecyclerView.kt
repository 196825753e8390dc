/*
 * Gives each child grid animation parameters when the layout manager is a GridLayoutManager, so a
 * GridLayoutAnimationController can place items by row and column. runLayoutAnimation picks the
 * controller, rebinds the items and schedules the animation.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.GridLayoutAnimationController
import android.view.animation.LayoutAnimationController
import android.view.animation.TranslateAnimation

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView that can play layout animations for grid layouts too (a plain RecyclerView only
 * supplies list animation parameters).
 */
class GridRecyclerView : RecyclerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun attachLayoutAnimationParameters(
        child: View?, params: ViewGroup.LayoutParams, index: Int, count: Int
    ) {
        val lm = layoutManager
        // With no adapter or a non-grid layout manager, the default list parameters are used.
        if (adapter != null && lm is GridLayoutManager) {
            val animationParams = (params.layoutAnimationParameters as? GridLayoutAnimationController.AnimationParameters)
                ?: GridLayoutAnimationController.AnimationParameters()
            params.layoutAnimationParameters = animationParams

            val columns = lm.spanCount
            animationParams.count = count
            animationParams.index = index
            animationParams.columnsCount = columns
            // Ceiling division: 5 items in 2 columns give 3 rows.
            animationParams.rowsCount = (count + columns - 1) / columns
            // Cells are counted back from the last item. For count 5 and 2 columns, index 4 is row
            // 2, column 1; index 1 is row 1, column 0; index 0 is row 0, column 1.
            val invertedIndex = count - 1 - index
            animationParams.column = columns - 1 - invertedIndex % columns
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / columns
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count)
        }
    }

    /**
     * Fades and slides the items in, one after another: row by row for a list, cell by cell for
     * a grid.
     */
    fun runLayoutAnimation(isList: Boolean) {
        val animation = AnimationSet(true).apply {
            addAnimation(AlphaAnimation(0f, 1f))
            // Starts a tenth of the view's height lower: 80 px for an 800 px view.
            addAnimation(TranslateAnimation(0f, 0f, height / 10f, 0f))
            duration = 300
        }
        // Each item starts 0.15 of 300 ms, that is 45 ms, after the previous one.
        layoutAnimation = if (isList) LayoutAnimationController(animation, 0.15f)
        else GridLayoutAnimationController(animation, 0.15f, 0.15f)
        // Rebinding forces a layout pass, which plays the scheduled animation.
        adapter?.notifyDataSetChanged()
        scheduleLayoutAnimation()
    }
}
