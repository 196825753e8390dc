/*
 * Displays Gift items as rows in an HFRAdapter list. Each row shows a title, an image slider and
 * an optional relative end-time label; active gifts also show a description and progress toward a
 * required quantity. The adapter hands each row to MyViewHolder.bind, then attaches a tap listener
 * to the vUseIt card that passes the position and gift to the callback set through
 * setOnUserGiftClicked. Because rows are recycled, bind clears the slider and sets the visibility
 * of every toggled view on both the active and inactive paths.
 */
package com.bravevo.ecom.adapters

import android.view.View

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.github.marlonlom.utilities.timeago.TimeAgo
import com.github.marlonlom.utilities.timeago.TimeAgoMessages
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.lylty.Gift
import com.bravevo.ecom.ui.extension.setHtml
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.ui.widget.FitXYSlideView
import com.bravevo.ecom.utils.DateUtils
import com.mbh.glideslider.SliderLayout
import com.mbh.hfradapter.HFRAdapter

import kotlinx.android.synthetic.main.item_gift_list.view.*

import java.util.Date

class GiftListAdapter : HFRAdapter<Gift, GiftListAdapter.MyViewHolder>() {

    /**
     * Stays null until setOnUserGiftClicked is called; until then, taps on vUseIt do nothing.
     */
    private var onUserGiftClicked: ((Int, Gift) -> Unit)? = null

    fun setOnUserGiftClicked(func: (Int, Gift) -> Unit) {
        onUserGiftClicked = func
    }

    override fun viewHolder(view: View?, type: Int): MyViewHolder {
        // The view is non-null-asserted, so a null view throws here.
        return MyViewHolder(view!!)
    }

    override fun layoutId(type: Int): Int {
        return R.layout.item_gift_list
    }

    override fun onBindItemViewHolder(viewHolder: MyViewHolder?, position: Int, type: Int) {
        val obj = items[position]
        viewHolder?.bind(obj)

        // The listener is replaced on every bind, so a recycled row reports the position and gift
        // from its latest bind.
        viewHolder?.itemView?.findViewById<CardView>(R.id.vUseIt)?.setOnClickListener {
            onUserGiftClicked?.invoke(position, obj)
        }
    }

    class MyViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(obj: Gift) {
            with(itemView) {
                tvTitle.text = obj.title

                // Clearing and stopping the slider first keeps a recycled row from showing the
                // previous gift's slides; null images leave the slider empty.
                sliderLayout.removeAllSliders()
                sliderLayout.stopAutoCycle()

                obj.images?.forEach {
                    val textSliderView = FitXYSlideView(context)

                    textSliderView.image(it)

                    // A slide tap is forwarded to the row view, so tapping a slide behaves like
                    // tapping the row.
                    textSliderView.setOnSliderClickListener {
                        performClick()
                    }

                    sliderLayout.addSlider(textSliderView)
                }

                // A null endAt is treated as empty, which hides the time container.
                val time = obj.endAt ?: ""
                if (time.isNotEmpty()) {
                    vTimeContainer.setHidden(false)
                    val date = DateUtils.fromServerFormattedDate(time)
                    // The relative phrase comes from the end date's epoch millis in
                    // DateUtils.locale; one of two suffixes is then appended, depending on whether
                    // the current time is after that date.
                    val timetext = TimeAgo.using(date.time,
                            TimeAgoMessages.Builder().withLocale(DateUtils.locale).build())

                    tvTimeLeft.text = timetext
                    tvTimeLeft.append(if (Date().after(date)) " bitti" else " bitecek")
                } else {
                    vTimeContainer.setHidden(true)
                }

                // A null isActive counts as inactive and takes the else branch.
                if (obj.isActive == true) {
                    vActiveContainer.setHidden(true)

                    tvSubtitle.setHidden(false)
                    tvProcess.setHidden(false)
                    pbProcess.setHidden(false)

                    tvSubtitle.setHidden(false)
                    // The button is hidden only when isApplicable is explicitly false; null leaves
                    // it visible.
                    vUseIt.setHidden(obj.isApplicable == false)

                    tvSubtitle.setHtml(obj.description ?: "")

                    // A null or non-positive required quantity hides both progress views. For
                    // example, required 10 and recorded 3.7 shows "3 / 10", because toInt
                    // truncates, while the bar gets max 10 and progress 3.7.
                    if ((obj.requiredQuantity?: 0f) <= 0f) {
                        tvProcess.setHidden(true)
                        pbProcess.setHidden(true)
                    } else {
                        tvProcess.setHidden(false)
                        tvProcess.text = "${(obj.recordedQuantity?.toInt() ?: 0)} / ${(obj.requiredQuantity?.toInt() ?: 0)}"

                        pbProcess.setHidden(false)
                        pbProcess.setMax(obj.requiredQuantity ?: 100f)
                        pbProcess.setProgress(obj.recordedQuantity ?: 0f)
                    }
                } else {
                    // Inactive gifts show vActiveContainer and end with the button, progress views
                    // and subtitle hidden.
                    vActiveContainer.setHidden(false)
                    vUseIt.setHidden(true)

                    tvSubtitle.setHidden(false)
                    tvProcess.setHidden(true)
                    pbProcess.setHidden(true)

                    tvSubtitle.setHidden(true)
                }
            }
        }
    }
}
