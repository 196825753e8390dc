/*
 * A bottom sheet that shows one gift's image slider, title, description and campaign terms.
 * getInstance stores the gift as JSON in the arguments, and onCreate parses it back into the gift
 * field before onViewCreated reads it. The sheet should therefore be created through getInstance.
 * Because the gift travels in the arguments, it survives the fragment being recreated.
 */
package com.bravevo.ecom.activities.lylty.gifts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.andrefrsousa.superbottomsheet.SuperBottomSheetFragment
import com.google.gson.Gson
import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.lylty.Gift
import com.bravevo.ecom.ui.extension.setHtml
import com.bravevo.ecom.ui.widget.FitXYSlideView
import com.mbh.glideslider.SliderLayout

class GiftDetailsSheet: SuperBottomSheetFragment() {

    private lateinit var gift: Gift

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Parsing here gives the sheet its own Gift instance, separate from the caller's object.
        gift = Gson().fromJson(arguments?.getString(KeyGift), Gift::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false, because the fragment manager attaches the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_gift_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Auto-cycling starts before the slides are added, and each image in gift.images becomes
        // one FitXY slide. With null images, the slider stays empty.
        requireView().findViewById<SliderLayout>(R.id.sliderLayout)
            .startAutoCycle()
        gift.images
            ?.forEach {
                requireView().findViewById<SliderLayout>(R.id.sliderLayout)
                    .addSlider(
                        FitXYSlideView(view.context).apply { image(it) }
                    )
            }

        requireView().findViewById<TextView>(R.id.tvTitle).text = gift.title
        // A null description or null terms are shown as empty text.
        requireView().findViewById<TextView>(R.id.tvSubtitle).setHtml(gift.description ?: "")
        requireView().findViewById<TextView>(R.id.tvSubtitle2).setHtml(gift.campaignTerms ?: "")

    }

    companion object {
        private const val KeyGift = "gift"

        fun getInstance(gift: Gift): GiftDetailsSheet{
            val sheet = GiftDetailsSheet()
            val bundle = Bundle()
            bundle.putString(KeyGift, Gson().toJson(gift))

            sheet.arguments = bundle
            return sheet
        }

    }
}
