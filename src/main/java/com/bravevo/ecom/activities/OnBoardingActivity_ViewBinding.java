/*
 * Binds an OnBoardingActivity's pager, page indicator and next/done button into its fields. Taps
 * on the button go to the activity's next handler through a debouncing listener. unbind() clears
 * those fields and detaches the listener, and throws if called twice.
 */
package com.bravevo.ecom.activities;

import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.intrusoft.indicator.Flare;
import com.bravevo.ecom.R;

public final class OnBoardingActivity_ViewBinding implements Unbinder {
    private OnBoardingActivity target;
    private View nextDoneView;

    public OnBoardingActivity_ViewBinding(OnBoardingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public OnBoardingActivity_ViewBinding(final OnBoardingActivity target, View source) {
        this.target = target;

        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
        target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", Flare.class);
        // The button is looked up once and reused for both the field and the listener. castView
        // checks that it is a Button and throws otherwise.
        View view = Utils.findRequiredView(source, R.id.btn_nextDone, "field 'btn_nextDone' and method 'onNextClicked$app_heybegrossRelease'");
        target.btn_nextDone = Utils.castView(view, R.id.btn_nextDone, "field 'btn_nextDone'", Button.class);
        nextDoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNextClicked$app_heybegrossRelease();
            }
        });
    }

    @Override
    public void unbind() {
        OnBoardingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pager = null;
        target.indicator = null;
        target.btn_nextDone = null;

        // nextDoneView holds the same view as btn_nextDone, kept separately because the activity
        // field has already been nulled above.
        nextDoneView.setOnClickListener(null);
        nextDoneView = null;
    }
}
