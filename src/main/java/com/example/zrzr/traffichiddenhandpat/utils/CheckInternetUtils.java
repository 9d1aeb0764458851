/*
 * Reports whether the device currently has a connected network, using the active network from
 * ConnectivityManager.
 */
package com.example.zrzr.traffichiddenhandpat.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接检查
 */
public class CheckInternetUtils {

    /**
     * 当前是否有已连接的网络
     */
    public static boolean isConnectedByState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, counted as offline; being connected does not prove the
        // server can be reached.
        return info != null && info.isConnected();
    }
}
