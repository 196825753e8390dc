// Stand-in for com.github.mancj:SlideUp-Android (SlideUpBuilder), which no registry serves.
package com.mancj.slideup;

import android.view.Gravity;
import android.view.View;

public class SlideUpBuilder {
    private final View view;
    private SlideUp.State startState = SlideUp.State.HIDDEN;
    private int startGravity = Gravity.BOTTOM;

    public SlideUpBuilder(View view) {
        this.view = view;
    }

    public SlideUpBuilder withStartState(SlideUp.State startState) {
        this.startState = startState;
        return this;
    }

    public SlideUpBuilder withStartGravity(int gravity) {
        startGravity = gravity;
        return this;
    }

    /** The panel slides out from behind this view; it moves by its own height either way. */
    public SlideUpBuilder withSlideFromOtherView(View otherView) {
        return this;
    }

    /** The area from which the panel can be dragged; dragging is not rebuilt. */
    public SlideUpBuilder withTouchableAreaDp(float area) {
        return this;
    }

    public SlideUp build() {
        return new SlideUp(view, startState, startGravity);
    }
}
