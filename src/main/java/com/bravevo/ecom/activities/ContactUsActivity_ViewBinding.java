/*
 * Connects a ContactUsActivity to its layout. The constructor finds eight required TextViews and
 * stores them in the activity's fields. It then sends taps on the email and call containers to the
 * activity's handlers through debouncing listeners. unbind() undoes all of this once, and a second
 * call throws.
 */
package com.bravevo.ecom.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravevo.ecom.R;

public final class ContactUsActivity_ViewBinding implements Unbinder {
    private ContactUsActivity target;
    /**
     * Kept only so unbind() can remove the listener set on this view.
     */
    private View emailView;
    private View callView;

    public ContactUsActivity_ViewBinding(ContactUsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each required lookup throws if the id is missing from source or the view has the wrong type,
     * so the layout must already contain every one of these views.
     */
    public ContactUsActivity_ViewBinding(final ContactUsActivity target, View source) {
        this.target = target;

        target.tv_message = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tv_message'", TextView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, com.bravevo.heybegross.R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_registeredNo = Utils.findRequiredViewAsType(source, R.id.tv_registeredNo, "field 'tv_registeredNo'", TextView.class);
        // tv_address is filled from the general-management-address id, not from an id that matches
        // its name.
        target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_generalManagementAddress, "field 'tv_address'", TextView.class);
        target.tv_telNo = Utils.findRequiredViewAsType(source, R.id.tv_telNo, "field 'tv_telNo'", TextView.class);
        target.tv_mersisNo = Utils.findRequiredViewAsType(source, R.id.tv_mersisNo, "field 'tv_mersisNo'", TextView.class);
        target.tv_registeredEmail = Utils.findRequiredViewAsType(source, R.id.tv_registeredEmail, "field 'tv_registeredEmail'", TextView.class);
        target.tv_call = Utils.findRequiredViewAsType(source, R.id.tv_call, "field 'tv_call'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.v_email, "method 'onEmailClicked$app_heybegrossRelease'");
        emailView = view;
        // The debouncing listener suppresses rapid repeat taps before they reach the activity's
        // handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEmailClicked$app_heybegrossRelease();
            }
        });
        view = Utils.findRequiredView(source, R.id.v_call, "method 'onCallClicked$app_heybegrossRelease'");
        callView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCallClicked$app_heybegrossRelease();
            }
        });
    }

    @Override
    public void unbind() {
        ContactUsActivity target = this.target;
        // target doubles as the live flag: nulling it first makes a repeated unbind fail at once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_message = null;
        target.tv_title = null;
        target.tv_registeredNo = null;
        target.tv_address = null;
        target.tv_telNo = null;
        target.tv_mersisNo = null;
        target.tv_registeredEmail = null;
        target.tv_call = null;

        // Removing the listeners drops the anonymous classes' references to the activity.
        emailView.setOnClickListener(null);
        emailView = null;
        callView.setOnClickListener(null);
        callView = null;
    }
}
