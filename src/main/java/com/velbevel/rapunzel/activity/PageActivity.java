/*
 * Reads a downloaded book one page at a time. onCreate records the screen width and download root
 * in GlobalClass, reads the book's pages from its JSON file and hands them to PagesAdapter inside
 * an AdapterViewFlipper that fills the screen. A GestureDetector fed from dispatchTouchEvent turns
 * horizontal flings into page flips. A shake listener on the accelerometer is registered only
 * between onResume and onPause. The parental-check callback acts on the action stored in a static
 * field by setmParentalCheckAction, which has to be set before the check passes.
 */
package com.velbevel.rapunzel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AdapterViewFlipper;
import android.widget.Toast;

import com.velbevel.rapunzel.R;
import com.velbevel.rapunzel.listener.ShakeEventListener;
import com.velbevel.rapunzel.parentialcheck.ParentalCheckDialog;
import com.velbevel.rapunzel.parentialcheck.ParentialConstants;
import com.velbevel.rapunzel.util.constants.GlobalClass;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows a downloaded book one page at a time. A horizontal swipe flips the page, and after the
 * last page comes the share/library page.
 */
public class PageActivity extends Activity implements ParentalCheckDialog.OnParentalCheckListener {

    public static final String EXTRA_BOOK_ID = "bookId";
    private static final String DEFAULT_BOOK_ID = "rapunzel";
    private static final String TAG = PageActivity.class.getSimpleName();
    /** Horizontal distance in pixels that a swipe covers at least. */
    private static final int SWIPE_MIN_DISTANCE = 100;

    /**
     * Static, so it can be set before the activity exists and is read later in
     * onParentalCheckPassed.
     */
    private static ParentialConstants.ParentalCheckAction mParentalCheckAction;

    private AdapterViewFlipper mPageFlipper;
    private GestureDetector mGestureDetector;
    private SensorManager mSensorManager;
    private final ShakeEventListener mShakeEventListener = new ShakeEventListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values are set before readPages, which builds the book path from DOWNLOAD_ROOT.
        GlobalClass.RESULT_X = getResources().getDisplayMetrics().widthPixels;
        GlobalClass.DOWNLOAD_ROOT = getFilesDir().getPath() + "/";
        String bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        // Without the extra, the default book opens.
        if (bookId == null) {
            bookId = DEFAULT_BOOK_ID;
        }

        mPageFlipper = new AdapterViewFlipper(this);
        mPageFlipper.setAdapter(new PagesAdapter(this, readPages(bookId), bookId));
        // The flipper is the whole content view and starts on its first page.
        setContentView(mPageFlipper);

        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float distanceX = e2.getX() - e1.getX();
                // A fling counts only if it moves at least SWIPE_MIN_DISTANCE px sideways and more
                // sideways than up or down. Example: dx = -150 with dy = 40 flips forward, while
                // dx = 120 with dy = 130 is ignored.
                if (Math.abs(distanceX) < SWIPE_MIN_DISTANCE || Math.abs(distanceX) < Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                // A finger moving left (negative dx) shows the next page; moving right shows the
                // previous one.
                if (distanceX < 0) {
                    mPageFlipper.showNext();
                } else {
                    mPageFlipper.showPrevious();
                }
                return true;
            }
        });
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    /**
     * Reads the "Pages" of DOWNLOAD_ROOT/bookId/book.json. A book that can't be read has no pages.
     */
    private ArrayList<JSONObject> readPages(String bookId) {
        ArrayList<JSONObject> pages = new ArrayList<>();
        try {
            File file = new File(GlobalClass.DOWNLOAD_ROOT + bookId, "book.json");
            // The buffer is sized from the file length. readFully fills it exactly and throws
            // EOFException if the file is shorter.
            byte[] data = new byte[(int) file.length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                in.readFully(data);
            }
            // A missing file, bad JSON or a missing "Pages" key all end in the catch. If an entry
            // fails midway, the pages added before it stay in the list.
            JSONArray pageArray = new JSONObject(new String(data, "UTF-8")).getJSONArray("Pages");
            for (int i = 0; i < pageArray.length(); i++) {
                pages.add(pageArray.getJSONObject(i));
            }
        } catch (Exception e) {
            Log.e(TAG, "Error when trying to read book " + bookId + ": " + e.getMessage());
        }
        return pages;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees every touch before the views do, so flings are caught even over
        // content that handles touches. The event then goes on through normal dispatch.
        mGestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the accelerometer off while the
        // activity isn't in the foreground.
        mSensorManager.registerListener(mShakeEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        mSensorManager.unregisterListener(mShakeEventListener);
        super.onPause();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void setmParentalCheckAction(ParentialConstants.ParentalCheckAction parentalCheckAction) {
        mParentalCheckAction = parentalCheckAction;
    }

    @Override
    public void onParentalCheckPassed() {
        // Only THIRTY_PLUS_DOWNLOAD_LAST_PAGE does anything here: it opens the free_books_url
        // string in a viewer. Any other action, or none set, does nothing.
        if (mParentalCheckAction == ParentialConstants.ParentalCheckAction.THIRTY_PLUS_DOWNLOAD_LAST_PAGE) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.free_books_url))));
        }
    }
}
