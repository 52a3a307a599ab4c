/*
 * Holds at most one ProgressDialog at a time in a static field. Show first cancels any earlier
 * dialog, then attaches a new one to the Activity that MyActyManager reports as current; Cancel
 * dismisses it and clears the field. Because the dialog is static, Show and Cancel from different
 * screens act on the same dialog.
 */
package com.lorletro.steel.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import com.hss01248.dialog.MyActyManager;

/**
 * 在当前前台的 Activity 上显示加载框
 */
public class ProgressDialogUtils {

    private static ProgressDialog dialog;

    public static void Show() {
        Show("加载中...");
    }

    public static void Show(String text) {
        Cancel();
        Activity activity = MyActyManager.getInstance().getCurrentActivity();
        // With no live front Activity nothing is shown and the field stays null, so a later Cancel
        // does nothing.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        dialog = new ProgressDialog(activity);
        dialog.setMessage(text);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void Cancel() {
        if (dialog != null) {
            Activity owner = dialog.getOwnerActivity();
            // A dialog whose owner has been destroyed is not dismissed; the reference is still
            // dropped.
            if (dialog.isShowing() && (owner == null || !owner.isDestroyed())) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
