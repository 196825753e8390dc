// Stand-in for the GlideSlider library (SliderTypes.DefaultSliderView), which no registry serves: a slide
// that is just its image.
package com.mbh.glideslider.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class DefaultSliderView extends BaseSliderView {
    public DefaultSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView image = new AppCompatImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bindEventAndShow(image, image);
        return image;
    }
}
