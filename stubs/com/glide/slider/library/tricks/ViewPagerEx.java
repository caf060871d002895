// Stand-in for the Glide image slider library (com.glide.slider.library), which is not served by
// Maven Central: the pager under SliderLayout, here androidx's ViewPager.
package com.glide.slider.library.tricks;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerEx extends ViewPager {

    /**
     * The page events the slider reports: scrolled, selected and scroll state changed.
     */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public ViewPagerEx(Context context) {
        super(context);
    }
}
