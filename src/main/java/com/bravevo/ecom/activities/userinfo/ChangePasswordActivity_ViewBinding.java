/*
 * Binds the change-password screen: three password text fields are looked up and stored in the
 * activity, and the change button gets a debouncing click listener that forwards to the activity.
 * Unbind nulls the fields and detaches that listener, and it throws if called a second time.
 */
package com.bravevo.ecom.activities.userinfo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravevo.ecom.R;
import com.bravevo.ecom.ui.widget.MaterialEditText;

public final class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  private View changeButtonView;

  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    target.met_currentPassword = Utils.findRequiredViewAsType(source, R.id.met_currentPassword, "field 'met_currentPassword'", MaterialEditText.class);
    target.met_newPassword1 = Utils.findRequiredViewAsType(source, R.id.met_newPassword1, "field 'met_newPassword1'", MaterialEditText.class);
    target.met_newPassword2 = Utils.findRequiredViewAsType(source, R.id.met_newPassword2, "field 'met_newPassword2'", MaterialEditText.class);
    // The button itself is not stored in the activity; only its listener is set, so the lookup
    // message names just the method.
    view = Utils.findRequiredView(source, R.id.btn_change, "method 'onChangeButtonClicked$app_heybegrossRelease'");
    changeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other handlers in these bindings, this one passes the clicked view on to the
        // activity.
        target.onChangeButtonClicked$app_heybegrossRelease(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.met_currentPassword = null;
    target.met_newPassword1 = null;
    target.met_newPassword2 = null;

    changeButtonView.setOnClickListener(null);
    changeButtonView = null;
  }
}
