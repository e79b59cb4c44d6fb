/*
 * Builds a scrolling strip of content items for a panel docked on one screen edge, with a loading
 * spinner centered over it. The constructor creates the list and the spinner. setPanelType then
 * picks the intro scroll distance, orientation, item size and spacing from the panel side; without
 * it mScrollingValue stays 0 and the intro scroll does nothing. setContentData loads the adapter
 * and jumps the list forward by that distance. On a main-thread handler it slides the list back
 * after one second and unlocks touch and clicks after one and a half seconds. Detaching the view
 * cancels whatever is still pending.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import android.content.Context;
import android.graphics.Point;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorlebex.sdk.api.general.utils.ScreenUtils;
import com.dorlebex.sdk.api.general.utils.Utils;
import com.dorlebex.sdk.api.structure.ContentItem;
import com.dorlebex.sdk.api.ui_views.loading_progress_view.LoadingProgressView;

import java.util.ArrayList;

public class PanelSliderView extends RelativeLayout {

    /** Variables */
    private static final float LOADING_PROGRESS_DEFAULT_RATIO = 0.12f;
    /**
     * Same params object the list was added with, so preparePanelSlider resizes the list by
     * editing its fields.
     */
    private RelativeLayout.LayoutParams innerParams;
    private String mWidgetType;
    private String mStyleID;

    private PANEL_TYPE mPanelType;
    private PanelAdapter mPanelAdapter;
    private RecyclerView mCustomRecyclerView;
    private LoadingProgressView mLoadingProgressView;
    /**
     * Distance in pixels of the intro scroll, set by setPanelType from the screen size and 0 until
     * then.
     */
    private int mScrollingValue;
    private PanelViewListener mPanelViewListener;
    /**
     * Created lazily on the main looper and used only for the delayed runnables of setContentData.
     */
    private Utils.StaticHandler mStaticHandler;

    /* Constructor */
    public PanelSliderView(Context context, String widgetType, String styleID) {
        super(context);
        mWidgetType = widgetType;
        mStyleID = styleID;
        initView();
    }

    private void initView() {
        initRecyclerView();
        initProgressBar();
    }

    public void initRecyclerView() {
        // mPanelType is still null when the constructor calls this, so the adapter first gets null
        // and receives the real type through setPanelType.
        mCustomRecyclerView = new RecyclerView(getContext());
        mCustomRecyclerView.setHasFixedSize(true);
        // Lets items draw into the padding area instead of being cut off at it.
        mCustomRecyclerView.setClipToPadding(false);
        LinearLayoutManager customLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mCustomRecyclerView.setLayoutManager(customLinearLayoutManager);
        mPanelAdapter = new PanelAdapter(getContext(), mPanelType, mWidgetType, mStyleID);
        mCustomRecyclerView.setAdapter(mPanelAdapter);
        innerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        innerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mCustomRecyclerView, innerParams);
    }

    private void initProgressBar() {
        mLoadingProgressView = new LoadingProgressView(getContext());
        mLoadingProgressView.setVisibility(View.GONE);
        Point point = Utils.getScreenSize(getContext());
        // Example: a 1080 x 1920 screen gives min 1080 * 0.12 = 129.6, cast down to a 129 px
        // square.
        int size = (int) (Math.min(point.x, point.y) * LOADING_PROGRESS_DEFAULT_RATIO);
        RelativeLayout.LayoutParams prParams = new RelativeLayout.LayoutParams(size, size);
        prParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mLoadingProgressView, prParams);
    }

    /* View properties */
    public void setPanelType(PANEL_TYPE panelType) {
        // The side goes to the adapter first. TOP and BOTTOM pass true to getScreenSize and later
        // scroll along x; LEFT and RIGHT pass false and scroll along y.
        mPanelType = panelType;
        mPanelAdapter.setPanelType(mPanelType);
        if (mPanelType != null) {
            switch (mPanelType) {
                case TOP:
                    mScrollingValue = ScreenUtils.getScreenSize(getContext(), true);
                    break;
                case LEFT:
                    mScrollingValue = ScreenUtils.getScreenSize(getContext(), false);
                    break;
                case RIGHT:
                    mScrollingValue = ScreenUtils.getScreenSize(getContext(), false);
                    break;
                case BOTTOM:
                    mScrollingValue = ScreenUtils.getScreenSize(getContext(), true);
                    break;
            }
        }
        // Runs on every call, so changing the side rebuilds orientation, spacing and item size.
        preparePanelSlider();
    }

    private void preparePanelSlider() {
        // Sizes the list and its items for the current side, then installs a fresh layout manager
        // that replaces the one from initRecyclerView.
        float scaleFactor = ScreenUtils.getScaleFactor(getContext());

        // Base size is scaled and truncated: with a factor of 1.5, width 517 * 1.5 = 775.5 becomes
        // 775 and height 402 * 1.5 = 603.
        final int itemWidth = (int) (517 * scaleFactor);
        final int itemHeight = (int) (402 * scaleFactor);

        LinearLayoutManager customLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        // The spacing of an earlier call is replaced, not added to.
        if (mCustomRecyclerView.getItemDecorationCount() > 0) {
            mCustomRecyclerView.removeItemDecorationAt(0);
        }
        switch (mPanelType) {
            case TOP:
                // Horizontal sides: the list spans the full width and is one item tall.
                innerParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                innerParams.height = itemHeight;
                customLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                mCustomRecyclerView.addItemDecoration(new EqualSpaceItemDecoration(Utils.dpTOpx(getContext(), 2), Utils.dpTOpx(getContext(), 1.2f)));
                mPanelAdapter.setSizePropertiesAndUpdate(itemWidth, itemHeight);
                break;
            case LEFT:
                // Vertical sides: the list is one item wide and spans the full height.
                innerParams.width = itemWidth;
                innerParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                customLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                mCustomRecyclerView.addItemDecoration(new EqualSpaceItemDecoration(Utils.dpTOpx(getContext(), 1), Utils.dpTOpx(getContext(), 2)));
                // Items are narrowed by two 2dp and three 6dp amounts to fit in the one-item-wide
                // list; if dpTOpx gave 4 and 12, a 775 px width would become 775 - 8 - 36 = 731.
                mPanelAdapter.setSizePropertiesAndUpdate(itemWidth - Utils.dpTOpx(getContext(), 2) * 2 - Utils.dpTOpx(getContext(), 6) * 3, itemHeight);
                break;
            case RIGHT:
                innerParams.width = itemWidth;
                innerParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                customLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                mCustomRecyclerView.addItemDecoration(new EqualSpaceItemDecoration(Utils.dpTOpx(getContext(), 1), Utils.dpTOpx(getContext(), 2)));
                // RIGHT subtracts three 5dp amounts instead of 6dp, so its items come out slightly
                // wider than on LEFT.
                mPanelAdapter.setSizePropertiesAndUpdate(itemWidth - Utils.dpTOpx(getContext(), 2) * 2 - Utils.dpTOpx(getContext(), 5) * 3, itemHeight);
                break;
            case BOTTOM:
                innerParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                innerParams.height = itemHeight;
                customLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                mCustomRecyclerView.addItemDecoration(new EqualSpaceItemDecoration(Utils.dpTOpx(getContext(), 2), Utils.dpTOpx(getContext(), 1.2f)));
                mPanelAdapter.setSizePropertiesAndUpdate(itemWidth, itemHeight);
                break;
        }
        // Setting the manager after the switch applies the orientation chosen above.
        mCustomRecyclerView.setLayoutManager(customLinearLayoutManager);
    }

    /* Action methods */
    public void setContentData(ArrayList<ContentItem> content) {
        mPanelAdapter.setContent(content);
        // Clicks go off and a listener returning true swallows every touch, so the intro scroll
        // cannot be interrupted or tapped through.
        mPanelAdapter.toggleClick(false);
        mCustomRecyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Jump forward at once, slide back after 1000 ms, then restore touch and clicks 500 ms
        // after that slide starts.
        setScrollingStartPosition();
        getMyHandlerInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateScrollingToStartPosition();
            }
        }, 1000);
        getMyHandlerInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing the listener hands touch handling back to the list.
                mCustomRecyclerView.setOnTouchListener(null);
                mPanelAdapter.toggleClick(true);
            }
        }, 1500);
    }

    public void clearContent() {
        // Empties the adapter only; panel type and sizing stay as set.
        mPanelAdapter.clearContent();
    }

    public void setPanelViewListener(PanelViewListener panelViewListener) {
        // The adapter receives the same listener.
        this.mPanelViewListener = panelViewListener;
        if (mPanelAdapter != null) {
            mPanelAdapter.setPanelViewListener(panelViewListener);
        }
    }

    private void setScrollingStartPosition() {
        // Scrolls instantly by the full distance along the list's axis; with no panel type nothing
        // moves.
        if (mPanelType != null) {
            switch (mPanelType) {
                case TOP:
                    mCustomRecyclerView.scrollBy(mScrollingValue, 0);
                    break;
                case LEFT:
                    mCustomRecyclerView.scrollBy(0, mScrollingValue);
                    break;
                case RIGHT:
                    mCustomRecyclerView.scrollBy(0, mScrollingValue);
                    break;
                case BOTTOM:
                    mCustomRecyclerView.scrollBy(mScrollingValue, 0);
                    break;
            }
        }
    }

    private void animateScrollingToStartPosition() {
        // Undoes setScrollingStartPosition with the same distance negated and animated, so the
        // list ends where it began.
        if (mPanelType != null) {
            switch (mPanelType) {
                case TOP:
                    mCustomRecyclerView.smoothScrollBy(-mScrollingValue, 0);
                    break;
                case LEFT:
                    mCustomRecyclerView.smoothScrollBy(0, -mScrollingValue);
                    break;
                case RIGHT:
                    mCustomRecyclerView.smoothScrollBy(0, -mScrollingValue);
                    break;
                case BOTTOM:
                    mCustomRecyclerView.smoothScrollBy(-mScrollingValue, 0);
                    break;
            }
        }
    }

    public void showLoadingProgressView(boolean show) {
        // When shown, it becomes visible before its animation starts; when hidden, the animation
        // stops before the view leaves the layout.
        if (show) {
            mLoadingProgressView.setVisibility(VISIBLE);
            mLoadingProgressView.startLoadingAnimation();
        } else {
            mLoadingProgressView.stopLoadingAnimation();
            mLoadingProgressView.setVisibility(GONE);
        }
    }

    private Utils.StaticHandler getMyHandlerInstance() {
        // handleMessage is empty, so only posted runnables do anything on this handler.
        if (mStaticHandler == null) {
            mStaticHandler = new Utils.StaticHandler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message message) {
                }
            };
        }
        return mStaticHandler;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending intro runnables; if this happens within the first 1500 ms, touch stays
        // blocked and clicks stay off until setContentData runs again.
        if (mStaticHandler != null) {
            mStaticHandler.removeCallbacksAndMessages(null);
        }
    }
}
