// Stand-in for com.github.iballan:hfradapter (AGridLayoutManager), which no registry serves.
package com.mbh.hfradapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class AGridLayoutManager extends GridLayoutManager {
    public AGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public AGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
