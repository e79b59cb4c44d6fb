/*
 * Shows the panel chosen by the last sync. On construction it reads the JSON properties stored
 * under TAG in the config table. When their own TAG field names StandardPanelView, it adds one as
 * its only child; otherwise the layout stays empty.
 */
package com.dorlebex.sdk.api;

import android.content.Context;
import android.widget.RelativeLayout;

import com.dorlebex.sdk.api.general.database.DatabaseManager;
import com.dorlebex.sdk.api.general.utils.SDKLogger;
import com.dorlebex.sdk.api.ui_views.panel_view.StandardPanelView;

import org.json.JSONObject;

/**
 * The panel widget an app places on its screen. It shows the panel whose properties were stored
 * under TAG by the last sync, and nothing when none were.
 */
public class PanelView extends RelativeLayout {

    public static final String TAG = "PanelView";

    public PanelView(Context context) {
        super(context);
        try {
            JSONObject properties = DatabaseManager.getInstance(context).getConfigTable().loadProperties(TAG);
            // The panel kind comes from a field inside the properties. A missing field makes
            // optString return an empty string, so nothing is added.
            if (properties != null && StandardPanelView.TAG.equals(properties.optString(TAG))) {
                addView(new StandardPanelView(context, properties));
            }
        } catch (Exception ex) {
            // Any failure, for example stored text that isn't JSON, is only logged and leaves the
            // layout empty, so the host screen still builds.
            SDKLogger.printErrorLog(TAG, "Error when trying to show the panel: " + ex.getMessage());
        }
    }
}
