// Stand-in for com.github.IntruderShanky:Flare (page indicator view), which no registry serves.
// The app only binds it by type, so it is a plain View.
package com.intrusoft.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Flare extends View {
    public Flare(Context context) {
        super(context);
    }

    public Flare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
