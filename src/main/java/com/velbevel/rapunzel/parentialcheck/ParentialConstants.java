/*
 * Holds the action to run after a parental check and a check for a live network connection.
 */
package com.velbevel.rapunzel.parentialcheck;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ParentialConstants {

    /**
     * What to do once a grown-up has passed the parental check.
     */
    public enum ParentalCheckAction {
        THIRTY_PLUS_DOWNLOAD_LAST_PAGE
    }

    public static boolean checkConnectivity(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // When there is no active network, getActiveNetworkInfo returns null, which reads as
        // offline. A network that exists but is not connected is also offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
