/*
 * Writes string values into the SDK's own named preferences file.
 */
package com.dorlebex.sdk.api.general.utils;

import android.content.Context;

/**
 * Keeps the SDK's values in its own preferences file.
 */
public class SharedPreferencesUtils {

    public static final String PREFERENCES_NAME = "DorlebexSDKPreferences";

    public static void saveSharedPreferencesData(Context context, String key, String value, int mode) {
        // apply() updates memory at once and writes to disk in the background, so the caller isn't
        // blocked.
        context.getSharedPreferences(PREFERENCES_NAME, mode).edit().putString(key, value).apply();
    }
}
