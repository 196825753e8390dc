/*
 * Fills an ImagedButton's image view, text view and container fields from views found under a
 * source view, and nulls them on unbind; an id missing from the layout leaves its field null.
 */
package com.bravevo.ecom.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravevo.ecom.R;

public final class ImagedButton_ViewBinding implements Unbinder {
  private ImagedButton target;

  public ImagedButton_ViewBinding(ImagedButton target) {
    this(target, target);
  }

  public ImagedButton_ViewBinding(ImagedButton target, View source) {
    this.target = target;

    target.mImageView = Utils.findOptionalViewAsType(source, R.id.iv_imagedImage, "field 'mImageView'", ImageView.class);
    target.mTextView = Utils.findOptionalViewAsType(source, R.id.tv_imagedText, "field 'mTextView'", TextView.class);
    // Plain findViewById with no description or type cast, but likewise null when the id is
    // absent.
    target.v_imagedContainer = source.findViewById(R.id.v_imagedContainer);
  }

  @Override
  public void unbind() {
    ImagedButton target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mTextView = null;
    target.v_imagedContainer = null;
  }
}
