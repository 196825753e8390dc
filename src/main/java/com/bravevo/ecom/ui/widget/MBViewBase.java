package com.bravevo.ecom.ui.widget;

import com.bravevo.ecom.animation.listener.IDoOnEndOfWholeAnimation;

/**
 * Views that show, hide and rotate themselves with an animation. Java, so that implementations
 * may declare the callbacks nullable or not.
 */
public interface MBViewBase {
    void setVisibilityScaling(int visibility);

    void setVisibilityFading(int visibility);

    void setVisibilityTranslation(int visibility);

    void setVisibilityScaling(int visibility, IDoOnEndOfWholeAnimation doOnAnimFinished);

    void setVisibilityFading(int visibility, IDoOnEndOfWholeAnimation doOnAnimFinished);

    void setVisibilityTranslation(int visibility, IDoOnEndOfWholeAnimation doOnAnimFinished);

    void rotate(float fromDegree, float toDegree);

    void rotate(float fromDegree, float toDegree, int duration);

    void rotate(float fromDegree, float toDegree, int duration, IDoOnEndOfWholeAnimation doOnAnimFinished);

    void rotateTopDown(boolean isToTop, IDoOnEndOfWholeAnimation doOnAnimFinished);

    void rotateTopDown(boolean isToTop);
}
