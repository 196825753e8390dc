/*
 * Binds the registration form. The constructor looks up ten text inputs, the register button, two
 * policy containers with their checkboxes and labels, three radio buttons (male, female,
 * undefined) and the main container, storing each in the activity. Only the register button gets a
 * click listener, which forwards through a debouncing listener to the activity. Unbind nulls all
 * twenty-one fields, detaches that listener and rejects a repeated call.
 */
package com.bravevo.ecom.activities.userinfo;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravevo.ecom.R;
import com.bravevo.ecom.ui.widget.KeyboardSafeLinearLayout;
import com.bravevo.ecom.ui.widget.MaterialEditText;

public final class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * The register button is also stored in the activity, but unbind nulls that field first, so this
   * copy is what reaches the view to remove its listener.
   */
  private View registerButtonView;

  /**
   * The decor view is the root, so every one of the listed ids must exist in the activity's layout
   * or construction throws.
   */
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // The id is spelled et_firstname while the field is et_firstName; failure messages quote the
    // field spelling, not the id.
    target.et_firstName = Utils.findRequiredViewAsType(source, R.id.et_firstname, "field 'et_firstName'", MaterialEditText.class);
    target.et_surname = Utils.findRequiredViewAsType(source, R.id.et_surname, "field 'et_surname'", MaterialEditText.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", MaterialEditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", MaterialEditText.class);
    target.et_confirmPassword = Utils.findRequiredViewAsType(source, R.id.et_confirmPassword, "field 'et_confirmPassword'", MaterialEditText.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", MaterialEditText.class);
    target.et_birthdate = Utils.findRequiredViewAsType(source, R.id.et_birthdate, "field 'et_birthdate'", MaterialEditText.class);
    target.et_reference = Utils.findRequiredViewAsType(source, R.id.et_reference, "field 'et_reference'", MaterialEditText.class);
    target.met_newPassword1 = Utils.findRequiredViewAsType(source, R.id.met_newPassword1, "field 'met_newPassword1'", MaterialEditText.class);
    target.met_newPassword2 = Utils.findRequiredViewAsType(source, R.id.met_newPassword2, "field 'met_newPassword2'", MaterialEditText.class);
    // Found once and reused: castView only re-checks the type of the view already in hand, so the
    // field and the listener refer to the same button.
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'btn_register' and method 'onRegisterClicked$app_heybegrossRelease'");
    target.btn_register = Utils.castView(view, R.id.btn_register, "field 'btn_register'", Button.class);
    registerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterClicked$app_heybegrossRelease();
      }
    });
    // These two containers are stored as plain View, so the lookup only checks that the id is
    // present under source, with no type check.
    target.v_usageAndPrivacyContainer = Utils.findRequiredView(source, R.id.v_usageAndPrivacyContainer, "field 'v_usageAndPrivacyContainer'");
    target.v_privateFormPolicyContainer = Utils.findRequiredView(source, R.id.v_privateFormPolicyContainer, "field 'v_privateFormPolicyContainer'");
    target.cb_usageAndPrivacy = Utils.findRequiredViewAsType(source, R.id.cb_usageAndPrivacy, "field 'cb_usageAndPrivacy'", CheckBox.class);
    target.cb_privateFormPolicy = Utils.findRequiredViewAsType(source, R.id.cb_privateFormPolicy, "field 'cb_privateFormPolicy'", CheckBox.class);
    target.tv_usageAndPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_usageAndPrivacy, "field 'tv_usageAndPrivacy'", TextView.class);
    target.tv_privateForm = Utils.findRequiredViewAsType(source, R.id.tv_privateForm, "field 'tv_privateForm'", TextView.class);
    target.rb_male = Utils.findRequiredViewAsType(source, R.id.rb_male, "field 'rb_male'", RadioButton.class);
    target.rb_female = Utils.findRequiredViewAsType(source, R.id.rb_female, "field 'rb_female'", RadioButton.class);
    target.rb_undefined = Utils.findRequiredViewAsType(source, R.id.rb_undefined, "field 'rb_undefined'", RadioButton.class);
    // The main container is looked up last; lookup order only decides which missing view is
    // reported, since the first failure throws at once.
    target.v_mainContainer = Utils.findRequiredViewAsType(source, R.id.v_mainContainer, "field 'v_mainContainer'", KeyboardSafeLinearLayout.class);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // The null check makes a second unbind fail with a clear message instead of proceeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_firstName = null;
    target.et_surname = null;
    target.et_email = null;
    target.et_password = null;
    target.et_confirmPassword = null;
    target.et_phone = null;
    target.et_birthdate = null;
    target.et_reference = null;
    target.met_newPassword1 = null;
    target.met_newPassword2 = null;
    target.btn_register = null;
    target.v_usageAndPrivacyContainer = null;
    target.v_privateFormPolicyContainer = null;
    target.cb_usageAndPrivacy = null;
    target.cb_privateFormPolicy = null;
    target.tv_usageAndPrivacy = null;
    target.tv_privateForm = null;
    target.rb_male = null;
    target.rb_female = null;
    target.rb_undefined = null;
    target.v_mainContainer = null;

    registerButtonView.setOnClickListener(null);
    registerButtonView = null;
  }
}
