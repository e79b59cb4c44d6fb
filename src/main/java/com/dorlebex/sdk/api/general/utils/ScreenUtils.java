/*
 * Reads the screen's pixel size through Utils and derives a scale factor measured against a
 * 1080-pixel shorter side.
 */
package com.dorlebex.sdk.api.general.utils;

import android.content.Context;
import android.graphics.Point;

public class ScreenUtils {

    /**
     * Sizes are designed for a screen whose shorter side is 1080 px.
     */
    private static final float DESIGN_SHORTER_SIDE = 1080f;

    public static int getScreenSize(Context context, boolean width) {
        Point point = Utils.getScreenSize(context);
        return width ? point.x : point.y;
    }

    public static float getScaleFactor(Context context) {
        Point point = Utils.getScreenSize(context);
        // Example: 720x1280 gives 720 / 1080 = 0.667, and 1440x2560 gives 1.333. Taking the
        // shorter side keeps the factor the same in both orientations.
        return Math.min(point.x, point.y) / DESIGN_SHORTER_SIDE;
    }
}
