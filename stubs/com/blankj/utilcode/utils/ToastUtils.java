// Stand-in for the unserved utilcode library: ToastUtils (toasts with the application context)
package com.blankj.utilcode.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts on the context stored by Utils; the Safe variant first posts to the main thread.
 */
public class ToastUtils {

    public static void showShortToast(CharSequence text) {
        Toast.makeText(Utils.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(CharSequence text) {
        Toast.makeText(Utils.getContext(), text, Toast.LENGTH_LONG).show();
    }

    // 任意线程可调用：投递到主线程显示
    public static void showLongToastSafe(final CharSequence text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showLongToast(text);
            }
        });
    }
}
