// Stand-in for the SDK's banner listener: the ad service is not rebuilt.
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

public abstract class DorlebexBannerListener {

    public void onBannerReady() {
    }
}
