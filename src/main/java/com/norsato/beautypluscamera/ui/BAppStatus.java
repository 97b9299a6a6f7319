/*
 * Reports whether the device has an active network that is both available and connected, through
 * one shared instance. isOnline stores each answer in the connected field. If the lookup throws,
 * it logs the error and returns the value left by the previous call, which is false before any
 * call has succeeded.
 */
package com.norsato.beautypluscamera.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/*
 * BAppStatus class is used to check the internet connection of Device ,The following methods of this common
 * class checks network connectivity.
*/
public class BAppStatus {
    static Context appContext;
    boolean connected = false;
    ConnectivityManager connectivityManager;
    private static BAppStatus instance = new BAppStatus();

    /**
     * Each call replaces the static appContext with the given context and returns the same single
     * instance.
     */
    public static BAppStatus getInstance(Context context) {
        appContext = context;
        return instance;
    }

    public boolean isOnline(Context context) {
        try {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager
                    .getActiveNetworkInfo();
            connected = networkInfo != null && networkInfo.isAvailable()
                    && networkInfo.isConnected();
            return connected;

        } catch (Exception e) {
            System.out
                    .println("CheckConnectivity Exception: " + e.getMessage());
            Log.v("connectivity", e.toString());
        }
        return connected;
    }
}
