/*
 * Runs the three sync parsers on the files in stubs/adserver and prints each result. It then shows
 * a PanelView in a bare Activity, opens it through its handle and saves a screenshot of the filled
 * panel. The waits come in the order the panel needs: a looper idle so the panel is laid out, a
 * wait for the list to get children, two seconds of looper time, then a wait until every item
 * image is drawn. find and imagesShown are reused by PanelViewTest.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.dorlebex.sdk.api.PanelView;
import com.dorlebex.sdk.api.general.assets_handling.ImageAssetsUtils;
import com.velbevel.rapunzel.Stand;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The SDK's example: a sync against the ad-server stand-in, then the panel, opened. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanelExample {

    @Test
    public void example() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("parseAssets: " + ImageAssetsUtils.parseAssets(activity, Stand.read("stubs/adserver/assets.json")));
        System.out.println("parseLockIcons: " + ImageAssetsUtils.parseLockIcons(activity, Stand.read("stubs/adserver/lock_icons.json")));
        System.out.println("parsePanelData: " + StandardPanelView.parsePanelData(activity, new JSONObject(Stand.read("stubs/adserver/panel.json"))));

        PanelView panelView = new PanelView(activity);
        activity.setContentView(panelView);
        shadowOf(Looper.getMainLooper()).idle();
        // Once laid out, PanelView holds the StandardPanelView as its first child.
        StandardPanelView panel = (StandardPanelView) panelView.getChildAt(0);
        panel.mPanelHandle.performClick();
        // find runs on every check because the list may not exist until the click has been
        // handled.
        Stand.idleUntil(() -> find(panel) != null && find(panel).getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Stand.idleUntil(() -> imagesShown(find(panel)));
        // Written under target/example relative to the working directory.
        Stand.screenshot(activity, "target/example/panel.png");
    }

    /** Picasso hands each item its image from its own threads. */
    static boolean imagesShown(RecyclerView items) {
        for (int i = 0; i < items.getChildCount(); i++) {
            // Each item's first child must be its ImageView. A single null drawable means its
            // image has not arrived yet. An empty list counts as shown.
            if (((ImageView) ((ViewGroup) items.getChildAt(i)).getChildAt(0)).getDrawable() == null) return false;
        }
        return true;
    }

    /**
     * Depth-first search for the first RecyclerView under group, returning null when there is
     * none.
     */
    static RecyclerView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof RecyclerView) return (RecyclerView) group.getChildAt(i);
            if (group.getChildAt(i) instanceof ViewGroup) {
                RecyclerView found = find((ViewGroup) group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
