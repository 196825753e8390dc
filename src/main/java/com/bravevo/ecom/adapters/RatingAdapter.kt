/*
 * Shows one row per Rating with its name and, depending on the item's flags, a star bar and a
 * comment field. Each star change is reported to the listener set through setOnRatingSetListener,
 * together with the bound Rating. The listener is read when a row is bound, so it should be set
 * before the list is shown.
 */
package com.bravevo.ecom.adapters

import android.view.View
import android.widget.RatingBar

import androidx.recyclerview.widget.RecyclerView

import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.Rating
import com.bravevo.ecom.ui.extension.setHidden
import com.mbh.hfradapter.HFRAdapter
import kotlinx.android.synthetic.main.item_rating.view.*

class RatingAdapter : HFRAdapter<Rating, RatingAdapter.RatingVH>() {

    class RatingVH(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(data: Rating, onRatingSetListener: ((Rating, Float) -> Unit)?){

            itemView.tv_ratingName.text = data.name

            // bind only ever makes these views visible; nothing here hides them again for an item
            // without the flag.
            if(data.hasRating){
                itemView.rb_ratingStar.setHidden(false)
            }

            if(data.hasComment){
                itemView.et_orderNote.setHidden(false)
            }

            // The listener is replaced on every bind, so a recycled row reports the item it
            // currently shows rather than an earlier one.
            itemView.rb_ratingStar.setOnRatingBarChangeListener ( object: RatingBar.OnRatingBarChangeListener{

                override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
                    // Passes the bound item and the new rating value, not whether the user made the
                    // change.
                    onRatingSetListener?.invoke(data, rating)
                }

            } )
        }
    }

    override fun onBindItemViewHolder(viewHolder: RatingVH, position: Int, type: Int) {
        val data  = getItem(position)
        viewHolder.bind(data, onRatingSetListener)
    }

    // Optional; when it is null, star changes are ignored.
    private var onRatingSetListener: ((Rating, Float) -> Unit)? = null

    fun setOnRatingSetListener(func: (Rating, Float) -> Unit) {
        onRatingSetListener = func
    }

    override fun viewHolder(view: View, type: Int): RatingVH = RatingVH(view)

    override fun layoutId(type: Int): Int = R.layout.item_rating
}
