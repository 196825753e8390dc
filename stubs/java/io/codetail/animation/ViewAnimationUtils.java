// Stand-in for com.github.ozodrukh:CircularReveal (io.codetail.animation.ViewAnimationUtils), which no
// registry serves: the platform's circular reveal does the same job on API 21+.
package io.codetail.animation;

import android.animation.Animator;
import android.view.View;

public final class ViewAnimationUtils {
    private ViewAnimationUtils() {
    }

    public static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }
}
