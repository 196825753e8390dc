/*
 * Connects the add-address floating button to the activity's
 * onAddAddressFabClicked$app_heybegrossRelease handler and detaches it again in unbind. The button
 * is held in a field only so that unbind can reach it after binding.
 */
package com.bravevo.ecom.activities.address;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravevo.ecom.R;

public final class CAddressListActivity_ViewBinding implements Unbinder {
  private CAddressListActivity target;

  private View view7f0a01c2;

  public CAddressListActivity_ViewBinding(CAddressListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CAddressListActivity_ViewBinding(final CAddressListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fab_addAddress, "method 'onAddAddressFabClicked$app_heybegrossRelease'");
    view7f0a01c2 = view;
    // The debouncing listener ignores a second tap that arrives before the first has been handled,
    // so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddAddressFabClicked$app_heybegrossRelease();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0a01c2.setOnClickListener(null);
    view7f0a01c2 = null;
  }
}
