/*
 * Shows the signed-in user's account screen: it sets up the toolbar, fetches the user from the web
 * service to display the full name, and sends each tapped row to another screen. A loading HUD is
 * shown in initUI and is hidden only by the fetch started in initData, either on success in
 * fillUserInfo or in the error callback. Logout asks for confirmation before it clears the login.
 * Opening coupons registers this activity as the coupon listener, but its callbacks do nothing
 * here.
 */
package com.bravevo.ecom.activities.userinfo

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.bravevo.ecom.App
import com.bravevo.ecom.Constants
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.ContactUsActivity
import com.bravevo.ecom.activities.CouponActivity
import com.bravevo.ecom.activities.InfoActivity
import com.bravevo.ecom.activities.NearShopsActivity
import com.bravevo.ecom.activities.OnBoardingActivity
import com.bravevo.ecom.activities.address.CAddressListActivity
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.order.UserOrderActivity
import com.bravevo.ecom.db.model.User
import com.bravevo.ecom.db.model.UserCart
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.utils.FBAnalytics
import com.bravevo.ecom.utils.RxUtils

class UserInfoActivity : BaseActivity(), CouponActivity.CouponActivityListener {

  companion object {
    fun start(context: Context?) {
      // Passing null makes the !! throw a NullPointerException instead of starting the screen.
      context!!.startActivity(Intent(context, UserInfoActivity::class.java))
    }
  }

  /**
   * Starts as null and is set to false only when the coupon screen is opened.
   */
  private var isFirst: Boolean? = null

  override fun getLayoutID(): Int {
    return R.layout.activity_user_info
  }

  override fun needsToRefontTitle(): Boolean {
    return true
  }

  override fun initUI() {
    super.initUI()
    showLoadingHUD()
    setSupportActionBar(findViewById(R.id.toolbar))
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.setDisplayShowHomeEnabled(true)
    supportActionBar?.setDisplayShowCustomEnabled(true)

    // With this flag, the back icon is replaced by a tinted drawable and no click listener is set
    // here; otherwise the default icon is kept and a tap just finishes the screen.
    if (App.IsYunusFlavor) {
      val drawable = ContextCompat.getDrawable(
        this,
        R.drawable.ic_back_with_text
      )!!
      // SRC_IN keeps the drawable's shape but paints it entirely in the toolbar tint colour.
      drawable.colorFilter = PorterDuffColorFilter(getColorById(R.color.toolbar_tint_color),
        PorterDuff.Mode.SRC_IN)
      findViewById<Toolbar>(R.id.toolbar).navigationIcon = drawable
    } else {
      findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
    }

    prepareToolbarBackground()

    // The shops row is hidden whenever SHOW_OFFLINE_SHOPS is false.
    findViewById<ConstraintLayout>(R.id.cl_shops).setHidden(!Constants.SHOW_OFFLINE_SHOPS)
  }

  override fun initData() {
    super.initData()
    fetchUserInfoFromWS()
  }

  /**
   * Left empty because this screen shows no cart data.
   */
  override fun fillWithCartInfo(userCart: UserCart) {

  }

  /**
   * The map unwraps the response envelope to its data, so only the User reaches fillUserInfo. The
   * subscription is registered through addDisposable. On error the name stays unset and a generic
   * error toast is shown.
   */
  private fun fetchUserInfoFromWS() {
    addDisposable(
    RxUtils.androidDefaults(
      mBravevoWS.getUser().map<User> { it.data }).subscribe(
      { userInfo -> fillUserInfo(userInfo) },
      { hideLoadingHUD(); toast(R.string.error) }
    ))
  }

  private fun fillUserInfo(userInfo: User) {
    (findViewById<TextView>(R.id.tv_userInfoFullName)).text = userInfo.fullName
    hideLoadingHUD()
  }

  @OnClick(R.id.btn_logout)
  internal fun btnLogoutClicked() {
    // The positive button finishes this screen, clears the login and then opens the main activity.
    // The negative button only closes the dialog.
    MaterialDialog(context)
          .title(R.string.logout).message(R.string.logout_confirming_message)
          .positiveButton(R.string.logout) { _ ->
              this@UserInfoActivity.finish()
              LoginHelper.logout()
              this@UserInfoActivity.goToMainActivity(true)
          }
          .negativeButton(R.string.cancel)
          .show()
  }

  @OnClick(R.id.tv_userInfoContact)
  internal fun btnContactsClicked() {
    FBAnalytics.logClick("contact_us")
    ContactUsActivity.start(context)
  }

  @OnClick(R.id.tv_userInfoHelp)
  internal fun btnHelpClicked() {
    FBAnalytics.logClick("help")
    InfoActivity.start(context)
  }

  @OnClick(R.id.tv_userInfoChangePassword)
  internal fun viewChangePasswordClicked() {
    ChangePasswordActivity.start(context)
  }

  @OnClick(R.id.tv_userInfoMyHistory)
  internal fun viewUserInfoMyHistoryClicked() {
    UserOrderActivity.start(context)
  }

  @OnClick(R.id.tv_userInfoMyData)
  internal fun viewMyDataClicked() {
    RegisterActivity.start(context)
  }

  @OnClick(R.id.tv_userInfoMyAddresses)
  internal fun viewMyAddressesClicked() {
    CAddressListActivity.start(context)
  }

  @OnClick(R.id.btn_shops)
  internal fun viewShopsClicked() {
    FBAnalytics.logClickEvent("near_shops")
    startNearShops()
  }

  private fun startNearShops() {
    NearShopsActivity.start(this)
  }

  @OnClick(R.id.tv_userInfoCoupons)
  internal fun onStartCouponActivityClicked() {
    CouponActivity.start(context)
    // startActivity only queues the launch, so the listener is set before the coupon screen is
    // created on the main thread.
    CouponActivity.setCouponActivityListener(this)
    isFirst = false
  }

  override fun changeCouponNote(title: String) {// Not implemented
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.menu_userinfo_account, menu)
    // Unless the show_onboarding_page resource is true, the info action is removed from view.
    if (!getBoolById(R.bool.show_onboarding_page, false)) {
      try {
        // If findItem returns null, hiding the item throws, and the catch lets the menu still be
        // created.
        val item = menu.findItem(R.id.action_info)
        item.isVisible = false
      } catch (ignored: Exception) {
      }

    }
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // The info action is consumed here; every other item, such as home/up, goes to the base
    // implementation.
    if (item.itemId == R.id.action_info) {
      OnBoardingActivity.startWithoutGoingToMain(context)
      return true
    }
    return super.onOptionsItemSelected(item)
  }
}
