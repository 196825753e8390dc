/*
 * Shows each Lottery as a list row. The adapter's hooks give every row the item_lottery_list
 * layout and a MyViewHolder, and onBindItemViewHolder passes the item at the position to bind.
 * bind fills the title and HTML description, rebuilds the image slider and tints the row when
 * something has been achieved. It also shows or hides the achieved, time-left and progress
 * sections. Because holders are recycled, each section's visibility is set both ways, so nothing
 * from a previously bound row remains.
 */
package com.bravevo.ecom.adapters

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.github.marlonlom.utilities.timeago.TimeAgo
import com.github.marlonlom.utilities.timeago.TimeAgoMessages
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.lylty.Lottery
import com.bravevo.ecom.ui.extension.setHtml
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.ui.widget.FitXYSlideView
import com.bravevo.ecom.utils.DateUtils
import com.mbh.explainedprogressbar.bar.RoundCornerProgressBar
import com.mbh.glideslider.SliderLayout
import com.mbh.glideslider.SliderTypes.BaseSliderView
import com.mbh.hfradapter.HFRAdapter

/**
 * Adapter for listing lotteries
 */
class LotteryListAdapter : HFRAdapter<Lottery, LotteryListAdapter.MyViewHolder>() {


    override fun onBindItemViewHolder(viewHolder: MyViewHolder?, position: Int, type: Int) {
        // A null holder is skipped, and items is never read.
        viewHolder ?: return

        val obj = items[position]
        viewHolder.bind(obj)
    }

    override fun viewHolder(view: View, type: Int): MyViewHolder {
        return MyViewHolder(view)
    }

    override fun layoutId(type: Int): Int {
        return R.layout.item_lottery_list
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(obj: Lottery) {
            itemView.findViewById<TextView>(R.id.tvTitle).text = obj.title

            itemView.findViewById<TextView>(R.id.tvSubtitle).setHtml(obj.description ?: "")

            itemView.findViewById<SliderLayout>(R.id.sliderLayout).apply {
                // A recycled holder still holds the previous lottery's slides, so they are removed
                // and the auto-cycle is stopped before the new images are added.
                this.removeAllSliders()
                this.stopAutoCycle()
            }

            // An achieveCount of 0 leaves the row transparent; any other value, such as 2, paints
            // it transparent_green.
            itemView.findViewById<ConstraintLayout>(R.id.clContainer).setBackgroundColor(if(obj.achieveCount==0)
                Color.TRANSPARENT else ContextCompat.getColor(itemView.context, R.color.transparent_green))

            // A null images list gives an empty loop and an empty slider. Clicking any slide
            // forwards to the row's own click handling through performClick.
            for(url in obj.images?.toList()?: listOf()) {
                val slider = FitXYSlideView(itemView.context).apply {
                    image(url)
                    setOnSliderClickListener(object : BaseSliderView.OnSliderClickListener {
                        override fun onSliderClick(view: BaseSliderView) {
                            itemView.performClick()
                        }
                    })
                }

                itemView.findViewById<SliderLayout>(R.id.sliderLayout).addSlider(slider)
            }

            // The achieved section shows only for a non-zero count, which is written into the
            // label text.
            if(obj.achieveCount==0) {
                itemView.findViewById<LinearLayout>(R.id.vAchievedContainer).setHidden(true)
            } else {
                itemView.findViewById<LinearLayout>(R.id.vAchievedContainer).setHidden(false)

                itemView.findViewById<TextView>(R.id.tvAchieved).text = "Kazaılan Hak: ${obj.achieveCount} "
            }

            // The time section shows only when endAt is non-null and non-empty. The
            // server-formatted date is parsed and shown as relative time in DateUtils.locale.
            obj.endAt?.let {
                if(obj.endAt!!.isNotEmpty()) {
                    itemView.findViewById<LinearLayout>(R.id.vTimeContainer).setHidden(false)
                    val endLocalDate = DateUtils.fromServerFormattedDate(it)
                    itemView.findViewById<TextView>(R.id.tvTimeLeft).let {
                        it.text = TimeAgo.using(endLocalDate.time, TimeAgoMessages.Builder().withLocale(DateUtils.locale).build())
                    }
                } else {
                    itemView.findViewById<LinearLayout>(R.id.vTimeContainer).setHidden(true)
                }
            }?: run {
                itemView.findViewById<LinearLayout>(R.id.vTimeContainer).setHidden(true)
            }

            // The progress text and bar show only when requiredTotal is above 0. For current 50
            // and required 200, the text reads "50.0 ₺ / 200.0 ₺" and the bar is a quarter full; a
            // null currentTotal counts as 0.
            obj.requiredTotal?.let {
                if((obj.requiredTotal ?: 0.0f) > 0.0f) {
                    itemView.findViewById<TextView>(R.id.tvProcess).setHidden(false)

                    itemView.findViewById<TextView>(R.id.tvProcess).setText("${obj.currentTotal ?: 0.0f} ₺ / ${obj.requiredTotal ?: 0.0f} ₺")
                    itemView.findViewById<RoundCornerProgressBar>(R.id.pbProcess).let {
                        it.setHidden(false)
                        it.max = obj.requiredTotal ?: 100f
                        it.progress = obj.currentTotal ?: 0f
                    }
                } else {
                    itemView.findViewById<TextView>(R.id.tvProcess).setHidden(true)
                    itemView.findViewById<RoundCornerProgressBar>(R.id.pbProcess).setHidden(true)
                }
            }?: run {
                itemView.findViewById<TextView>(R.id.tvProcess).setHidden(true)
                itemView.findViewById<RoundCornerProgressBar>(R.id.pbProcess).setHidden(true)
            }
        }
    }

}
