// Stand-in for the Glide image slider library (com.glide.slider.library), which is not served by
// Maven Central: a pager of slides that moves to the next slide every duration until its auto
// cycle is stopped, and reports page changes to its listeners. Transformer, indicator and custom
// animation are taken and not used.
package com.glide.slider.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.glide.slider.library.animations.DescriptionAnimation;
import com.glide.slider.library.slidertypes.BaseSliderView;
import com.glide.slider.library.tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends FrameLayout {

    /**
     * This stub has only Accordion, while the library's Transformer enum lists many page
     * transformers.
     */
    public enum Transformer {
        Accordion
    }

    /**
     * This stub has only Center_Bottom, while the library's enum offers several indicator
     * positions.
     */
    public enum PresetIndicators {
        Center_Bottom
    }

    private final List<BaseSliderView> slides = new ArrayList<>();
    private final ViewPagerEx pager;
    private final Handler cycleHandler = new Handler(Looper.getMainLooper());
    private boolean autoCycle = true;
    private long duration = 4000;

    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            if (slides.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % slides.size(), true);
            }
            cycleHandler.postDelayed(this, duration);
        }
    };

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = slides.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    public SliderLayout(Context context) {
        super(context);
        pager = new ViewPagerEx(context);
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addSlider(BaseSliderView slide) {
        slides.add(slide);
        adapter.notifyDataSetChanged();
    }

    public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    public void setDuration(long duration) {
        this.duration = duration;
        restartCycle();
    }

    public void stopAutoCycle() {
        autoCycle = false;
        cycleHandler.removeCallbacks(nextSlide);
    }

    /**
     * The library sets the chosen transformer on its pager; this stub keeps the default page
     * change.
     */
    public void setPresetTransformer(Transformer transformer) {
    }

    public void setPresetIndicator(PresetIndicators indicator) {
    }

    public void setCustomAnimation(DescriptionAnimation animation) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        cycleHandler.removeCallbacks(nextSlide);
        super.onDetachedFromWindow();
    }

    private void restartCycle() {
        cycleHandler.removeCallbacks(nextSlide);
        if (autoCycle && isAttachedToWindow()) {
            cycleHandler.postDelayed(nextSlide, duration);
        }
    }
}
