/*
 * Before each test, the book is copied into the files folder and an accelerometer is registered
 * with the shadow sensor manager. PageActivity is then started through setup, so it is resumed and
 * listening. The helpers dig into the view tree by position. The flipper's current frame holds a
 * Page, whose child 0 is the background and children 1..n are HotspotBoxes, each holding a frame
 * with the callout and then the touch target. The tests walk the pages by swipe and check
 * hotspots, the shake, the adapter's cache, the banner on the last page and the parental check
 * before the store.
 */
package com.velbevel.rapunzel.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dorlebex.sdk.api.DorlebexBanner;
import com.velbevel.rapunzel.R;
import com.velbevel.rapunzel.Stand;
import com.velbevel.rapunzel.parentialcheck.ParentalCheckDialog;
import com.velbevel.rapunzel.util.factory.HotspotBox;
import com.velbevel.rapunzel.util.factory.Page;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** PageActivity started on the stand-in book. */
@RunWith(RobolectricTestRunner.class)
public class PageActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    private ActivityController<PageActivity> controller;
    private PageActivity activity;
    private AdapterViewFlipper flipper;

    @Before
    public void start() throws Exception {
        Stand.installBook(context);
        // Added before setup, so the accelerometer exists when the activity starts.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        controller = Robolectric.buildActivity(PageActivity.class).setup();
        activity = controller.get();
        flipper = (AdapterViewFlipper) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The flipper wraps each page in a frame of its own. */
    private Page page() {
        return (Page) ((ViewGroup) flipper.getCurrentView()).getChildAt(0);
    }

    private static Bitmap background(Page page) {
        // Child 0 of a Page is the background image view, added before any box.
        return ((BitmapDrawable) ((ImageView) page.getChildAt(0)).getDrawable()).getBitmap();
    }

    private static HotspotBox hotspot(Page page, int index) {
        // Adding one skips the background.
        return (HotspotBox) page.getChildAt(index + 1);
    }

    /** The box's frame holds the callout, then the touch target. */
    private static View callOut(HotspotBox box) {
        return ((ViewGroup) box.getChildAt(0)).getChildAt(0);
    }

    private static View target(HotspotBox box) {
        return ((ViewGroup) box.getChildAt(0)).getChildAt(1);
    }

    private void flipToLastPage() {
        for (int i = 1; i < flipper.getAdapter().getCount(); i++) {
            Stand.swipe(activity, true);
        }
    }

    @Test
    public void readsTheBookPageByPage() {
        // The book gives four flipper positions, and the first page has two hotspots besides its
        // background, which decodes 1024 px wide.
        assertEquals(4, flipper.getAdapter().getCount());
        assertEquals(1024, background(page()).getWidth());
        assertEquals(2, page().getChildCount() - 1);
        Page first = page();
        Stand.swipe(activity, true);
        assertEquals(1, flipper.getDisplayedChild());
        Stand.swipe(activity, true);
        Stand.swipe(activity, false);
        Stand.swipe(activity, false);
        // Going back two pages returns the cached Page, and its bitmap is set again when it is
        // reattached.
        assertSame(first, page());
        assertNotNull(background(first));
    }

    @Test
    public void touchingAHotspotShowsItsCallout() throws Exception {
        HotspotBox tower = hotspot(page(), 0);
        // The callout starts hidden behind an animation, and the tap on its target clears it.
        assertNotNull(callOut(tower).getAnimation());
        Stand.touch(target(tower));
        assertNull(callOut(tower).getAnimation());
        LinearLayout callOut = (LinearLayout) callOut(tower);
        assertEquals("Rapunzel lives at the top of a tall tower.", ((TextView) callOut.getChildAt(1)).getText().toString());
        assertNotNull(((ImageView) callOut.getChildAt(0)).getDrawable());
    }

    @Test
    public void embeddedImageIsWrittenAndShownNearTheRightEdge() throws Exception {
        HotspotBox bird = hotspot(page(), 1);
        // The hotspot's "Image" field holds base64 data. The file written as rapunzel/bird.png
        // must equal its decoded bytes.
        String data = new JSONObject(Stand.read("stubs/book/rapunzel/book.json")).getJSONArray("Pages")
                .getJSONObject(0).getJSONArray("Hotspots").getJSONObject(1).getString("Image");
        assertArrayEquals(Base64.decode(data, Base64.DEFAULT), Files.readAllBytes(new File(context.getFilesDir(), "rapunzel/bird.png").toPath()));
        assertNotNull(((ImageView) ((ViewGroup) callOut(bird)).getChildAt(0)).getDrawable());
        // The box is pushed right by a left padding of 900 - 350 = 550 px, and the callout lays
        // out 300 px wide.
        assertEquals(900 - 350, bird.getPaddingLeft());
        assertEquals(300, callOut(bird).getWidth());
        // Right-bottom gravity puts the touch target at the callout's lower right corner.
        assertEquals(Gravity.RIGHT | Gravity.BOTTOM, ((FrameLayout.LayoutParams) target(bird).getLayoutParams()).gravity);
        Stand.touch(target(bird));
        assertNull(callOut(bird).getAnimation());
    }

    @Test
    public void hotspotWithoutAFrameSitsAtTheTopLeftCorner() throws Exception {
        // A page built straight from JSON with one hotspot that has only "Text".
        Page page = new Page(activity, new JSONObject("{\"Background\": \"page1.png\", \"Hotspots\": [{\"Text\": \"No frame\"}]}"), "rapunzel");
        HotspotBox box = hotspot(page, 0);
        // With no "Frame", there is no padding and the target sits at the top left.
        assertEquals(0, box.getPaddingLeft());
        assertEquals(Gravity.LEFT | Gravity.TOP, ((FrameLayout.LayoutParams) target(box).getLayoutParams()).gravity);
    }

    @Test
    public void shakeShowsTheShakeBoxWhileResumed() {
        // The second page holds the shake box as its first hotspot, hidden behind an animation.
        Stand.swipe(activity, true);
        HotspotBox shakeBox = hotspot(page(), 0);
        assertNotNull(shakeBox.getAnimation());
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // A reading of (0, 9.8, 0) is about 1 g, below the 2.2 g threshold, so nothing changes.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 9.8f, 0}).build());
        assertNotNull(shakeBox.getAnimation());
        // A reading of (30, 9.8, 5) is about 3.26 g, which counts as a shake and clears the
        // animation.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{30, 9.8f, 5}).build());
        assertNull(shakeBox.getAnimation());
        controller.pause();
        // Pausing must unregister every sensor listener.
        assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
    }

    @Test
    public void adapterCachesPagesAndCleansUpThreeAway() throws Exception {
        ArrayList<JSONObject> pages = new ArrayList<>();
        // Seven plain pages, so that positions 0 and 3 are three apart.
        for (int i = 0; i < 7; i++) {
            pages.add(new JSONObject("{\"Background\": \"page1.png\"}"));
        }
        PagesAdapter adapter = new PagesAdapter(activity, pages, "rapunzel");
        Page first = (Page) adapter.getView(0, null, null);
        // Asking for the same position again returns the same cached Page.
        assertSame(first, adapter.getView(0, null, null));
        // Building position 3 cleans up position 0. That page is set GONE and emptied, and a later
        // request gets a new Page.
        adapter.getView(3, null, null);
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(0, first.getChildCount());
        assertNotSame(first, adapter.getView(0, null, null));
    }

    @Test
    public void lastPageShowsTheBannerOnceReady() {
        flipToLastPage();
        // Once the ad is ready, the banner's first child is its text view.
        TextView ad = (TextView) ((DorlebexBanner) activity.findViewById(R.id.dorlebexBanner_view)).getChildAt(0);
        assertEquals("Ad", ad.getText().toString());
    }

    @Test
    public void bannerIsNotShownWhileFinishing() {
        activity.finish();
        flipToLastPage();
        // A finishing activity adds nothing to the banner, even on the last page.
        assertEquals(0, ((DorlebexBanner) activity.findViewById(R.id.dorlebexBanner_view)).getChildCount());
    }

    @Test
    public void tryFreeBooksAsksAGrownUpBeforeOpeningTheStore() {
        flipToLastPage();
        activity.findViewById(R.id.try_free_books).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ParentalCheckDialog);
        EditText answer = dialog.findViewById(R.id.parental_check_answer);
        // An empty answer keeps the dialog open.
        dialog.findViewById(R.id.parental_check_ok).performClick();
        assertTrue(dialog.isShowing());
        // The answer 1 is always wrong, since the smallest possible sum is 20.
        answer.setText("1");
        dialog.findViewById(R.id.parental_check_ok).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.parental_check_wrong), ((TextView) dialog.findViewById(R.id.parental_check_message)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The two addends are read back from the question text, which must show them as "a + b".
        Matcher sum = Pattern.compile("(\\d+) \\+ (\\d+)").matcher(((TextView) dialog.findViewById(R.id.parental_check_question)).getText());
        assertTrue(sum.find());
        answer.setText(String.valueOf(Integer.parseInt(sum.group(1)) + Integer.parseInt(sum.group(2))));
        dialog.findViewById(R.id.parental_check_ok).performClick();
        // The right sum dismisses the dialog, and the store opens through a VIEW intent for
        // free_books_url.
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.getString(R.string.free_books_url), store.getDataString());
    }

    @Test
    public void tryFreeBooksOfflineShowsAToastAndNoDialog() {
        // A null active network makes the connectivity check report offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        flipToLastPage();
        activity.findViewById(R.id.try_free_books).performClick();
        assertEquals(activity.getString(R.string.internet_connection_fail), ShadowToast.getTextOfLatestToast());
        // When offline, only the toast appears and no dialog is ever created.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
