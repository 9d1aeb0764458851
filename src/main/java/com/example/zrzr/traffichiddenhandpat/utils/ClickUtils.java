/*
 * Suppresses double taps by remembering the last clicked id and time in static fields shared by
 * all callers.
 */
package com.example.zrzr.traffichiddenhandpat.utils;

/**
 * 防止连续点击
 */
public class ClickUtils {

    private static final long INTERVAL = 500;   //两次点击的最小间隔 (毫秒)
    private static int lastId = -1;
    private static long lastTime;

    /**
     * 同一个控件在 500 毫秒内的第二次点击返回 true
     */
    public static boolean isFastDoubleClick(int id) {
        long now = System.currentTimeMillis();
        // A click on a different id never counts as fast, so quickly tapping two different
        // controls passes both.
        boolean fast = id == lastId && now - lastTime < INTERVAL;
        lastId = id;
        lastTime = now;
        return fast;
    }
}
