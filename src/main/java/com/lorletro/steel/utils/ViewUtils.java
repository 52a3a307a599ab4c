/*
 * Treats an activity as unusable when it is null, finishing, or already destroyed.
 */
package com.lorletro.steel.utils;

import android.app.Activity;

public class ViewUtils {

    public static boolean isActivityDestory(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return true;
        }
        return false;
    }
}
