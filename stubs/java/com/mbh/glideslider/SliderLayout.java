// Stand-in for the GlideSlider library (SliderLayout), which no registry serves: a ViewPager of slides
// (BaseSliderView), with a row of page dots once an indicator is set, and optional automatic cycling.
package com.mbh.glideslider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mbh.glideslider.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Touching the slides does not pause cycling here, unlike the library's SliderLayout, which pauses
 * it when a touch begins.
 */
public class SliderLayout extends FrameLayout {

    /**
     * Only Default exists here, while the library's enum also lists other page transformers, such
     * as Accordion and CubeIn.
     */
    public enum Transformer { Default }

    public enum PresetIndicators { Center_Bottom }

    private static final long CYCLE_DELAY_MS = 4000;

    private final List<BaseSliderView> sliders = new ArrayList<>();
    private final ViewPager pager;
    private LinearLayout indicator;
    /**
     * Stays false until startAutoCycle is called, whereas the library's SliderLayout starts
     * cycling on its own unless its layout attributes turn that off.
     */
    private boolean cycling;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return sliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = sliders.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // From the last slide this scrolls back to the first, unlike the library's looping
            // adapter, which keeps moving forward.
            if (sliders.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % sliders.size(), true);
            if (cycling && isAttachedToWindow()) postDelayed(this, CYCLE_DELAY_MS);
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    public void addSlider(BaseSliderView slider) {
        sliders.add(slider);
        adapter.notifyDataSetChanged();
        updateIndicator();
    }

    public void removeAllSliders() {
        sliders.clear();
        adapter.notifyDataSetChanged();
        updateIndicator();
    }

    public void startAutoCycle() {
        removeCallbacks(next);
        cycling = true;
        postDelayed(next, CYCLE_DELAY_MS);
    }

    public void stopAutoCycle() {
        cycling = false;
        removeCallbacks(next);
    }

    /** Default is the plain sliding page change. */
    public void setPresetTransformer(Transformer transformer) {
        pager.setPageTransformer(false, null);
    }

    /** Center_Bottom: the page dots sit centred at the bottom. */
    public void setPresetIndicator(PresetIndicators presetIndicator) {
        if (indicator == null) {
            indicator = new LinearLayout(getContext());
            addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        }
        updateIndicator();
    }

    /** The slides here have no description bar, so there is nothing for the animation to move. */
    public void setCustomAnimation(Animations.DescriptionAnimation animation) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cycling) startAutoCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private void updateIndicator() {
        if (indicator == null) return;
        indicator.removeAllViews();
        if (sliders.size() < 2) return;
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < sliders.size(); i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == pager.getCurrentItem() ? Color.WHITE : 0x80FFFFFF);
            dot.setBackground(shape);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, size, size / 2, size);
            indicator.addView(dot, lp);
        }
    }
}
