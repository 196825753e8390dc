/*
 * Single-choice list adapter built on HFRAdapter that draws each item as a text row with a radio
 * button and keeps one selected index. Each bind stores the row position in the row view's tag. A
 * tap reaches one shared click listener, which reads that tag as the new index, redraws every row
 * so only the matching one is checked, and tells the optional listener. ViewHolder_ViewBinding
 * fills the holder's two view fields from a source view and clears them on unbind.
 */
package com.bravevo.ecom.adapters.base

import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import butterknife.internal.Utils

import com.bravevo.ecom.R
import com.mbh.hfradapter.HFRAdapter

class BaseRadioAdapter<T : BaseRadioAdapter.RadioAdapterItem>(items: List<T> = mutableListOf()) : HFRAdapter<T, BaseRadioAdapter.ViewHolder>(items) {

    interface RadioAdapterItem {
        fun getText(): String?
        fun getProviderType(): Int
    }

    /**
     * -1 means nothing is selected, which is the starting state.
     */
    private var mSelectedItemIndex: Int = -1

    var selectedItemIndex: Int
        get() = mSelectedItemIndex
        set(value) {
            // Out-of-range values are ignored, so -1 cannot be set here. As for a tap, every row is
            // redrawn, so the previously checked one unchecks, and the listener is told.
            if (value >= 0 && value < realItemCount) {
                mSelectedItemIndex = value
                notifyChildDataSetChanged()
                mOnSelectedItemChangedListener?.selectedItemChanged(mSelectedItemIndex)
            }
        }

    /**
     * Null while nothing is selected, otherwise the item at the stored index.
     */
    val selectedItem: T? get() {
        return if (mSelectedItemIndex == -1) {
            null
        } else {
            getItem(mSelectedItemIndex)
        }
    }

    private var mOnSelectedItemChangedListener: OnSelectedItemChangedListener? = null

    /**
     * One listener serves every row. Unlike the setter it does no range check, and it fires again
     * when the already selected row is tapped.
     */
    private val clickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            mSelectedItemIndex = v.tag as Int
            notifyChildDataSetChanged()
            mOnSelectedItemChangedListener?.selectedItemChanged(mSelectedItemIndex)
        }
    }

    fun setOnSelectedItemChangedListener(onSelectedItemChangedListener: OnSelectedItemChangedListener?) {
        mOnSelectedItemChangedListener = onSelectedItemChangedListener
    }

    /**
     * Every row type inflates the same layout.
     */
    override fun layoutId(type: Int) = R.layout.item_radio_text

    override fun onBindItemViewHolder(viewHolder: ViewHolder, position: Int, type: Int) {
        viewHolder.bind(
            item = getItem(position),
            position = position,
            selectedItemIndex = mSelectedItemIndex
        )
    }

    override fun viewHolder(view: View, type: Int): ViewHolder {
        return ViewHolder(view, clickListener)
    }

    class ViewHolder(itemView: View, listener: View.OnClickListener) : RecyclerView.ViewHolder(itemView) {
        @JvmField
        @BindView(R.id.tv_text)
        var tv_text : TextView? = null

        @JvmField
        @BindView(R.id.rd_radio)
        var rd_radio: RadioButton? = null

        init {
            ButterKnife.bind(this, itemView)
            // The button cannot take clicks, so the row's listener handles the tap and the checked
            // state is set only by bind.
            rd_radio!!.isClickable = false
            itemView.setOnClickListener(listener)
        }

        fun bind(item: RadioAdapterItem?, position: Int, selectedItemIndex: Int) {
            tv_text!!.text = item?.getText() ?: ""
            // With index 2 selected in five rows, only row 2 is checked and rows 0, 1, 3 and 4 are
            // unchecked.
            rd_radio!!.isChecked = (position == selectedItemIndex)
            // Recycled holders get the tag rewritten on every bind, so the click listener always
            // reads the row's current position.
            itemView.tag = position
        }
    }

    class ViewHolder_ViewBinding(target: ViewHolder, source: View): Unbinder {
        private var target: ViewHolder? = target

        init {
            this.target = target

            target.tv_text = Utils.findOptionalViewAsType(source, R.id.tv_text, "field 'tv_text'", TextView::class.java)
            target.rd_radio = Utils.findOptionalViewAsType(source, R.id.rd_radio, "field 'rd_radio'", RadioButton::class.java)
        }

        override fun unbind() {
            // A second unbind throws, because the target is cleared by the first.
            val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
            this.target = null

            target.tv_text = null
            target.rd_radio = null
        }
    }

    /**
     * Receives the new index after a tap or after an in-range set of selectedItemIndex.
     */
    interface OnSelectedItemChangedListener {
        fun selectedItemChanged(selectedItemIndex: Int)
    }
}
