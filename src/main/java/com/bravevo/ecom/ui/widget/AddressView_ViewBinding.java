/*
 * Finds the address widget's title, alias, district and street text views, its more-options image
 * button and its select-address button under a source view, and stores them in the AddressView's
 * fields; unbind nulls them again. Every lookup is optional, so a layout lacking one of these ids
 * leaves that field null instead of failing.
 */
package com.bravevo.ecom.ui.widget;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravevo.ecom.R;

public final class AddressView_ViewBinding implements Unbinder {
  private AddressView target;

  public AddressView_ViewBinding(AddressView target) {
    // An AddressView is itself the view tree to search, so it serves as both target and source.
    this(target, target);
  }

  public AddressView_ViewBinding(AddressView target, View source) {
    this.target = target;

    target.tv_addressTitle = Utils.findOptionalViewAsType(source, R.id.tv_addressTitle, "field 'tv_addressTitle'", TextView.class);
    // The alias and more-button ids come from a different package's R class than the other four.
    target.tv_addressAlias = Utils.findOptionalViewAsType(source, com.bravevo.heybegross.R.id.tv_addressAlias, "field 'tv_addressAlias'", TextView.class);
    target.tv_addressDistrict = Utils.findOptionalViewAsType(source, R.id.tv_addressDistrict, "field 'tv_addressDistrict'", TextView.class);
    target.tv_addressStreet = Utils.findOptionalViewAsType(source, R.id.tv_addressStreet, "field 'tv_addressStreet'", TextView.class);
    target.ib_addressMoreButton = Utils.findOptionalViewAsType(source, com.bravevo.heybegross.R.id.ib_addressMoreButton, "field 'ib_addressMoreButton'", ImageButton.class);
    target.btn_addressSelectAddress = Utils.findOptionalViewAsType(source, R.id.btn_addressSelectAddress, "field 'btn_addressSelectAddress'", Button.class);
  }

  @Override
  public void unbind() {
    AddressView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_addressTitle = null;
    target.tv_addressAlias = null;
    target.tv_addressDistrict = null;
    target.tv_addressStreet = null;
    target.ib_addressMoreButton = null;
    target.btn_addressSelectAddress = null;
  }
}
