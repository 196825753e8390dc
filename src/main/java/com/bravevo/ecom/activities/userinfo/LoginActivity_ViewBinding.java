/*
 * Binds the login screen. It stores the container, the name and password fields and the login and
 * register buttons in the activity, and attaches debouncing listeners to the login, register and
 * forgot-password views that call matching activity methods. Unbind clears the five activity
 * fields, removes the three listeners, and fails with IllegalStateException on a second call.
 */
package com.bravevo.ecom.activities.userinfo;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravevo.ecom.R;
import com.bravevo.ecom.ui.widget.KeyboardSafeLinearLayout;
import com.bravevo.ecom.ui.widget.MaterialEditText;

public final class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Held alongside the activity's btn_login field so unbind can clear the listener even after that
   * field is nulled.
   */
  private View loginButtonView;

  private View registerButtonView;

  private View forgotPasswordView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.v_mainContainer = Utils.findRequiredViewAsType(source, R.id.v_mainContainer, "field 'v_mainContainer'", KeyboardSafeLinearLayout.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", MaterialEditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", MaterialEditText.class);
    // One findRequiredView serves both the field and the listener; castView then checks that the
    // same view is a Button, throwing with the field description if not.
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'onLoginButtonClicked$app_heybegrossRelease'");
    target.btn_login = Utils.castView(view, R.id.btn_login, "field 'btn_login'", Button.class);
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginButtonClicked$app_heybegrossRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'btn_register' and method 'onRegisterClicked$app_heybegrossRelease'");
    target.btn_register = Utils.castView(view, R.id.btn_register, "field 'btn_register'", Button.class);
    registerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterClicked$app_heybegrossRelease();
      }
    });
    // The forgot-password view has no activity field, so it is kept only here, for unbind to
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.btn_forgotPassword, "method 'onForgotPasswordClicked$app_heybegrossRelease'");
    forgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPasswordClicked$app_heybegrossRelease();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.v_mainContainer = null;
    target.et_name = null;
    target.et_password = null;
    target.btn_login = null;
    target.btn_register = null;

    // Detaching the listeners drops their captured reference to the activity; without it the views
    // would keep forwarding clicks to an unbound activity.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    registerButtonView.setOnClickListener(null);
    registerButtonView = null;
    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;
  }
}
