/*
 * Builds one page view from a page's JSON. The background image view goes in first, then one
 * HotspotBox per hotspot is stacked above it in array order. The constructor only works out the
 * background path. The bitmap is decoded on each attach, and clearElements passes the clear on to
 * the background and every box.
 */
package com.velbevel.rapunzel.util.factory;

import android.graphics.BitmapFactory;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velbevel.rapunzel.activity.PageActivity;
import com.velbevel.rapunzel.util.constants.GlobalClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of a book: its "Background" image with a HotspotBox for each of its "Hotspots" on top.
 */
public class Page extends FrameLayout {

    private final AnimImageView mBackground;
    private String mBackgroundPath;
    private final ArrayList<HotspotBox> mHotspotBoxes = new ArrayList<>();

    public Page(PageActivity context, JSONObject pageObject, String bookId) {
        super(context);
        mBackground = new AnimImageView(context);
        mBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        // optString gives an empty result when the key is absent. That leaves mBackgroundPath
        // null, so no image is ever decoded.
        String background = pageObject.optString("Background");
        if (!background.isEmpty()) {
            // For example, book "rapunzel" and background "page1.png" give DOWNLOAD_ROOT +
            // "rapunzel/page1.png", because DOWNLOAD_ROOT already ends in "/".
            mBackgroundPath = GlobalClass.DOWNLOAD_ROOT + bookId + "/" + background;
        }
        // A page without "Hotspots" gets only its background.
        JSONArray hotspots = pageObject.optJSONArray("Hotspots");
        if (hotspots != null) {
            for (int i = 0; i < hotspots.length(); i++) {
                // optJSONObject gives null for an entry that isn't an object, and that null is
                // handed to HotspotBox as is.
                mHotspotBoxes.add(new HotspotBox(context, hotspots.optJSONObject(i), bookId));
            }
        }
        // Added first, so the background is child 0 and draws under the boxes, which become
        // children 1..n.
        addView(mBackground, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (HotspotBox hotspotBox : mHotspotBoxes) {
            // A box wraps its callout, so that the touch target sits at the callout's corner.
            addView(hotspotBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * AnimImageView drops its image when it is detached, and PagesAdapter shows a cached page
     * again, so the background is given on every attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mBackgroundPath != null) {
            // Decodes a full bitmap from the file on every attach. decodeFile returns null for an
            // unreadable file, which leaves the view blank.
            mBackground.setImageBitmap(BitmapFactory.decodeFile(mBackgroundPath));
        }
    }

    public void clearElements() {
        // Clears the background first, then each box in the order added.
        mBackground.clearElements();
        for (HotspotBox hotspotBox : mHotspotBoxes) {
            hotspotBox.clearElements();
        }
    }
}
