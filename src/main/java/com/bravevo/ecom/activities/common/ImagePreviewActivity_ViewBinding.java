/*
 * Connects the fab_close button to the preview activity's closeClicked$app_heybegrossRelease
 * handler and removes that listener on unbind. The button is held in closeView so that unbind can
 * reach it.
 */
package com.bravevo.ecom.activities.common;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravevo.ecom.R;

public final class ImagePreviewActivity_ViewBinding implements Unbinder {
  private ImagePreviewActivity target;

  private View closeView;

  public ImagePreviewActivity_ViewBinding(ImagePreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImagePreviewActivity_ViewBinding(final ImagePreviewActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error raised when fab_close is missing.
    view = Utils.findRequiredView(source, R.id.fab_close, "method 'closeClicked$app_heybegrossRelease'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeClicked$app_heybegrossRelease();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // After a successful constructor, closeView is never null here, since the required lookup
    // would have thrown otherwise.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
