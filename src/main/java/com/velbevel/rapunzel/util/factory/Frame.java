/*
 * Reads a JSON position and scales both axes by the same width-based factor.
 */
package com.velbevel.rapunzel.util.factory;

import com.velbevel.rapunzel.util.constants.GlobalClass;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A position on the page: "X" and "Y" in the book's design pixels, scaled to the screen.
 */
public class Frame {

    public float framePosition_X;
    public float framePosition_Y;

    public Frame(JSONObject jObj) throws JSONException {
        // Y also uses the width factor, so shapes keep their proportions: X 900 on a 768-px screen
        // becomes 675. The factor is read once, here. getDouble throws when "X" or "Y" is absent.
        framePosition_X = (float) jObj.getDouble("X") * GlobalClass.getScallingFactor();
        framePosition_Y = (float) jObj.getDouble("Y") * GlobalClass.getScallingFactor();
    }
}
