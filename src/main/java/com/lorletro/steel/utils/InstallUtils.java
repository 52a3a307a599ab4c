/*
 * Opens the system package installer on an apk file. From Android 7.0 the file is passed as a
 * content URI through FileProvider, because a file URI would raise FileUriExposedException there;
 * older versions use the plain file URI.
 */
package com.lorletro.steel.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 安装下载好的 apk
 */
public class InstallUtils {

    public static void install(Context context, String path) {
        File apk = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because context may not be an Activity, and starting an activity outside one
        // requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0 起通过 FileProvider 提供文件
            Uri apkUri = FileProvider.getUriForFile(context, "com.lorletro.steel.fileProvider", apk);
            // Lets the installer read the content URI, which it could not open otherwise.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }
}
