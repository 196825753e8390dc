/*
 * Attaches click handlers to nine views of the user-info screen, each forwarding through a
 * debouncing listener to its own activity method, and stores none of the views in the activity.
 * Each view is held in a field of this binding instead, so unbind can detach the listeners.
 */
package com.bravevo.ecom.activities.userinfo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravevo.heybegross.R;

public final class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  /**
   * Each of these nine fields is set in the constructor and nulled in unbind, and it is the only
   * reference the binding keeps to its view.
   */
  private View logoutView;

  private View contactUsView;

  private View helpView;

  private View changePasswordView;

  private View myHistoryView;

  private View myDataView;

  private View myAddressesView;

  private View shopsView;

  private View myCouponsView;

  /**
   * Delegates with the window's decor view as root, so the lookups search the full activity
   * hierarchy.
   */
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    // The lookup messages name only the handler method, since none of these views has an activity
    // field; a missing id throws IllegalStateException with that text.
    view = Utils.findRequiredView(source, R.id.btn_logout, "method 'btnLogoutClicked$app_heybegrossRelease'");
    logoutView = view;
    // Each listener captures the final target parameter, not this.target, so it keeps calling the
    // activity until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnLogoutClicked$app_heybegrossRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_contactUs, "method 'btnContactsClicked$app_heybegrossRelease'");
    contactUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnContactsClicked$app_heybegrossRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_help, "method 'btnHelpClicked$app_heybegrossRelease'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnHelpClicked$app_heybegrossRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_userInfoChangePassword, "method 'viewChangePasswordClicked$app_heybegrossRelease'");
    changePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewChangePasswordClicked$app_heybegrossRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_userInfoMyHistory, "method 'viewUserInfoMyHistoryClicked$app_heybegrossRelease'");
    myHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewUserInfoMyHistoryClicked$app_heybegrossRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_userInfoMyData, "method 'viewMyDataClicked$app_heybegrossRelease'");
    myDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewMyDataClicked$app_heybegrossRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_myAddresses, "method 'viewMyAddressesClicked$app_heybegrossRelease'");
    myAddressesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewMyAddressesClicked$app_heybegrossRelease();
      }
    });
    // cl_shops is bound the same way as the text views; findRequiredView accepts any View type, so
    // its layout class does not matter here.
    view = Utils.findRequiredView(source, R.id.cl_shops, "method 'viewShopsClicked$app_heybegrossRelease'");
    shopsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewShopsClicked$app_heybegrossRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_myCoupons, "method 'onStartCouponActivityClicked$app_heybegrossRelease'");
    myCouponsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartCouponActivityClicked$app_heybegrossRelease();
      }
    });
  }

  @Override
  public void unbind() {
    // Reads target into a local and nulls the field first; a second call then sees null and throws
    // IllegalStateException.
    UserInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // No activity fields are cleared here because none were set; unbind only detaches the nine
    // listeners and drops the views, in the order they were bound.
    logoutView.setOnClickListener(null);
    logoutView = null;
    contactUsView.setOnClickListener(null);
    contactUsView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    changePasswordView.setOnClickListener(null);
    changePasswordView = null;
    myHistoryView.setOnClickListener(null);
    myHistoryView = null;
    myDataView.setOnClickListener(null);
    myDataView = null;
    myAddressesView.setOnClickListener(null);
    myAddressesView = null;
    shopsView.setOnClickListener(null);
    shopsView = null;
    myCouponsView.setOnClickListener(null);
    myCouponsView = null;
  }
}
