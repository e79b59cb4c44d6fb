/*
 * A FrameLayout that carries an effect flag and an action string. ShakeEventListener reads the
 * action to pick the layers a shake reveals.
 */
package com.velbevel.rapunzel.util.factory;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A view on a page that may carry an effect and the action the effect runs.
 */
public class Layer extends FrameLayout {

    private boolean mEffect;
    private String mAction;

    public Layer(Context context) {
        super(context);
    }

    public void isEffect(boolean effect) {
        mEffect = effect;
    }

    public void setAction(String action) {
        mAction = action;
    }

    public String getAction() {
        // Null until setAction runs. The "appear".equals checks elsewhere treat null as no match.
        return mAction;
    }
}
