/*
 * Keeps the application Context in a static field and resolves the server address, with a system
 * property overriding the caller's default.
 */
package com.example.zrzr.traffichiddenhandpat.base;

import android.app.Application;
import android.content.Context;

public class AppContext extends Application {

    /**
     * Null until onCreate runs; afterwards it holds the application context, which is not tied to
     * any single activity.
     */
    public static Context mContext;

    /**
     * 服务器地址: 设置 "traffic.server" (系统属性) 给出时用它, 否则用代码里写的地址
     */
    public static String host(String named) {
        return System.getProperty("traffic.server", named);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }
}
