/*
 * Builds the views for a paged adapter: one view per page JSON object, plus one extra final view
 * that shows a banner and a button leading to a parental check. Page views are built lazily in
 * getView and cached in a map by position. Each new build clears and evicts the cached pages at
 * exactly three positions before and after it. For page positions, getView also writes the
 * requested index to the static GlobalClass.currentPage.
 */
package com.velbevel.rapunzel.activity;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velbevel.rapunzel.R;
import com.velbevel.rapunzel.parentialcheck.ParentalCheckDialog;
import com.velbevel.rapunzel.parentialcheck.ParentialConstants;
import com.velbevel.rapunzel.util.constants.GlobalClass;
import com.velbevel.rapunzel.util.factory.Page;
import com.dorlebex.sdk.api.DorlebexBanner;
import com.dorlebex.sdk.api.ui_views.dorlebex_banner.DorlebexBannerListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class PagesAdapter extends BaseAdapter {
    private PageActivity pagesActivity;
    private ArrayList<JSONObject> mPageJsonObjects;
    private String bookId;
    /**
     * Built Page views keyed by adapter position; entries leave only through performCleanup.
     */
    private HashMap<Integer, View> mPageLayoutsHashMap;

    public PagesAdapter(PageActivity activity, ArrayList<JSONObject> pageJsonObjects, String bookId) {
        this.pagesActivity = activity;
        this.mPageJsonObjects = pageJsonObjects;
        this.bookId = bookId;
        mPageLayoutsHashMap = new HashMap<Integer, View>();
    }


    @Override
    public int getCount() {
        // One slot past the JSON pages holds the closing share view; with 5 pages the count is 6
        // and position 5 is that view.
        return mPageJsonObjects.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // Items are not exposed; the adapter works only through positions in getView.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View page;
        // The extra last position; this view is inflated anew on every call and never cached.
        if (position == mPageJsonObjects.size()) {
            page = LayoutInflater.from(pagesActivity).inflate(R.layout.share_library_layout, null);
            final DorlebexBanner dorlebexBanner = page.findViewById(R.id.dorlebexBanner_view);
            dorlebexBanner.setDorlebexBannerListener(new DorlebexBannerListener() {
                @Override
                public void onBannerReady() {
                    super.onBannerReady();
                    // The banner is shown only once its listener reports ready, and not at all if
                    // the activity is finishing by then.
                    if (!pagesActivity.isFinishing()) {
                        dorlebexBanner.showBanner();
                    }
                }
            });
            page.findViewById(R.id.try_free_books).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without connectivity the parental check dialog is never opened; a toast
                    // reports the failure instead.
                    if (ParentialConstants.checkConnectivity(pagesActivity.getApplicationContext())) {
                        ParentalCheckDialog checkDialog = new ParentalCheckDialog(pagesActivity, pagesActivity);
                        if (checkDialog != null) {
                            // The pending action is stored statically on PageActivity before the
                            // dialog is shown.
                            PageActivity.setmParentalCheckAction(ParentialConstants.ParentalCheckAction.THIRTY_PLUS_DOWNLOAD_LAST_PAGE);
                            checkDialog.show();
                        }
                    } else {
                        PageActivity.showToast(pagesActivity, pagesActivity.getResources().getString(R.string.internet_connection_fail));
                    }
                }
            });
        } else {
            // Set before the cache lookup, so a cached return still updates the current page; the
            // same index also picks the JSON object below.
            GlobalClass.currentPage = position;
            if (mPageLayoutsHashMap != null) {
                page = mPageLayoutsHashMap.get(position);
                if (page != null) {
                    return page;
                }
            }
            page = new Page(pagesActivity, mPageJsonObjects.get(GlobalClass.currentPage), bookId);
            // Cached for later calls, while the pages three positions away are cleaned up.
            mPageLayoutsHashMap.put(position, page);
            performCleanup(position);
        }
        return page;
    }

    /**
     * Clears and evicts only the entries at position - 3 and position + 3, while entries at other
     * distances stay cached; building position 7 clears 4 and 10.
     */
    private void performCleanup(int position) {
        if (mPageLayoutsHashMap != null) {
            int oldFramePos = position - 3;
            int newFramePos = position + 3;

            View page = mPageLayoutsHashMap.get(oldFramePos);
            // The instanceof test also covers an absent key, because get returns null and null is
            // never an instance.
            if (page instanceof Page) {
                Page cachedPage = (Page) page;
                if (cachedPage != null) {
                    // Releases the page's elements, detaches its children and hides it, so any
                    // holder of the view is left with an empty, gone view.
                    cachedPage.clearElements();
                    cachedPage.removeAllViews();
                    cachedPage.setVisibility(View.GONE);
                }
            }
            // Removing an absent key does nothing, e.g. position 1 gives -2.
            mPageLayoutsHashMap.remove(oldFramePos);
            Log.i("PAGE", "Page FrameLayout -cleaned-" + oldFramePos);

            page = mPageLayoutsHashMap.get(newFramePos);
            if (page instanceof Page) {
                Page cachedPage = (Page) page;
                if (cachedPage != null) {
                    cachedPage.clearElements();
                    cachedPage.removeAllViews();
                    cachedPage.setVisibility(View.GONE);
                }
            }
            mPageLayoutsHashMap.remove(newFramePos);

            Log.i("PAGE", "Page FrameLayout -cleaned-" + newFramePos);
        }
    }
}
