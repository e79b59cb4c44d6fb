/*
 * Gives a hotspot's touch handler its effect. setCallOut must run before the first touch, because
 * with no callout onTouch changes nothing.
 */
package com.velbevel.rapunzel.listener;

import android.view.MotionEvent;
import android.view.View;

import com.velbevel.rapunzel.activity.PageActivity;

/**
 * Runs a hotspot's touch action. "appear" shows the callout, which a fill-after "gone" animation
 * keeps hidden until then.
 */
public class CustomEventListener implements View.OnTouchListener {

    private final String mAction;
    private View mCallOut;

    public CustomEventListener(String type, String action, String data, PageActivity context) {
        mAction = action;
    }

    public void setCallOut(View callOut) {
        mCallOut = callOut;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only the down event acts. Clearing the animation drops the held "gone" state, so the
        // callout shows from the first touch on.
        if (event.getAction() == MotionEvent.ACTION_DOWN && "appear".equals(mAction) && mCallOut != null) {
            mCallOut.clearAnimation();
        }
        // Returning true consumes every event of the gesture, whatever the action, so views below
        // the hotspot never receive it.
        return true;
    }
}
