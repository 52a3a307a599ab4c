// Stand-in for the unserved utilcode library: Utils (keeps the application context for the other utils)
package com.blankj.utilcode.utils;

import android.content.Context;

public class Utils {

    private static Context context;

    public static void init(Context context) {
        Utils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
