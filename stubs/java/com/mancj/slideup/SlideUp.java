// Stand-in for com.github.mancj:SlideUp-Android (SlideUp), which no registry serves: slides a panel out
// towards its start gravity edge (then GONE) and back in, telling listeners of each visibility change.
// Dragging the panel is not rebuilt; it moves through show() and hide().
package com.mancj.slideup;

import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SlideUp {

    public enum State { HIDDEN, SHOWED }

    public interface Listener {
        interface Visibility extends Listener {
            void onVisibilityChanged(int visibility);
        }
    }

    private final View view;
    private final int gravity;
    private final List<Listener> listeners = new ArrayList<>();

    SlideUp(View view, State startState, int gravity) {
        this.view = view;
        this.gravity = gravity;
        if (startState == State.HIDDEN) view.setVisibility(View.GONE);
    }

    public boolean isVisible() {
        return view.getVisibility() == View.VISIBLE;
    }

    public void addSlideListener(Listener listener) {
        listeners.add(listener);
    }

    public void hide() {
        if (!isVisible()) return;
        float distance = gravity == Gravity.TOP ? -view.getHeight() : view.getHeight();
        view.animate().translationY(distance).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                notifyVisibility(View.GONE);
            }
        });
    }

    public void show() {
        if (isVisible()) return;
        view.setVisibility(View.VISIBLE);
        notifyVisibility(View.VISIBLE);
        view.animate().translationY(0);
    }

    private void notifyVisibility(int visibility) {
        for (Listener listener : listeners)
            if (listener instanceof Listener.Visibility) ((Listener.Visibility) listener).onVisibilityChanged(visibility);
    }
}
