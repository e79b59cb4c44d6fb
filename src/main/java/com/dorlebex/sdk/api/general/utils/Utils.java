/*
 * Small helpers for screen pixel size, dp-to-pixel conversion and view ids, plus a Handler
 * subclass bound to a given looper.
 */
package com.dorlebex.sdk.api.general.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

public class Utils {

    /**
     * A Handler bound to the given looper, so that it keeps no reference to an outer class.
     */
    public static class StaticHandler extends Handler {
        public StaticHandler(Looper looper) {
            super(looper);
        }
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static int dpTOpx(Context context, float dp) {
        // Example: 8 dp at density 2.75 gives 22 px. Rounding to the nearest pixel instead of
        // truncating keeps small sizes from shrinking.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int generateViewId() {
        // Ids from View.generateViewId don't clash with resource ids, which is what RelativeLayout
        // rules need when views are built in code.
        return View.generateViewId();
    }
}
