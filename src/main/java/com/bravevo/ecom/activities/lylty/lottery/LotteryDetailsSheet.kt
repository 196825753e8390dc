/*
 * Bottom sheet showing one lottery's images, title, description and campaign terms. getInstance
 * serializes the Lottery to JSON in the arguments, and onCreate parses it back before any view
 * work. The sheet can therefore be rebuilt from its arguments alone.
 */
package com.bravevo.ecom.activities.lylty.lottery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.andrefrsousa.superbottomsheet.SuperBottomSheetFragment
import com.google.gson.Gson
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.lylty.Lottery
import com.bravevo.ecom.ui.extension.setHtml
import com.bravevo.ecom.ui.widget.FitXYSlideView
import com.mbh.glideslider.SliderLayout

class LotteryDetailsSheet : SuperBottomSheetFragment() {

    companion object {
        const val KeyLottery = "lottery"

        fun getInstance(lottery: Lottery): LotteryDetailsSheet {
            val sheet = LotteryDetailsSheet()
            val bundle = Bundle()
            bundle.putString(KeyLottery, Gson().toJson(lottery))
            sheet.arguments = bundle
            return sheet
        }
    }

    private lateinit var lottery: Lottery

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment lifecycle runs onCreate before onViewCreated, so lottery is set before the
        // views read it.
        lottery = Gson().fromJson(arguments?.getString(KeyLottery), Lottery::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_lottery_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Auto-cycling starts before any slides are added. Each image adds one slide, and a null
        // images list leaves the slider empty.
        requireView().findViewById<SliderLayout>(R.id.sliderLayout).startAutoCycle()
        lottery.images?.forEach {
            requireView().findViewById<SliderLayout>(R.id.sliderLayout).addSlider(FitXYSlideView(view.context).apply {
                image(it)
            })
        }

        requireView().findViewById<TextView>(R.id.tvTitle).text = lottery.title
        // A null description or null terms are replaced before reaching setHtml, so lotteries
        // without them still display.
        requireView().findViewById<TextView>(R.id.tvSubtitle).setHtml(lottery.description ?: "")
        requireView().findViewById<TextView>(R.id.tvSubtitle2).setHtml(lottery.campaignTerms ?: "")
    }
}
