/*
 * Connects the save button in the activity's layout to onSaveButtonClicked$app_heybegrossRelease,
 * and keeps the button in a field so unbind can detach the listener again. Binding must happen
 * after the layout is set, because a missing btn_save makes the lookup throw.
 */
package com.bravevo.ecom.activities.address;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravevo.ecom.R;

public final class AddressCRUActivity_ViewBinding implements Unbinder {
  private AddressCRUActivity target;

  private View view7f0a00cb;

  /**
   * Searches the window's whole decor view, so the bound button may sit anywhere in the activity.
   */
  public AddressCRUActivity_ViewBinding(AddressCRUActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddressCRUActivity_ViewBinding(final AddressCRUActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onSaveButtonClicked$app_heybegrossRelease'");
    view7f0a00cb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveButtonClicked$app_heybegrossRelease();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0a00cb.setOnClickListener(null);
    view7f0a00cb = null;
  }
}
