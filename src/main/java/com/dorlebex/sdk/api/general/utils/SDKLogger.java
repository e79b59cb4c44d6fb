/*
 * Thin wrappers over android.util.Log. They log the SDK's messages at error or debug level under
 * the caller's tag.
 */
package com.dorlebex.sdk.api.general.utils;

import android.util.Log;

/**
 * Writes the SDK's messages to the Android log.
 */
public class SDKLogger {

    public static void printErrorLog(String tag, String message) {
        Log.e(tag, message);
    }

    public static void printDebbugLog(String tag, String message) {
        Log.d(tag, message);
    }
}
