// Stand-in for the unserved utilcode library: LogUtils (error log)
package com.blankj.utilcode.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
