/*
 * Keeps remote images on local disk. Each asset is stored in the app files directory as key +
 * ".png", and loadAsset downloads it only when its URL changed or the file is gone.
 */
package com.dorlebex.sdk.api.general.assets_handling;

import android.content.Context;

import com.dorlebex.sdk.api.server_connect.BaseConnectionClient;

import java.io.File;

import org.json.JSONObject;

public class AssetUtil {

    /**
     * Downloads the asset whose URL the object holds under key into getAssetFile. A missing URL
     * gives false. When the stored properties hold the same URL and the file is there, nothing is
     * downloaded again.
     */
    public static boolean loadAsset(Context context, JSONObject oldData, JSONObject object, String key) {
        String url = object.optString(key);
        if (url.isEmpty()) {
            return false;
        }
        File file = getAssetFile(context, key);
        // Example: the stored btnClosedUrl equals the new one and btnClosedUrl.png exists, so this
        // returns true with no request. A changed URL overwrites the same file.
        if (oldData != null && url.equals(oldData.optString(key)) && file.exists()) {
            return true;
        }
        return BaseConnectionClient.downloadAndSaveFile(url, file);
    }

    /**
     * The asset's file in the app files directory, named after its key.
     */
    public static File getAssetFile(Context context, String key) {
        // The same key always maps to the same file, which is how AbstractPanelView finds its
        // handle images from the key alone.
        return new File(context.getFilesDir(), key + ".png");
    }
}
