/*
 * A ProgressBar whose two methods switch indeterminate mode on and off.
 */
package com.dorlebex.sdk.api.ui_views.loading_progress_view;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * A plain spinner that turns only while loading.
 */
public class LoadingProgressView extends ProgressBar {

    public LoadingProgressView(Context context) {
        super(context);
    }

    public void startLoadingAnimation() {
        // Indeterminate mode is what makes the bar animate with no progress value.
        setIndeterminate(true);
    }

    public void stopLoadingAnimation() {
        setIndeterminate(false);
    }
}
