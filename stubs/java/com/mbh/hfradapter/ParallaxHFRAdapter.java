// Stand-in for com.github.iballan:hfradapter (ParallaxHFRAdapter), which no registry serves: an HFRAdapter
// whose header and footer views, when switched on, scroll at half the list's speed.
package com.mbh.hfradapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ParallaxHFRAdapter<T, VH extends RecyclerView.ViewHolder> extends HFRAdapter<T, VH> {
    private boolean parallaxHeader;
    private boolean parallaxFooter;

    private final RecyclerView.OnScrollListener onScroll = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (parallaxHeader)
                for (View header : headers)
                    if (header.getParent() == recyclerView) header.setTranslationY(-header.getTop() / 2f);
            if (parallaxFooter)
                for (View footer : footers)
                    if (footer.getParent() == recyclerView)
                        footer.setTranslationY(Math.max(0, footer.getBottom() - recyclerView.getHeight()) / 2f);
        }
    };

    public void setParallaxHeader(boolean parallaxHeader) {
        this.parallaxHeader = parallaxHeader;
    }

    public void setParallaxHeaderFooter(boolean parallaxHeader, boolean parallaxFooter) {
        this.parallaxHeader = parallaxHeader;
        this.parallaxFooter = parallaxFooter;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(onScroll);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(onScroll);
        super.onDetachedFromRecyclerView(recyclerView);
    }
}
