/*
 * Wires six containers in a MainActivity layout to the activity's click handlers without storing
 * any view in the activity itself. Each lookup is required and throws if its id is absent, and
 * each listener is debounced against rapid repeat taps. Each view is kept in a private field only
 * so unbind() can detach its listener, which releases that listener's hold on the activity.
 * unbind() may run once, and a null target marks it as done.
 */
package com.bravevo.ecom.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravevo.heybegross.R;

public final class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;
    private View infoView;
    private View welcomeView;
    private View campaignsView;
    private View onlineShoppingView;
    private View moreView;
    private View recipesView;

    /**
     * Searches from the window's decor view, so the layout must already be set on the window.
     */
    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.ib_info, "method 'onInfoClicked'");
        infoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onInfoClicked();
            }
        });
        // Ids come from two R classes: com.bravevo.ecom.R when written out by full name, and the
        // imported com.bravevo.heybegross.R for the rest.
        view = Utils.findRequiredView(source, com.bravevo.ecom.R.id.v_welcome, "method 'onWelcomeContainerClicked'");
        welcomeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWelcomeContainerClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.v_compaigns, "method 'onCompaignsClicked'");
        campaignsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCompaignsClicked();
            }
        });
        view = Utils.findRequiredView(source, com.bravevo.ecom.R.id.v_onlineShopping, "method 'onOnlineShoppingClicked'");
        onlineShoppingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOnlineShoppingClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.v_more, "method 'onMoreClicked'");
        moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMoreClicked();
            }
        });
        view = Utils.findRequiredView(source, com.bravevo.ecom.R.id.v_recpies, "method 'onRecpiesClicked'");
        recipesView = view;
        // Unlike the other handlers, this one receives the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRecpiesClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each stored view is detached and then forgotten, covering the same six views the
        // constructor wired.
        infoView.setOnClickListener(null);
        infoView = null;
        welcomeView.setOnClickListener(null);
        welcomeView = null;
        campaignsView.setOnClickListener(null);
        campaignsView = null;
        onlineShoppingView.setOnClickListener(null);
        onlineShoppingView = null;
        moreView.setOnClickListener(null);
        moreView = null;
        recipesView.setOnClickListener(null);
        recipesView = null;
    }
}
