/*
 * Fills seven view fields of the bag activity from its layout (four text views, a radio button and
 * three buttons) and nulls them again on unbind. No listeners are set here, so any click handling
 * for these buttons lies outside this binding.
 */
package com.bravevo.ecom.activities.checkout;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravevo.ecom.R;

public final class BagActivity_ViewBinding implements Unbinder {
  private BagActivity target;

  public BagActivity_ViewBinding(BagActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BagActivity_ViewBinding(BagActivity target, View source) {
    this.target = target;

    // Each lookup checks both that the view is present and that it has the right type. A view with
    // the id but of another class makes the call throw with the quoted field description.
    target.tv_estimatedBag = Utils.findRequiredViewAsType(source, R.id.tv_estimatedBag, "field 'tv_estimatedBag'", TextView.class);
    target.rb_bag = Utils.findRequiredViewAsType(source, R.id.rb_bag, "field 'rb_bag'", RadioButton.class);
    target.btn_bagOk = Utils.findRequiredViewAsType(source, R.id.btn_bagOk, "field 'btn_bagOk'", Button.class);
    target.tv_totalBagPrice = Utils.findRequiredViewAsType(source, R.id.tv_totalBagPrice, "field 'tv_totalBagPrice'", TextView.class);
    target.tv_bagCount = Utils.findRequiredViewAsType(source, R.id.tv_bagCount, "field 'tv_bagCount'", TextView.class);
    target.btn_decreaseBag = Utils.findRequiredViewAsType(source, R.id.btn_decreaseBag, "field 'btn_decreaseBag'", Button.class);
    target.btn_increaseBag = Utils.findRequiredViewAsType(source, R.id.btn_increaseBag, "field 'btn_increaseBag'", Button.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local first, because this.target is cleared before the fields are
    // nulled through it.
    BagActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_estimatedBag = null;
    target.rb_bag = null;
    target.btn_bagOk = null;
    target.tv_totalBagPrice = null;
    target.tv_bagCount = null;
    target.btn_decreaseBag = null;
    target.btn_increaseBag = null;
  }
}
