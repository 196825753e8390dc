/*
 * Assigns the activity's single RecyclerView field from the layout and clears it again on
 * unbind(). The one-argument constructor searches from the window's decor view.
 */
package com.bravevo.ecom.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravevo.ecom.R;

public final class InfoActivity_ViewBinding implements Unbinder {
    private InfoActivity target;

    public InfoActivity_ViewBinding(InfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public InfoActivity_ViewBinding(InfoActivity target, View source) {
        this.target = target;

        target.rv_infoSections = Utils.findRequiredViewAsType(source, R.id.rv_infoSections, "field 'rv_infoSections'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        InfoActivity target = this.target;
        // A second unbind() throws because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_infoSections = null;
    }
}
