/*
 * Looks up seven views of the filter dialog under a supplied root view and stores each in the
 * matching field of the dialog, then clears those fields in unbind. The constructor must run
 * before unbind, and unbind can run once. No click listeners are attached here, so nulling the
 * fields is all unbind has to do.
 */
package com.bravevo.ecom.activities.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravevo.ecom.R;

public final class FilterDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; its null value is what marks the binding as
   * spent.
   */
  private FilterDialog target;

  /**
   * Each lookup throws IllegalStateException, quoting the field description, when the id is not
   * found under source or the view is not of the requested class.
   */
  public FilterDialog_ViewBinding(FilterDialog target, View source) {
    this.target = target;

    target.rv_brandFilterDialog = Utils.findRequiredViewAsType(source, R.id.rv_brandFilterDialog, "field 'rv_brandFilterDialog'", RecyclerView.class);
    target.rv_attributes = Utils.findRequiredViewAsType(source, R.id.rv_attributes, "field 'rv_attributes'", RecyclerView.class);
    target.btn_filterDialog = Utils.findRequiredViewAsType(source, R.id.btn_filterDialog, "field 'btn_filterDialog'", Button.class);
    target.tv_filterSelected = Utils.findRequiredViewAsType(source, R.id.tv_filterSelected, "field 'tv_filterSelected'", TextView.class);
    target.tv_filterClean = Utils.findRequiredViewAsType(source, R.id.tv_filterClean, "field 'tv_filterClean'", TextView.class);
    target.iv_filterArrow = Utils.findRequiredViewAsType(source, com.bravevo.heybegross.R.id.iv_filterArrow, "field 'iv_filterArrow'", ImageView.class);
    target.layout_brands = Utils.findRequiredViewAsType(source, R.id.layout_brands, "field 'layout_brands'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FilterDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_brandFilterDialog = null;
    target.rv_attributes = null;
    target.btn_filterDialog = null;
    target.tv_filterSelected = null;
    target.tv_filterClean = null;
    target.iv_filterArrow = null;
    target.layout_brands = null;
  }
}
