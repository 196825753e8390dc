/*
 * Renders the cart held in GlobalCart and sends the user's edits to the server. Line quantity and
 * note changes go through the view model vm, whose cartUpdated, isUpdating and isCartEmptied
 * LiveData drive redraws, the checkout progress bar and closing the screen. Coupon,
 * alternative-preference and cart-note changes go straight to the web service through updateCart,
 * which stores a successful result in GlobalCart. fillProducts redraws the lists and fillCart
 * redraws the totals and labels, the latter on each EBCartMessage while the fragment is
 * registered, from onCreate to onDestroy. Checkout opens only when the minimum order is met.
 */
package com.bravevo.ecom.activities.cart

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.bravevo.ecom.Constants
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.PremTheme
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.CouponActivity
import com.bravevo.ecom.activities.base.BaseFragment
import com.bravevo.ecom.activities.checkout.BagActivity
import com.bravevo.ecom.activities.checkout.CheckoutAddressActivityNewTheme
import com.bravevo.ecom.activities.product.ProductDetailsCardActivity
import com.bravevo.ecom.adapters.ApplicableCampaignAdapter
import com.bravevo.ecom.adapters.RecommendedProductsAdapter
import com.bravevo.ecom.adapters.product.ProductAdapter
import com.bravevo.ecom.db.model.UserCart
import com.bravevo.ecom.db.model.requests.CartMessageRequest
import com.bravevo.ecom.db.model.responses.RestResult
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.ui.widget.CheckoutBottomView
import com.bravevo.ecom.utils.FBAnalytics
import com.bravevo.ecom.utils.MathUtils
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.eventbus.EBCartMessage
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import io.reactivex.Observable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * The cart: its lines with quantity and note, totals, coupon, bags, alternative-product
 * preference, cart note, recommended products, and the way on to checkout.
 */
class CartFragment : BaseFragment(), CouponActivity.CouponActivityListener {

    companion object {
        @JvmStatic
        fun newInstance(): Fragment = CartFragment()
    }

    /**
     * Scoped to this fragment by ViewModelProviders in initUI; as a lateinit property, it must not
     * be read before initUI runs.
     */
    private lateinit var vm: CartFragmentVM
    private val productAdapter = ProductAdapter(PremTheme.ProductItem.Cart)
    private val campaignAdapter = ApplicableCampaignAdapter()
    private val recommendedAdapter = RecommendedProductsAdapter()

    override fun layoutID(): Int = R.layout.fragment_cart

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtils.safeRegister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
    }

    override fun initUI() {
        super.initUI()
        vm = ViewModelProviders.of(this).get(CartFragmentVM::class.java)
        // Connects the base LiveData (toasts, HUD, response messages, finishing) to this screen.
        prepareWithBaseVM(vm)

        productAdapter.apply {
            // Increase and decrease share one handler: the whole product is passed to
            // vm.updateProduct, not a step or delta.
            setOnIncreaseClickedListener { product, _ -> vm.updateProduct(product) }
            setOnDecreaseClickedListener { product, _ -> vm.updateProduct(product) }
            // A tap on a line edits its note for the picker.
            setOnShowProductDetailsListener { product, _, _ ->
                MaterialDialog(requireContext())
                    .title(R.string.product_note)
                    .input(prefill = product.customerNote, allowEmpty = true) { _, text ->
                        product.customerNote = text.toString()
                        // The note is written into the product object before this call, so the
                        // adapter's item already holds it; an emptied field stores an empty
                        // string.
                        vm.updateProductNote(product)
                    }
                    .positiveButton(R.string.ok)
                    .show()
            }
        }
        list(R.id.rv_cartProducts, productAdapter, RecyclerView.VERTICAL)
        list(R.id.rv_applicableCampaigns, campaignAdapter, RecyclerView.HORIZONTAL)
        list(R.id.rv_recommendedProducts, recommendedAdapter, RecyclerView.HORIZONTAL)
        // If the host is not an AppCompatActivity, null is passed to startProduct.
        recommendedAdapter.setOnItemClickedListener { _, i ->
            ProductDetailsCardActivity.startProduct(activity as? AppCompatActivity, recommendedAdapter.getItem(i))
        }

        view<TextView>(R.id.tv_coupon).setOnClickListener { onCouponClicked() }
        // Only the visibility depends on IS_BAG_CHANGEABLE; the click listener is set either way.
        view<TextView>(R.id.tv_bagCount).setHidden(!Constants.IS_BAG_CHANGEABLE)
        view<TextView>(R.id.tv_bagCount).setOnClickListener { BagActivity.start(requireActivity()) }
        view<TextView>(R.id.tv_alternativePreference).setOnClickListener { chooseAlternativePreference() }
        view<TextView>(R.id.tv_cartNote).setOnClickListener { editCartNote() }
        // The bottom bar's next button runs the minimum-order check in goToCheckout.
        view<CheckoutBottomView>(R.id.v_checkoutBottom).mOnNextClickedFunc = { goToCheckout() }

        vm.cartUpdated.observe(this, Observer { fillProducts() })
        // The progress bar is visible while isUpdating is true.
        vm.isUpdating.observe(this, Observer { view<CheckoutBottomView>(R.id.v_checkoutBottom).isHiddenPB(!it) })
        // The screen closes once the last line is removed.
        vm.isCartEmptied.observe(this, Observer { if (it == true) activity?.onBackPressed() })
    }

    override fun initData() {
        super.initData()
        // Draws from the cached GlobalCart first, so the screen is filled before vm.refreshCart
        // has any result.
        fillProducts()
        fillCart()
        vm.refreshCart()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartUpdated(event: EBCartMessage) {
        // Only the totals and labels are redrawn here; the line lists follow vm.cartUpdated.
        fillCart()
    }

    override fun fillWithCartInfo(userCart: UserCart) {
        GlobalCart.getInstance().updateCart(userCart)
    }

    override fun changeCouponNote(title: String) {
        // Sets the coupon label directly; the next fillCart overwrites it from the cart's coupon
        // state.
        view<TextView>(R.id.tv_coupon).text = title
    }

    /**
     * requireView throws when the view is gone; T is inferred from the call site, as in
     * view<TextView>(...).
     */
    private fun <T : android.view.View> view(id: Int): T = requireView().findViewById(id)

    private fun list(id: Int, adapter: RecyclerView.Adapter<*>, orientation: Int) {
        view<RecyclerView>(id).layoutManager = LinearLayoutManager(context, orientation, false)
        view<RecyclerView>(id).adapter = adapter
    }

    private fun fillProducts() {
        val products = GlobalCart.getInstance().cartProducts ?: emptyList()
        productAdapter.setItems(products.toMutableList())
        // Keeps one chip per discount name across all lines: if two lines both carry a discount
        // named X, only the first X is kept.
        campaignAdapter.setItems(products.flatMap { it.applicableDiscounts ?: emptyList() }.distinctBy { it.name })
        // Recommendations load once, from the first line's id (a null id is sent as ""), and only
        // while the adapter is empty. A failed request leaves the adapter empty, so a later
        // fillProducts tries again.
        if (products.isNotEmpty() && recommendedAdapter.realItemCount == 0) {
            addDisposable(RxUtils.androidDefaults(mBravevoWS.relatedProducts(products[0].id ?: ""))
                .subscribe({ recommendedAdapter.setItems(it.data ?: emptyList()) }, { Timber.e(it) }))
        }
    }

    private fun fillCart() {
        val cart = GlobalCart.getInstance()
        // Emptiness is judged by the product count, not the line list: a count of 0 shows
        // tv_cartEmpty and hides the checkout bar.
        val isEmpty = cart.cartProductsNumber == 0
        view<TextView>(R.id.tv_cartEmpty).setHidden(!isEmpty)
        view<CheckoutBottomView>(R.id.v_checkoutBottom).setHidden(isEmpty)
        view<CheckoutBottomView>(R.id.v_checkoutBottom)
            .setBottomViewInfoWithCart(cart.userCart, getString(R.string.go_to_checkout))
        // With no coupon id (null or "") the label offers to add one; otherwise it offers revoking
        // and shows couponDiscount formatted.
        view<TextView>(R.id.tv_coupon).text = if (cart.userCart?.cart?.idUserCoupon.isNullOrEmpty())
            getString(R.string.add_coupon) else getString(R.string.revoke_coupon, MathUtils.getFormattedPrice(cart.couponDiscount))
        view<TextView>(R.id.tv_bagCount).text = getString(R.string.bag_count, cart.getBagCount(),
            MathUtils.getFormattedPrice(cart.getBagPriceTotal()))
        // A null or blank note falls back to the cart_note prompt.
        view<TextView>(R.id.tv_cartNote).text = cart.userCart?.cart?.customerNote.takeUnless { it.isNullOrBlank() }
            ?: getString(R.string.cart_note)
    }

    private fun onCouponClicked() {
        val couponId = GlobalCart.getInstance().userCart?.cart?.idUserCoupon
        if (couponId.isNullOrEmpty()) {
            // The listener is handed to CouponActivity through a static setter before the activity
            // starts; results come back in fillWithCartInfo and changeCouponNote.
            CouponActivity.setCouponActivityListener(this)
            CouponActivity.start(requireContext())
        } else {
            // With a coupon already applied, the same label revokes it by its id.
            updateCart(mBravevoWS.revokeCoupon(couponId))
        }
    }

    private fun chooseAlternativePreference() {
        // With no preference list in the cart, no dialog opens.
        val preferences = GlobalCart.getInstance().userCart?.cart?.alternativeProductPreference ?: return
        // waitForPositiveButton = false makes a tap act at once; each row shows its title and
        // description on two lines.
        MaterialDialog(requireContext())
            .title(R.string.alternative_product)
            .listItemsSingleChoice(items = preferences.map { "${it.title}\n${it.description}" }, waitForPositiveButton = false) { _, index, _ ->
                updateCart(mBravevoWS.UpdateAlternativeProductPreference(preferences[index].key ?: 0))
                // The label changes right away, before the server replies and whatever the reply
                // is; a null key is sent as 0.
                view<TextView>(R.id.tv_alternativePreference).text = preferences[index].title
            }
            .show()
    }

    private fun editCartNote() {
        MaterialDialog(requireContext())
            .title(R.string.cart_note)
            .input(prefill = GlobalCart.getInstance().userCart?.cart?.customerNote, allowEmpty = true) { _, text ->
                updateCart(mBravevoWS.UpdateCartMessage(CartMessageRequest(text.toString())))
            }
            .positiveButton(R.string.ok)
            .show()
    }

    private fun updateCart(call: Observable<RestResult<UserCart>>) {
        // The HUD is hidden on both the success path and the error path.
        showLoadingHUD()
        addDisposable(RxUtils.androidDefaults(call).subscribe({
            hideLoadingHUD()
            // The response's errors, warnings and messages are shown even when isSuccess is false;
            // only a success replaces GlobalCart's cart.
            checkForErrWarMes(it)
            if (it.isSuccess) GlobalCart.getInstance().updateCart(it.data)
        }, {
            hideLoadingHUD()
            Timber.e(it)
            // A transport failure leaves GlobalCart untouched and shows the generic error toast.
            toast(R.string.error)
        }))
    }

    /**
     * The order must reach the shop's minimum before checkout opens.
     */
    private fun goToCheckout() {
        val cart = GlobalCart.getInstance()
        // A positive getTillMinOrder blocks checkout. With a minimum of 50 and 15 still missing,
        // the dialog shows both amounts and the method returns; a value of 0 or less falls through
        // to checkout.
        if (cart.getTillMinOrder() > 0) {
            MaterialDialog(requireContext())
                .title(R.string.warning)
                .message(text = getString(R.string.min_order_amount,
                    MathUtils.getFormattedPrice(cart.getCartMinOrderLimit()),
                    MathUtils.getFormattedPrice(cart.getTillMinOrder())))
                .positiveButton(R.string.ok)
                .show()
            return
        }
        // The begin-checkout analytics event is logged only after the minimum check passes.
        FBAnalytics.logBeginCheckout(cart)
        CheckoutAddressActivityNewTheme.start(requireActivity())
    }
}
