/*
 * Shows a list of ImagedButtonItem in a RecyclerView as groups of four buttons per item view,
 * built on HFRAdapter. getRealItemCount turns the item count into a group count, and
 * onBindItemViewHolder turns a group position back into four list indexes, filling or hiding each
 * slot's button through ImagedButtonVH.getButton. Each bind logs its position and index range
 * through Timber.
 */
package com.bravevo.ecom.adapters

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.ImagedButtonItem
import com.bravevo.ecom.ui.widget.ImagedButton
import com.mbh.hfradapter.HFRAdapter

import kotlin.math.ceil

import timber.log.Timber

class BottomMenu4In2RowAdapter(items: List<ImagedButtonItem>) : HFRAdapter<ImagedButtonItem, BottomMenu4In2RowAdapter.ImagedButtonVH>(items) {

    companion object {
        private const val COUNT_IN_PAGE = 4
    }

    override fun viewHolder(view: View, type: Int): ImagedButtonVH {
        return ImagedButtonVH(view)
    }

    override fun layoutId(type: Int): Int {
        return R.layout.item_4imagedbuttons
    }

    override fun onBindItemViewHolder(holder: ImagedButtonVH, position: Int, type: Int) {
        // Group 1 spans indexes 4 until 8; with 6 items, slots 0 and 1 are filled and slots 2 and
        // 3 are hidden.
        val start = position * COUNT_IN_PAGE
        val end = start + COUNT_IN_PAGE

        Timber.i("Position= $position, startCategory= $start, end= $end")

        var inPagePosition: Int
        for (i in start until end) {
            inPagePosition = i % COUNT_IN_PAGE
            val ib = holder.getButton(inPagePosition)
            // Slots past the last item are hidden; one with no bound button is skipped.
            if (ib != null && i < items.size) {
                ib.visibility = View.VISIBLE
                val item = getItem(i)!!
                ib.setText(item.textRes)
                ib.setImage(item.imageRes)
                ib.setOnClickingListener(item.onClickListener)
            } else {
                // INVISIBLE keeps the slot's space, so the filled buttons keep their places in the
                // layout.
                ib?.visibility = View.INVISIBLE
            }
        }
    }

    override fun getRealItemCount(): Int {
        // Groups rounded up: 9 items give ceil(9 / 4) = 3 groups; an empty list gives 0.
        return ceil(items.size.toDouble() / COUNT_IN_PAGE.toDouble()).toInt()
    }

    inner class ImagedButtonVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField
        @BindView(R.id.ib_first)
        var ib_first: ImagedButton? = null
        @JvmField
        @BindView(R.id.ib_second)
        var ib_second: ImagedButton? = null
        @JvmField
        @BindView(R.id.ib_third)
        var ib_third: ImagedButton? = null
        @JvmField
        @BindView(R.id.ib_forth)
        var ib_forth: ImagedButton? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        /**
         * Slots 0 to 3 map to the four buttons; other indexes give null, which the bind loop
         * skips.
         */
        fun getButton(inPagePosition: Int): ImagedButton? {
            return when(inPagePosition) {
                0 -> ib_first
                1 -> ib_second
                2 -> ib_third
                3 -> ib_forth
                else -> null
            }
        }

    }
}
