/*
 * Installs the book, starts PageActivity and saves one screenshot per adapter position into
 * target/start/screen1.png onward, swiping forward between shots.
 */
package com.velbevel.rapunzel;

import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import com.velbevel.rapunzel.activity.PageActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start: PageActivity on its host with the stand-in book, swiped to the share/library page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Stand.installBook(RuntimeEnvironment.getApplication());
        PageActivity activity = Robolectric.buildActivity(PageActivity.class).setup().get();
        // The flipper is the content view's first child.
        AdapterViewFlipper flipper = (AdapterViewFlipper) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        int screens = flipper.getAdapter().getCount();
        for (int i = 1; i <= screens; i++) {
            Stand.screenshot(activity, "target/start/screen" + i + ".png");
            // No swipe after the last shot, so N screens need N - 1 swipes.
            if (i < screens) {
                Stand.swipe(activity, true);
            }
        }
    }
}
