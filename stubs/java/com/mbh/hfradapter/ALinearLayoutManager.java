// Stand-in for com.github.iballan:hfradapter (ALinearLayoutManager), which no registry serves.
package com.mbh.hfradapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class ALinearLayoutManager extends LinearLayoutManager {
    public ALinearLayoutManager(Context context) {
        super(context);
    }

    public ALinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
