/*
 * Connects the cl_shops view inside a fragment's view to viewShopsClicked$app_heybegrossRelease
 * and removes that listener on unbind. Unlike the activity bindings, no constructor takes the
 * target alone, so the caller has to pass the fragment's root view as source.
 */
package com.bravevo.ecom.activities.bmain.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravevo.heybegross.R;

public final class MyAccountFragment_ViewBinding implements Unbinder {
  private MyAccountFragment target;

  private View view7f0a0113;

  public MyAccountFragment_ViewBinding(final MyAccountFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cl_shops, "method 'viewShopsClicked$app_heybegrossRelease'");
    view7f0a0113 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewShopsClicked$app_heybegrossRelease();
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first makes a second unbind throw instead of touching the view twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0a0113.setOnClickListener(null);
    view7f0a0113 = null;
  }
}
