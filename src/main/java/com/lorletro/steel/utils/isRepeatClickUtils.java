/*
 * Shared across every caller through one static timestamp, so a tap anywhere in the app opens the
 * 1 s window for all buttons.
 */
package com.lorletro.steel.utils;

import android.os.SystemClock;

/**
 * 防重复点击：距上次点击不到 1 秒时返回 true
 */
public class isRepeatClickUtils {

    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    public static boolean isRepeatClickUtils() {
        long now = SystemClock.elapsedRealtime();
        long interval = now - lastClickTime;
        // 时钟回到上次之前或停在同一时刻不算重复
        if (interval > 0 && interval < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        // Only accepted clicks move the window. For example, clicks at 5000, 5600 and 6100 ms
        // return false, true and false, because 6100 is measured against 5000.
        lastClickTime = now;
        return false;
    }
}
