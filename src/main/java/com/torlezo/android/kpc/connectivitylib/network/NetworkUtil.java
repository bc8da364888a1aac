/*
 * Static connectivity checks through the system ConnectivityManager: one asks whether Wi-Fi in
 * particular is connected, the other whether the active network of any type is.
 */
package com.torlezo.android.kpc.connectivitylib.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {

    private NetworkUtil() {
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getConnectivityManager(context).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Info missing for this network type counts as not connected.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        // With no active network the info is null, which reads as false.
        NetworkInfo info = getConnectivityManager(context).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
