/*
 * Wires a click on the v_dialogBarcode view in a CouponDialog's layout to the dialog's
 * onScanByBarcodeClicked through a debouncing listener, and removes that listener again on unbind.
 */
package com.bravevo.ecom.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravevo.ecom.R;

public final class CouponDialog_ViewBinding implements Unbinder {
  private CouponDialog target;

  private View dialogBarcodeView;

  public CouponDialog_ViewBinding(CouponDialog target, View source) {
    this.target = target;

    View view;
    // Throws if source has no view with this id, so the dialog's layout must contain it.
    view = Utils.findRequiredView(source, R.id.v_dialogBarcode, "method 'onScanByBarcodeClicked'");
    dialogBarcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onScanByBarcodeClicked();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    dialogBarcodeView.setOnClickListener(null);
    dialogBarcodeView = null;
  }
}
