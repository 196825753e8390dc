/*
 * Presents a list of ImagedButtonItem in a RecyclerView as rows of four buttons on top of
 * HFRAdapter, applying an optional typeface to each button it shows. getRealItemCount counts rows,
 * and onBindItemViewHolder maps each row back to four list indexes, then fills or hides the
 * matching buttons that ImagedButtonVH exposes by slot. The typeface is set only through the
 * second constructor and is read on every bind.
 */
package com.bravevo.ecom.adapters

import android.graphics.Typeface
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.ImagedButtonItem
import com.bravevo.ecom.ui.widget.ImagedButton
import com.mbh.hfradapter.HFRAdapter

import kotlin.math.ceil

class BottomMenu4InRowAdapter : HFRAdapter<ImagedButtonItem, BottomMenu4InRowAdapter.ImagedButtonVH> {

    companion object {
        private const val COUNT_IN_ROW = 4
    }

    /**
     * Stays null unless the two-argument constructor is used; it is passed to setTypeFace on each
     * bind, null included.
     */
    private var mTypeface: Typeface? = null

    constructor(items: MutableList<ImagedButtonItem>) : super(items)

    constructor(items: MutableList<ImagedButtonItem>, typeface: Typeface?) : this(items) {
        this.mTypeface = typeface
    }

    override fun viewHolder(view: View, type: Int): ImagedButtonVH {
        return ImagedButtonVH(view)
    }

    override fun layoutId(type: Int): Int {
        return R.layout.item_4inrow_imagedbuttons
    }

    override fun onBindItemViewHolder(holder: ImagedButtonVH, position: Int, type: Int) {
        // Row 3 covers indexes 12 until 16, and i % 4 turns them into slots 0 to 3.
        val start = position * COUNT_IN_ROW
        val end = start + COUNT_IN_ROW
        var inRowPosition: Int
        for (i in start until end) {
            inRowPosition = i % COUNT_IN_ROW
            val ib = holder.getButton(inRowPosition)
            // A slot past the end of the list is hidden; one with no bound button is skipped.
            if (ib != null && i < items.size) {
                ib.visibility = View.VISIBLE
                val ibItem = getItem(i)!!
                ib.setText(ibItem.textRes)
                ib.setImage(ibItem.imageRes)
                ib.setOnClickingListener(ibItem.onClickListener)
                ib.setTypeFace(mTypeface)
            } else {
                // INVISIBLE, not GONE, so an empty slot still takes its column width.
                ib?.visibility = View.INVISIBLE
            }
        }
    }

    override fun getRealItemCount(): Int {
        // Rows rounded up: 10 items give ceil(10 / 4) = 3 rows, the last with two buttons shown
        // and two hidden.
        return ceil((items.size.toDouble()) / (COUNT_IN_ROW.toDouble())).toInt()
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
         * Slot index to button; an index outside 0 to 3, or a view missing from the layout, gives
         * null.
         */
        fun getButton(inRowPosition: Int): ImagedButton? {
            return when(inRowPosition) {
                0 -> ib_first
                1 -> ib_second
                2 -> ib_third
                3 -> ib_forth
                else -> null
            }
        }
    }
}
