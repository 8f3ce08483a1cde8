/*
 * Queries the system ConnectivityManager through the NetworkInfo API, either scanning every known
 * network or looking only at the active one. Methods that check the context return false for null;
 * getConnectedNetworkType and isAnyNetworkConnected need a non-null context.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static int getConnectedNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                for (NetworkInfo networkInfo : allNetworkInfo) {
                    // Returns the type of the first network in the array that is in the CONNECTED
                    // state, so when several are connected the array order decides. -1 means none
                    // is connected.
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return networkInfo.getType();
                    }
                }
            }
        }
        return -1;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // isAvailable does not require an established connection, so this can be true while the
        // active network is still connecting.
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }

    public static boolean isAnyNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
        if (allNetworkInfo != null) {
            for (NetworkInfo networkInfo : allNetworkInfo) {
                if (networkInfo.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Only the active network counts here: another connected network of type 1 does not make
        // this true.
        return activeNetworkInfo != null && activeNetworkInfo.getType() == 1;
    }
}
