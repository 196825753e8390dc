/*
 * Shows a promotion that PromotionsVM fetches by the id in the arguments. It also lets the user
 * open PromotionProductsActivity with that promotion. The observer set in initUI writes each
 * result into promotion, which the button reads. The button therefore does nothing until a
 * non-null promotion has arrived.
 */
package com.bravevo.ecom.activities.promotion

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseFragment
import com.bravevo.ecom.activities.viewmodel.PromotionsVM
import com.bravevo.ecom.db.model.Promotion
import com.bravevo.ecom.ui.extension.setHtml
import com.bravevo.ecom.utils.ImageLoader
import kotlinx.android.synthetic.main.fragment_promotion_details.*

/**
 * One promotion, fetched by its id: image, title and description, and the way to its products.
 */
class PromotionDetailsFragment : BaseFragment() {

    private lateinit var vm: PromotionsVM
    private var promotion: Promotion? = null

    override fun layoutID(): Int = R.layout.fragment_promotion_details

    override fun initUI() {
        super.initUI()
        vm = ViewModelProviders.of(this).get(PromotionsVM::class.java)
        prepareWithBaseVM(vm)
        vm.fetchedPromotionDetails.observe(this, Observer { fill(it) })
        btn_showProducts.setOnClickListener {
            promotion?.let { PromotionProductsActivity.start(requireActivity(), it) }
        }
    }

    override fun initData() {
        super.initData()
        // A missing argument becomes an empty id, which is still sent to getPromotionDetails.
        vm.getPromotionDetails(arguments?.getString(ARG_PROMOTION_ID) ?: "")
    }

    private fun fill(promotion: Promotion?) {
        // The field is stored before the null check, so a null result also clears the promotion
        // the button would open.
        this.promotion = promotion
        promotion ?: return
        // Only the first image is loaded. With no images, the image view is left as it was.
        promotion.images?.firstOrNull()?.let { ImageLoader.loadImage(requireContext(), iv_promotionImage, it) }
        tv_promotionTitle.text = promotion.title
        // The full description is preferred, then the short one. Either is rendered as HTML, and
        // with neither the view gets an empty string.
        tv_promotionDescription.setHtml(promotion.description ?: promotion.shortDescription ?: "")
    }

    companion object {
        private const val ARG_PROMOTION_ID = "promotion"

        fun newInstance(promotionId: String): Fragment = PromotionDetailsFragment().apply {
            arguments = Bundle().apply { putString(ARG_PROMOTION_ID, promotionId) }
        }
    }
}
