// Stand-in for the SDK's banner ad unit: the ad service is not rebuilt. Once attached to a window
// it reports ready, and showBanner shows a plain box with the word "Ad".
package com.dorlebex.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlebex.sdk.api.ui_views.dorlebex_banner.DorlebexBannerListener;

public class DorlebexBanner extends FrameLayout {

    private DorlebexBannerListener mDorlebexBannerListener;

    public DorlebexBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDorlebexBannerListener(DorlebexBannerListener dorlebexBannerListener) {
        mDorlebexBannerListener = dorlebexBannerListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mDorlebexBannerListener != null) {
            mDorlebexBannerListener.onBannerReady();
        }
    }

    public void showBanner() {
        removeAllViews();
        TextView ad = new TextView(getContext());
        ad.setText("Ad");
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(0x1E, 0x5A, 0x96));
        ad.setGravity(Gravity.CENTER);
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
