/*
 * Gives every RecyclerView item the same fixed offset on all four sides.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the same horizontal and vertical space on both sides of every item.
 */
public class EqualSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHorizontalSpace;
    private final int mVerticalSpace;

    public EqualSpaceItemDecoration(int horizontalSpace, int verticalSpace) {
        mHorizontalSpace = horizontalSpace;
        mVerticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets are added on both sides of every item, so two neighbours end up 2 *
        // mHorizontalSpace apart while the outer edges get one space. Example: 8 px gives 16 px
        // between items and 8 px at each end.
        outRect.set(mHorizontalSpace, mVerticalSpace, mHorizontalSpace, mVerticalSpace);
    }
}
