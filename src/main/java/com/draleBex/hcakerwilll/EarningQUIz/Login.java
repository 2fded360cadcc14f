/*
 * Tells whether the device currently has a connected active network, asking the system
 * connectivity service on each call.
 */
package com.draleBex.hcakerwilll.EarningQUIz;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Login {

    public static boolean isNetworkStatusAvialable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network yields null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
