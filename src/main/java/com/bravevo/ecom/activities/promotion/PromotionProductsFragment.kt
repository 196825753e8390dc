/*
 * Lists the products of one promotion with the user's cart quantities merged in. The promotion
 * travels as Gson JSON in the arguments, and initData sends its id to PromotionsVM. Each fetched
 * list is matched against GlobalCart before it reaches the adapter. Increase and decrease taps are
 * sent to the server through updateProductInCartWS. EBCartMessage events received between onStart
 * and onStop re-match the shown quantities with the cart.
 */
package com.bravevo.ecom.activities.promotion

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseFragment
import com.bravevo.ecom.activities.product.ProductDetailsCardActivity
import com.bravevo.ecom.activities.viewmodel.PromotionsVM
import com.bravevo.ecom.adapters.product.ProductAdapter
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.Promotion
import com.bravevo.ecom.utils.eventbus.EBCartMessage
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import com.google.gson.Gson
import com.mbh.hfradapter.ALinearLayoutManager
import kotlinx.android.synthetic.main.fragment_promotion_products.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * The products of one promotion, with their quantities in the cart; changing one updates the cart.
 */
class PromotionProductsFragment : BaseFragment() {

    private lateinit var vm: PromotionsVM
    private val adapter = ProductAdapter()

    override fun layoutID(): Int = R.layout.fragment_promotion_products

    override fun initUI() {
        super.initUI()
        vm = ViewModelProviders.of(this).get(PromotionsVM::class.java)
        prepareWithBaseVM(vm)

        rv_productList.layoutManager = ALinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        rv_productList.adapter = adapter
        adapter.setOnShowProductDetailsListener { product, vh, _ ->
            ProductDetailsCardActivity.startProduct(getCompatActivity(), product, vh)
        }
        // This only shows the login dialog. When to ask for it is up to the adapter.
        adapter.setShouldUserLoginListener { showNeedToLoginDialog() }
        // Both directions make the same call, with the product exactly as the adapter hands it
        // over.
        adapter.setOnIncreaseClickedListener { product, _ -> vm.updateProductInCartWS(product) }
        adapter.setOnDecreaseClickedListener { product, _ -> vm.updateProductInCartWS(product) }
        // Cart quantities are merged in when a list arrives and again on each cart event through
        // onCartUpdated. A null list becomes an empty one.
        vm.fetchedPromotionProducts.observe(this, Observer { products ->
            adapter.setAll(Product.matchWithCartProducts(GlobalCart.getInstance().cartProducts, products?.toMutableList() ?: mutableListOf()))
        })
    }

    override fun initData() {
        super.initData()
        // newInstance(null) stores a null string, for which Gson returns null. The request then
        // goes out with an empty id.
        val promotion = Gson().fromJson(arguments?.getString(ARG_PROMOTION), Promotion::class.java)
        vm.getPromotionProducts(promotion?.id ?: "")
    }

    override fun onStart() {
        super.onStart()
        EventBusUtils.safeRegister(this)
    }

    override fun onStop() {
        super.onStop()
        EventBusUtils.safeUnregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdated(event: EBCartMessage) {
        // Any exception while matching is logged and dropped, so a cart event does not end the
        // screen.
        try {
            adapter.matchQuantitiesWith(GlobalCart.getInstance().cartProducts)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    companion object {
        private const val ARG_PROMOTION = "promotion"

        fun newInstance(promotion: Promotion?): Fragment = PromotionProductsFragment().apply {
            arguments = Bundle().apply { putString(ARG_PROMOTION, promotion?.let { Gson().toJson(it) }) }
        }
    }
}
