// Stand-in for com.github.iballan:hfradapter (MBRecyclerView), which no registry serves: a RecyclerView
// that tells a listener, on every scroll, whether it now stands at its left end, right end or between.
package com.mbh.hfradapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class MBRecyclerView extends RecyclerView {

    public interface OnLeftRightScrollListener {
        void onScrolledToMiddle();

        void onScrolledToMostRight();

        void onScrolledToMostLeft();
    }

    private OnLeftRightScrollListener leftRightScrollListener;

    public MBRecyclerView(Context context) {
        super(context);
    }

    public MBRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MBRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLeftOnRightScrollListener(OnLeftRightScrollListener listener) {
        leftRightScrollListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (leftRightScrollListener == null) return;
        if (!canScrollHorizontally(-1)) leftRightScrollListener.onScrolledToMostLeft();
        else if (!canScrollHorizontally(1)) leftRightScrollListener.onScrolledToMostRight();
        else leftRightScrollListener.onScrolledToMiddle();
    }
}
