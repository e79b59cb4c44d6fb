/*
 * Turns a click on a content item into an ACTION_VIEW intent for the item's link. One second
 * later, on the main thread, it calls the listener so the caller can accept clicks again.
 */
package com.dorlebex.sdk.api.general;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dorlebex.sdk.api.general.utils.SDKLogger;
import com.dorlebex.sdk.api.structure.ContentItem;

/**
 * Opens the content item a user clicked.
 */
public class ContentExecutionHandler {

    private static final String TAG = ContentExecutionHandler.class.getSimpleName();

    /**
     * Time after a click during which the caller keeps further clicks away.
     */
    private static final long RESTORE_CLICK_DELAY_MILLIS = 1000;

    /**
     * Implemented by the caller to turn click handling back on after the delay.
     */
    public interface IOnHandleClickListener {
        void onRestoreClick();
    }

    /**
     * Opens the item's link in the app that shows it, then tells the listener, after a short
     * delay, that clicks may be handled again.
     */
    public static void handleContentItemClick(Context context, ContentItem contentItem, String widgetType, String styleId,
                                              int position, boolean isUserClick, final IOnHandleClickListener listener) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(contentItem.getLink()));
            // The context may not be an Activity, and starting an activity from a non-Activity
            // context without FLAG_ACTIVITY_NEW_TASK throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            // A bad link or no app able to show it is only logged. The restore callback below
            // still runs, so clicks are turned back on either way.
            SDKLogger.printErrorLog(TAG, "Error when trying to open " + widgetType + " item " + position + ": " + ex.getMessage());
        }
        // Posting to the main looper makes onRestoreClick run on the UI thread, whichever thread
        // called this method.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onRestoreClick();
            }
        }, RESTORE_CLICK_DELAY_MILLIS);
    }
}
