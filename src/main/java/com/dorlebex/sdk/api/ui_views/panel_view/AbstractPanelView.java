/*
 * Base class of the side panel. The constructor reads style values from the resource JSON.
 * initView then builds a container holding the collapsed inner container and a handle image whose
 * click toggles it. Expanding fades the inner container in and calls loadContentData, which
 * fetches and parses the feed on a new thread and posts the result to the main thread through the
 * load hooks and setContentAndRefresh. Collapsing fades out and then hides the inner container.
 * initView calls the subclass hooks for content, shadow and layout rules in a fixed order.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlebex.sdk.api.general.assets_handling.AssetUtil;
import com.dorlebex.sdk.api.general.utils.SDKLogger;
import com.dorlebex.sdk.api.general.utils.Utils;
import com.dorlebex.sdk.api.server_connect.BaseConnectionClient;
import com.dorlebex.sdk.api.structure.ContentItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A panel on one side of the screen. Its handle expands and collapses the inner container, which
 * holds the subclass's content view and the bottom bar. On expand the content feed is loaded off
 * the main thread. The subclass builds its views and places them through the hooks.
 */
public abstract class AbstractPanelView extends RelativeLayout {

    public enum HANDLE_POSITION {
        START,
        CENTER,
        END
    }

    private static final String TAG = AbstractPanelView.class.getSimpleName();
    private static final long PANEL_ANIMATION_DURATION = 300;
    private static final String POWERED_BY = "Powered by Dorlebex";

    protected String mStyleId;
    protected int mPanelBgColor;
    protected PANEL_TYPE mPanelType;
    protected HANDLE_POSITION mHandlePosition;
    protected boolean mAllowClickHandling = true;

    protected RelativeLayout mContainer;
    protected RelativeLayout mInnerContainer;
    protected LinearLayout mBottomBarContainer;
    protected TextView mPoweredByTextView;
    protected ImageView mPanelHandle;
    protected LinearLayout mShadowLine;

    private final String mContentUrl;
    private boolean mExpanded;

    /**
     * The resource holds styleId, panelBgColor, panelType, handlePosition and the contentUrl of
     * the feed, a JSON array of content items.
     */
    public AbstractPanelView(Context context, JSONObject resource) {
        super(context);
        mStyleId = resource.optString("styleId");
        // valueOf needs the exact enum name, such as "LEFT"; any other text throws
        // IllegalArgumentException out of the constructor. A missing key falls back to BOTTOM.
        mPanelType = PANEL_TYPE.valueOf(resource.optString("panelType", PANEL_TYPE.BOTTOM.name()));
        // Works the same way as panelType: a missing key means CENTER, and an unknown name throws.
        mHandlePosition = HANDLE_POSITION.valueOf(resource.optString("handlePosition", HANDLE_POSITION.CENTER.name()));
        mContentUrl = resource.optString("contentUrl");
        // This runs before initView because the bottom bar reads mPanelBgColor. parseColor throws
        // IllegalArgumentException on a colour string it can't parse.
        setPanelColor(Color.parseColor(resource.optString("panelBgColor", "#ffffff")));
        // initView runs while the subclass constructor hasn't finished yet. Subclass fields set in
        // their declarations still hold default values when the hooks run.
        initView();
    }

    private void initView() {
        mContainer = new RelativeLayout(getContext());
        addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The panel starts collapsed.
        mInnerContainer = new RelativeLayout(getContext());
        // Generated ids let initPanelViewsRules place views relative to each other.
        mInnerContainer.setId(Utils.generateViewId());
        mInnerContainer.setVisibility(GONE);
        // The subclass's content goes in before the bottom bar. The bar is added after it and so
        // draws above it where they overlap.
        initInnerPanelView();

        mBottomBarContainer = new LinearLayout(getContext());
        mBottomBarContainer.setId(Utils.generateViewId());
        mBottomBarContainer.setBackgroundColor(mPanelBgColor);
        mPoweredByTextView = new TextView(getContext());
        mPoweredByTextView.setText(POWERED_BY);
        mPoweredByTextView.setTextColor(Color.DKGRAY);
        mBottomBarContainer.addView(mPoweredByTextView);
        mInnerContainer.addView(mBottomBarContainer);

        // Called once the bottom bar exists and before the inner container joins mContainer.
        initShadowView();
        mContainer.addView(mInnerContainer);

        mPanelHandle = new ImageView(getContext());
        mPanelHandle.setId(Utils.generateViewId());
        mPanelHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePanel();
            }
        });
        // Added after the inner container, so the handle draws on top where they overlap.
        mContainer.addView(mPanelHandle);
        showHandleImage();

        // Rules are set last, once every view they refer to has an id and a parent.
        initPanelViewsRules();
    }

    private void showHandleImage() {
        // Shows the asset AssetUtil saved under that key. If the file is missing, decodeFile
        // returns null and the handle shows no image.
        String key = mExpanded ? "btnOpenedUrl" : "btnClosedUrl";
        mPanelHandle.setImageBitmap(BitmapFactory.decodeFile(AssetUtil.getAssetFile(getContext(), key).getPath()));
    }

    private void togglePanel() {
        // The flag flips first, so the handle image and the end-action check below see the new
        // state.
        mExpanded = !mExpanded;
        showHandleImage();
        if (mExpanded) {
            // Starting from alpha 0 makes the fade begin from invisible, even if a collapse fade
            // was halfway through.
            mInnerContainer.setAlpha(0f);
            mInnerContainer.setVisibility(VISIBLE);
            // Starting a new alpha animation on the view cancels the one already running.
            mInnerContainer.animate().alpha(1f).setDuration(PANEL_ANIMATION_DURATION).withStartAction(new Runnable() {
                @Override
                public void run() {
                    // The feed is requested at the start of every expand, so each opening fetches
                    // it again.
                    onExpandPanelAnimationStarted();
                }
            }).start();
        } else {
            mInnerContainer.animate().alpha(0f).setDuration(PANEL_ANIMATION_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // An expand that cancelled this animation also runs this action.
                    if (!mExpanded) {
                        onCollapsePanelAnimationEnded();
                    }
                }
            }).start();
        }
    }

    protected void onExpandPanelAnimationStarted() {
        loadContentData();
    }

    protected void onCollapsePanelAnimationEnded() {
        // GONE rather than INVISIBLE frees the space, so the panel shrinks to its handle.
        mInnerContainer.setVisibility(GONE);
    }

    private void loadContentData() {
        // Runs on the main thread before the worker starts, so the subclass can show its loading
        // state.
        onContentDataLoadStarted();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network request and parsing both run on the worker thread. A null response
                // from getContent also ends in parseContent's catch and gives null.
                final ArrayList<ContentItem> content = parseContent(BaseConnectionClient.getContent(mContentUrl));
                // The outcome is posted back because the hooks touch views, which only the main
                // thread may do.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty array counts as a success with no items, not as a failure.
                        if (content == null) {
                            onContentDataLoadFailed();
                        } else {
                            onContentDataLoadEnded();
                            setContentAndRefresh(content);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns null when the response is missing or not a JSON array of items.
     */
    private static ArrayList<ContentItem> parseContent(String response) {
        try {
            // Any entry that is not a JSON object throws, so one bad entry fails the whole feed.
            JSONArray items = new JSONArray(response);
            ArrayList<ContentItem> content = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                content.add(new ContentItem(items.getJSONObject(i)));
            }
            return content;
        } catch (Exception ex) {
            SDKLogger.printErrorLog(TAG, "Error when trying to parse panel content: " + ex.getMessage());
            return null;
        }
    }

    public void setPanelColor(int panelBgColor) {
        // Only stores the colour; views built earlier keep the colour they were given.
        mPanelBgColor = panelBgColor;
    }

    /**
     * Called from initView before the bottom bar is added. It builds the content view inside
     * mInnerContainer.
     */
    protected abstract void initInnerPanelView();

    /**
     * Called after the bottom bar is added and before the inner container joins mContainer.
     */
    protected abstract void initShadowView();

    /**
     * Called last in initView, once all views have ids and parents.
     */
    protected abstract void initPanelViewsRules();

    protected abstract void setShowable(boolean showable);

    /**
     * Called on the main thread with the parsed items after a successful load, right after
     * onContentDataLoadEnded.
     */
    protected abstract void setContentAndRefresh(ArrayList<ContentItem> content);

    /**
     * Called on the main thread at the start of each expand, before the worker thread starts.
     */
    protected abstract void onContentDataLoadStarted();

    protected abstract void onContentDataLoadEnded();

    /**
     * Called on the main thread when the fetch or the parse gave no list.
     */
    protected abstract void onContentDataLoadFailed();

    protected abstract void invokeViewAction(int itemIndex);

    protected abstract void clearPanelContent();
}
