// Stand-in for the Glide image slider library (com.glide.slider.library): a slide showing its
// image over the whole slide.
package com.glide.slider.library.slidertypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class TextSliderView extends BaseSliderView {

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        bindImage(imageView, imageView);
        return imageView;
    }
}
