/*
 * Reports whether the device is online: false when no active network exists or when it is not
 * connected.
 */
package com.renrirex.tutaxiperusatelital.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionUtil {

    public static boolean isOnline(ConnectivityManager cm) {
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
