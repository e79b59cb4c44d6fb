/*
 * Wires up the edge-docked content panel. It puts a PanelSliderView inside the inner container,
 * routes item clicks to ContentExecutionHandler and mirrors content-load events onto the slider's
 * spinner. It also lays out the handle, shadow strip and bottom bar for whichever side the panel
 * sits on. initPanelViewsRules reads the slider and the shadow line, so initInnerPanelView and
 * initShadowView must have run first. The shadow appears when expanding starts and hides, along
 * with the slider content, when collapsing ends. The static parsePanelData separately loads and
 * stores the panel's asset properties.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorlebex.sdk.api.PanelView;
import com.dorlebex.sdk.api.general.ContentExecutionHandler;
import com.dorlebex.sdk.api.general.assets_handling.AssetUtil;
import com.dorlebex.sdk.api.general.database.DatabaseManager;
import com.dorlebex.sdk.api.general.enums.WidgetType;
import com.dorlebex.sdk.api.general.utils.SDKLogger;
import com.dorlebex.sdk.api.general.utils.Utils;
import com.dorlebex.sdk.api.structure.ContentItem;

import java.util.ArrayList;

import org.json.JSONObject;

public class StandardPanelView extends AbstractPanelView {

    /**
     * Also written into the properties object under PanelView.TAG by parsePanelData.
     */
    public static final String TAG = StandardPanelView.class.getSimpleName();

    private PanelSliderView mPanelSliderView;

    /* Constructor */
    public StandardPanelView(Context context, JSONObject resource) {
        super(context, resource);
    }

    @Override
    protected void initInnerPanelView() {
        //----------------------------
        // init PanelSliderView
        //----------------------------
        mPanelSliderView = new PanelSliderView(getContext(), WidgetType.WIDGET_TYPE_PANEL.getStringValue(), mStyleId);
        // A generated id lets the RelativeLayout rules in initPanelViewsRules refer to the slider.
        mPanelSliderView.setId(Utils.generateViewId());
        mPanelSliderView.setBackgroundColor(mPanelBgColor);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The slider is added to mInnerContainer, not to this view directly.
        mInnerContainer.addView(mPanelSliderView, params);

        PanelViewListener panelViewListener = new PanelViewListener() {
            @Override
            public void onItemClick(final ContentItem contentItem, final int position) {
                // The flag is cleared before the handler runs, so rapid taps start only one item
                // action until the handler calls onRestoreClick.
                if (mAllowClickHandling) {
                    mAllowClickHandling = false;
                    ContentExecutionHandler.handleContentItemClick(getContext(), contentItem, WidgetType.WIDGET_TYPE_PANEL.getStringValue(), mStyleId, position, true, new ContentExecutionHandler.IOnHandleClickListener() {
                        @Override
                        public void onRestoreClick() {
                            // Called back by ContentExecutionHandler to accept clicks again.
                            mAllowClickHandling = true;
                        }
                    });
                }
            }
        };
        mPanelSliderView.setPanelViewListener(panelViewListener);
    }

    @Override
    protected void setShowable(boolean showable) {
        // ignore
    }

    @Override
    protected void setContentAndRefresh(ArrayList<ContentItem> content) {
        // Null or empty results are ignored: the slider keeps what it shows and no intro animation
        // runs.
        if (content != null && !content.isEmpty()) {
            mPanelSliderView.setContentData(content);
        }
    }

    @Override
    protected void onContentDataLoadStarted() {
        mPanelSliderView.showLoadingProgressView(true);
    }

    @Override
    protected void onContentDataLoadEnded() {
        mPanelSliderView.showLoadingProgressView(false);
    }

    @Override
    protected void onContentDataLoadFailed() {
        // A failed load hides the spinner just as a finished one does.
        mPanelSliderView.showLoadingProgressView(false);
    }

    @Override
    protected void invokeViewAction(int itemIndex) {
        // do nothing
    }

    protected void createShadowLineBg() {
        // The gradient runs from the first color to transparent. Each orientation puts the colored
        // end against the panel, matching where initPanelViewsRules places the strip: below TOP,
        // above BOTTOM, right of LEFT, left of RIGHT.
        int[] colors = new int[]{Color.parseColor("#dd000000"), Color.TRANSPARENT};
        GradientDrawable shadow = null;
        switch (mPanelType) {
            case BOTTOM:
                shadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
                break;
            case TOP:
                shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                break;
            case LEFT:
                shadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                break;
            case RIGHT:
                shadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
                break;
        }
        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mShadowLine.setBackground(shadow);
        } else {
            mShadowLine.setBackgroundDrawable(shadow);
        }
    }

    @Override
    protected void initShadowView() {
        mShadowLine = new LinearLayout(getContext());
        // Starts as a full-width 3dp strip; initPanelViewsRules turns it into a 3dp-wide,
        // full-height strip for LEFT and RIGHT.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, Utils.dpTOpx(getContext(), 3));
        mContainer.addView(mShadowLine, params);
        // It starts faint and INVISIBLE rather than GONE, so it keeps its space and showing it
        // later does not shift its siblings.
        mShadowLine.setAlpha(0.2f);
        mShadowLine.setVisibility(INVISIBLE);
    }

    @Override
    protected void onExpandPanelAnimationStarted() {
        super.onExpandPanelAnimationStarted();
        mShadowLine.setVisibility(VISIBLE);
    }

    @Override
    protected void onCollapsePanelAnimationEnded() {
        super.onCollapsePanelAnimationEnded();
        mShadowLine.setVisibility(INVISIBLE);
        // Content is cleared only after the close animation ends, so items stay visible while the
        // panel slides shut.
        mPanelSliderView.clearContent();
    }

    @Override
    protected void clearPanelContent() {
        mPanelSliderView.clearContent();
    }

    /* Visual properties */
    @Override
    public void setPanelColor(int panelBgColor) {
        super.setPanelColor(panelBgColor);
        // This may run before initInnerPanelView creates the slider, which then takes
        // mPanelBgColor when it is built.
        if (mPanelSliderView != null) {
            mPanelSliderView.setBackgroundColor(mPanelBgColor);
        }
    }

    /* layout properties */
    @Override
    protected void initPanelViewsRules() {
        // The gradient is picked first from mPanelType. Fresh params for the container, inner
        // container, bottom bar, handle and shadow replace earlier ones, so repeated calls carry
        // no stale rules.
        createShadowLineBg();
        LayoutParams containerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(containerParams);
        LayoutParams innerContainerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mInnerContainer.setLayoutParams(innerContainerParams);
        // The slider keeps the params object it was added with, so the ABOVE rule added below for
        // vertical sides lands on its live params.
        LayoutParams sliderParams = (LayoutParams) mPanelSliderView.getLayoutParams();
        mPanelSliderView.setLayoutParams(sliderParams);
        LayoutParams bottomBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mBottomBarContainer.setLayoutParams(bottomBarParams);
        LayoutParams handleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mPanelHandle.setLayoutParams(handleParams);
        LayoutParams shadowParams = new LayoutParams(LayoutParams.MATCH_PARENT, Utils.dpTOpx(getContext(), 3));
        mShadowLine.setLayoutParams(shadowParams);

        // Handle offset from the panel's start or end edge.
        final int margin = Utils.dpTOpx(getContext(), 6);

        switch (mPanelType) {

            case BOTTOM: {
                // Setting the slider's side also sizes its items and sets its intro scroll
                // distance.
                mPanelSliderView.setPanelType(PANEL_TYPE.BOTTOM);

                // BOTTOM: handle on top, inner container below it, shadow directly above the inner
                // container, and the whole view pinned to the parent's bottom.
                innerContainerParams.addRule(RelativeLayout.BELOW, mPanelHandle.getId());
                innerContainerParams.width = LayoutParams.MATCH_PARENT;
                innerContainerParams.height = LayoutParams.WRAP_CONTENT;

                shadowParams.addRule(RelativeLayout.ABOVE, mInnerContainer.getId());
                shadowParams.width = LayoutParams.MATCH_PARENT;
                shadowParams.height = Utils.dpTOpx(getContext(), 3);

                bottomBarParams.addRule(RelativeLayout.BELOW, mPanelSliderView.getId());
                mPoweredByTextView.setVisibility(VISIBLE);

                // Along the panel's long axis, START puts the handle at the left edge plus margin,
                // CENTER centers it, and END aligns it to the inner container's right edge minus
                // margin.
                switch (mHandlePosition) {
                    case START:
                        handleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        handleParams.leftMargin = margin;
                        break;
                    case CENTER:
                        handleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        break;
                    case END:
                        handleParams.addRule(RelativeLayout.ALIGN_RIGHT, mInnerContainer.getId());
                        handleParams.rightMargin = margin;
                        break;
                }

                containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            }
            case TOP: {
                mPanelSliderView.setPanelType(PANEL_TYPE.TOP);
                // TOP mirrors BOTTOM: inner container at the top, handle and shadow below it, and
                // the view pinned to the parent's top.
                innerContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                innerContainerParams.width = LayoutParams.MATCH_PARENT;
                innerContainerParams.height = LayoutParams.WRAP_CONTENT;
                bottomBarParams.addRule(RelativeLayout.BELOW, mPanelSliderView.getId());
                handleParams.addRule(RelativeLayout.BELOW, mInnerContainer.getId());
                shadowParams.addRule(RelativeLayout.BELOW, mInnerContainer.getId());
                shadowParams.width = LayoutParams.MATCH_PARENT;
                shadowParams.height = Utils.dpTOpx(getContext(), 3);
                mPoweredByTextView.setVisibility(VISIBLE);

                switch (mHandlePosition) {
                    case START:
                        handleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        handleParams.leftMargin = margin;
                        break;
                    case CENTER:
                        handleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        break;
                    case END:
                        handleParams.addRule(RelativeLayout.ALIGN_RIGHT, mInnerContainer.getId());
                        handleParams.rightMargin = margin;
                        break;
                }
                containerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            }
            case LEFT: {
                mPanelSliderView.setPanelType(PANEL_TYPE.LEFT);
                // LEFT: a full-height inner container at the left edge with the handle to its
                // right. Aligning both edges of the bottom bar gives it the slider's width at the
                // bottom, and the slider sits above it.
                innerContainerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                innerContainerParams.width = LayoutParams.WRAP_CONTENT;
                innerContainerParams.height = LayoutParams.MATCH_PARENT;
                handleParams.addRule(RelativeLayout.RIGHT_OF, mInnerContainer.getId());
                bottomBarParams.width = LayoutParams.WRAP_CONTENT;
                bottomBarParams.addRule(RelativeLayout.ALIGN_RIGHT, mPanelSliderView.getId());
                bottomBarParams.addRule(RelativeLayout.ALIGN_LEFT, mPanelSliderView.getId());
                bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                sliderParams.addRule(RelativeLayout.ABOVE, mBottomBarContainer.getId());
                shadowParams.addRule(RelativeLayout.RIGHT_OF, mInnerContainer.getId());
                shadowParams.width = Utils.dpTOpx(getContext(), 3);
                shadowParams.height = LayoutParams.MATCH_PARENT;
                // Powered-by text is hidden but, being INVISIBLE, still takes space in the bottom
                // bar.
                mPoweredByTextView.setVisibility(INVISIBLE);

                switch (mHandlePosition) {
                    case START:
                        // On vertical sides START means the top and END means the bottom of the
                        // inner container.
                        handleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        handleParams.topMargin = margin;
                        break;
                    case CENTER:
                        handleParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        break;
                    case END:
                        handleParams.addRule(RelativeLayout.ALIGN_BOTTOM, mInnerContainer.getId());
                        handleParams.bottomMargin = margin;
                        break;
                }
                containerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            }
            case RIGHT: {
                mPanelSliderView.setPanelType(PANEL_TYPE.RIGHT);
                // RIGHT mirrors LEFT: the inner container hugs the right edge, and the handle and
                // shadow sit to its left.
                innerContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                innerContainerParams.width = LayoutParams.WRAP_CONTENT;
                innerContainerParams.height = LayoutParams.MATCH_PARENT;
                handleParams.addRule(RelativeLayout.LEFT_OF, mInnerContainer.getId());
                bottomBarParams.width = LayoutParams.WRAP_CONTENT;
                bottomBarParams.addRule(RelativeLayout.ALIGN_RIGHT, mPanelSliderView.getId());
                bottomBarParams.addRule(RelativeLayout.ALIGN_LEFT, mPanelSliderView.getId());
                bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                sliderParams.addRule(RelativeLayout.ABOVE, mBottomBarContainer.getId());
                shadowParams.addRule(RelativeLayout.LEFT_OF, mInnerContainer.getId());
                shadowParams.width = Utils.dpTOpx(getContext(), 3);
                shadowParams.height = LayoutParams.MATCH_PARENT;
                mPoweredByTextView.setVisibility(INVISIBLE);

                switch (mHandlePosition) {
                    case START:
                        handleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        handleParams.topMargin = margin;
                        break;
                    case CENTER:
                        handleParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        break;
                    case END:
                        handleParams.addRule(RelativeLayout.ALIGN_BOTTOM, mInnerContainer.getId());
                        handleParams.bottomMargin = margin;
                        break;
                }
                containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            break;
        }
    }

    /**
     * Load the panel assets described by the given properties and store the properties
     *
     * @param context - the calling context
     * @return boolean - true if finish parsing successfully and false if not
     */
    public static boolean parsePanelData(Context context, JSONObject object) {
        // Stays false for a null object and for any exception.
        boolean ans = false;

        if (object != null) {
            try {
                // The caller's object is tagged in place before anything loads, so it changes even
                // when parsing fails.
                object.put(PanelView.TAG, TAG);
                // Previously stored properties, passed to every loadAsset call along with the new
                // ones.
                JSONObject oldData = DatabaseManager.getInstance(context).getConfigTable().loadProperties(PanelView.TAG);

                // These four assets are optional; their results are ignored.
                AssetUtil.loadAsset(context, oldData, object, "btnOpenDefaultSponsoredUrl");
                AssetUtil.loadAsset(context, oldData, object, "btnOpenedUrl");
                AssetUtil.loadAsset(context, oldData, object, "btnClosedUrl");
                AssetUtil.loadAsset(context, oldData, object, "contentItemHandleBtnOpenUrl");

                // These three are required and chained, each tried only if the previous succeeded.
                // Example: if btnLockUrl fails, dorlebexIcon is skipped, ans stays false and
                // nothing is stored.
                ans = AssetUtil.loadAsset(context, oldData, object, "btnUnlockUrl");
                if (ans) {
                    ans = AssetUtil.loadAsset(context, oldData, object, "btnLockUrl");
                }
                if (ans) {
                    ans = AssetUtil.loadAsset(context, oldData, object, "dorlebexIcon");
                }

                if (ans) {
                    // Stored properties are replaced only after every required asset loads;
                    // otherwise they are left unchanged.
                    DatabaseManager.getInstance(context).getConfigTable().insertProperties(PanelView.TAG, object);
                }

            } catch (Exception ex) {
                // Any failure, including one thrown by put or the database, reports false.
                ans = false;
                SDKLogger.printErrorLog(PanelView.TAG, "Error when trying to parse dorlebex PanelView properties" + ex.getMessage());
            }
        }
        return ans;
    }
}
