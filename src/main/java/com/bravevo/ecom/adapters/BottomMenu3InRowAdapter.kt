/*
 * Shows a flat list of ImagedButtonItem in a RecyclerView as rows of three buttons, built on
 * HFRAdapter. getRealItemCount reports rows rather than items, and onBindItemViewHolder maps a row
 * position back to three list indexes, filling each slot's button from its item and hiding slots
 * past the end. ImagedButtonVH, bound by ButterKnife, hands out its buttons by slot index, while
 * ImagedButtonViewHolder binds one item to one button.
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

class BottomMenu3InRowAdapter(items: MutableList<ImagedButtonItem>): HFRAdapter<ImagedButtonItem, BottomMenu3InRowAdapter.ImagedButtonVH>(items) {

    companion object {
        private const val COUNT_IN_ROW = 3
    }

    override fun viewHolder(view: View, type: Int): ImagedButtonVH {
        return ImagedButtonVH(view)
    }

    override fun layoutId(type: Int): Int {
        return R.layout.item_3imagedbuttons
    }

    override fun onBindItemViewHolder(holder: ImagedButtonVH, position: Int, type: Int) {
        // Row position to item range: row 2 covers indexes 6 until 9, and i % 3 turns them into
        // slots 0, 1 and 2.
        val start = position * COUNT_IN_ROW
        val end = start + COUNT_IN_ROW
        var inRowPosition: Int
        for (i in start until end) {
            inRowPosition = i % COUNT_IN_ROW
            val ib = holder.getButton(inRowPosition)
            // A slot past the end of the list is hidden; one with no bound button is skipped.
            if (ib != null && i < items.size) {
                ib.visibility = View.VISIBLE
                val item = getItem(i)!!
                ib.setText(item.textRes)
                ib.setImage(item.imageRes)
                ib.setOnClickingListener(item.onClickListener)
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space, so the remaining
                // buttons stay in their columns.
                ib?.visibility = View.INVISIBLE
            }
        }
    }

    override fun getRealItemCount(): Int {
        // Rows needed, rounded up: 7 items give ceil(7 / 3) = 3 rows, the last showing one button;
        // an empty list gives 0.
        return ceil(items.size.toDouble() / COUNT_IN_ROW.toDouble()).toInt()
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

        init {
            ButterKnife.bind(this, itemView)
        }

        /**
         * Slot index 0 to 2 maps to its button; any other index, or a field the layout lacked,
         * yields null.
         */
        fun getButton(inRowPosition: Int): ImagedButton? {
            return when (inRowPosition) {
                0 -> ib_first
                1 -> ib_second
                2 -> ib_third
                else -> null
            }
        }

    }

    inner class ImagedButtonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField
        @BindView(R.id.v_imagedButton)
        var v_imagedButton: ImagedButton? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        fun bind(ibi: ImagedButtonItem) {
            // The !! throws if the layout had no v_imagedButton view, so this expects the binding
            // to have found it.
            v_imagedButton!!.apply {
                setText(ibi.textRes)
                setImage(ibi.imageRes)
                setOnClickingListener(ibi.onClickListener)
            }
        }
    }
}
