/*
 * Each test stores stubs/adserver/panel.json, sometimes altered, through parsePanelData. It then
 * builds the panel in an Activity and checks it by reading the panel's package-visible fields.
 * showPanel asserts that parsing succeeded before building, since PanelView shows what was stored.
 * expand opens the panel and waits for three items. The tests cover opening and closing, one link
 * per click burst, a feed that fails to load, and how panelType and handlePosition place the
 * handle.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import com.dorlebex.sdk.api.PanelView;
import com.velbevel.rapunzel.Stand;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The panel that parsePanelData stored, shown in an Activity. */
@RunWith(RobolectricTestRunner.class)
public class PanelViewTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private StandardPanelView showPanel(JSONObject properties) throws Exception {
        assertTrue(StandardPanelView.parsePanelData(activity, properties));
        PanelView panelView = new PanelView(activity);
        activity.setContentView(panelView);
        // Runs posted work so the StandardPanelView child exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (StandardPanelView) panelView.getChildAt(0);
    }

    private static JSONObject stubPanel() throws Exception {
        return new JSONObject(Stand.read("stubs/adserver/panel.json"));
    }

    private static RecyclerView expand(StandardPanelView panel) throws Exception {
        panel.mPanelHandle.performClick();
        RecyclerView items = PanelExample.find(panel);
        // Three is the item count the feed behind panel.json yields. With any other count,
        // idleUntil fails after about five seconds.
        Stand.idleUntil(() -> items.getChildCount() == 3);
        return items;
    }

    @Test
    public void handleExpandsThePanelWithItsItemsAndCollapsesIt() throws Exception {
        StandardPanelView panel = showPanel(stubPanel());
        assertNotNull(panel.mPanelHandle.getDrawable());
        // The panel starts closed: the handle already has its image, but the inner container is
        // GONE.
        assertEquals(View.GONE, panel.mInnerContainer.getVisibility());
        RecyclerView items = expand(panel);
        assertEquals(View.VISIBLE, panel.mInnerContainer.getVisibility());
        assertEquals(View.VISIBLE, panel.mShadowLine.getVisibility());
        panel.mPanelHandle.performClick();
        // Two seconds of looper time let the close finish before visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, panel.mInnerContainer.getVisibility());
        assertEquals(View.INVISIBLE, panel.mShadowLine.getVisibility());
        // Closing also empties the adapter.
        assertEquals(0, items.getAdapter().getItemCount());
    }

    @Test
    public void itemClickOpensItsLinkOneClickAtATime() throws Exception {
        RecyclerView items = expand(showPanel(stubPanel()));
        // Advances the clock 1.5 s after opening before the first click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        items.getChildAt(1).performClick();
        // A second click straight after the first must start nothing, as the null check below
        // shows: only one intent is queued.
        items.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/books/snow-white", intent.getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // After one more second of looper time, a click on another item opens its link.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        items.getChildAt(0).performClick();
        assertEquals("https://example.com/books/frog-prince", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void failedFeedHidesTheSpinner() throws Exception {
        StandardPanelView panel = showPanel(stubPanel().put("contentUrl", "file:///proc/self/cwd/stubs/adserver/missing.json"));
        panel.mPanelHandle.performClick();
        // The list's parent holds the spinner as its second child.
        View spinner = ((RelativeLayout) PanelExample.find(panel).getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // The feed URL can't be loaded, yet the spinner must still reach GONE and the list must
        // stay empty.
        Stand.idleUntil(() -> spinner.getVisibility() == View.GONE);
        assertEquals(0, PanelExample.find(panel).getAdapter().getItemCount());
    }

    @Test
    public void sideAndHandlePositionPlaceTheViews() throws Exception {
        // Built directly from altered properties, without parsePanelData or a PanelView.
        StandardPanelView right = new StandardPanelView(activity, stubPanel().put("panelType", "RIGHT").put("handlePosition", "END"));
        int[] handleRules = ((RelativeLayout.LayoutParams) right.mPanelHandle.getLayoutParams()).getRules();
        // RIGHT with END puts the handle left of the container, aligned to its bottom, with the
        // panel pinned to the parent's right and the powered-by text INVISIBLE.
        assertEquals(right.mInnerContainer.getId(), handleRules[RelativeLayout.LEFT_OF]);
        assertEquals(right.mInnerContainer.getId(), handleRules[RelativeLayout.ALIGN_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) right.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(View.INVISIBLE, right.mPoweredByTextView.getVisibility());

        StandardPanelView top = new StandardPanelView(activity, stubPanel().put("panelType", "TOP").put("handlePosition", "START"));
        handleRules = ((RelativeLayout.LayoutParams) top.mPanelHandle.getLayoutParams()).getRules();
        // TOP with START puts the handle below the container at the parent's left, with the
        // powered-by text visible.
        assertEquals(top.mInnerContainer.getId(), handleRules[RelativeLayout.BELOW]);
        assertEquals(RelativeLayout.TRUE, handleRules[RelativeLayout.ALIGN_PARENT_LEFT]);
        assertEquals(View.VISIBLE, top.mPoweredByTextView.getVisibility());
    }
}
