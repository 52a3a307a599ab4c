/*
 * Downloads an upgrade APK over HTTP to one fixed path on external storage, shows progress in a
 * custom status-bar notification and starts installation when it finishes. download() stores the
 * context and starts UpgradeTask. onPreExecute posts the notification, doInBackground streams the
 * file and publishes byte counts, onProgressUpdate refreshes the notification and the optional
 * listener, and onPostExecute either finishes the notification and installs or shows an error
 * toast. The context, listener, success flag, content length and notification objects are all
 * static, so every download shares them, and sendNotify must run before the update and finish
 * helpers use them.
 */
package com.lorletro.steel.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.blankj.utilcode.utils.ToastUtils;
import com.lorletro.steel.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class DownloadUtils {
    /**
     * Held statically, so one registration applies to every later download until it is replaced;
     * updateNotify checks it for null before calling it.
     */
    private static DownLoad_Listener listener;
    /**
     * Context from the latest download() call; the task's toasts, the notifications and the
     * install step all read it.
     */
    private static Context mContext;
    /**
     * Each download overwrites this single file, and both install branches in finishNotify point
     * at it.
     */
    public static final String APK_UPGRADE = Environment.getExternalStorageDirectory()
            + "/com.lorletro.steel.tuliao/download/upgrade.apk";

    /**
     * Set by doInBackground, including its finally block, and read by onPostExecute; it is reset
     * to true at the start of each run so an earlier failure does not carry over.
     */
    private static boolean isSuccess = true;


    /**
     * 下载进度的监听器
     */
    public interface DownLoad_Listener {
        /**
         * Receives a percentage computed in updateNotify, not a byte count, and is called from
         * onProgressUpdate on the main thread.
         */
        void Down_Progress(int progress);
    }

    /**
     * Although this is an instance method, it writes the static field, so the listener applies to
     * the static download() path.
     */
    public void setDownLoadListener(DownLoad_Listener listener) {
        DownloadUtils.listener = listener;
    }

    /**
     * The context must be stored before execute() because onPreExecute uses it straight away; only
     * the first address is ever read.
     */
    public static void download(Context context, String sAddress) {
        mContext = context;
        new UpgradeTask().execute(sAddress);
    }


    static class UpgradeTask extends AsyncTask<String, Integer, Void> {
        @Override
        protected void onPreExecute() {
            // Must come before any publishProgress, because updateNotify and finishNotify use the
            // views, notification and manager created here.
            sendNotify();
            Toast.makeText(mContext, "更新包正在下载", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Void doInBackground(String... addresses) {
            URL url = null;
            InputStream ins = null;
            FileOutputStream fos = null;
            isSuccess = true;
            try {
                url = new URL(addresses[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Connecting and each read wait at most 25 seconds; a timeout ends up in the
                // SocketTimeoutException branch.
                conn.setConnectTimeout(25000);
                conn.setReadTimeout(25000);
                // Read before the status check; it sets both the publish step size below and the
                // percentage in updateNotify.
                contentLength = conn.getContentLength();

                // Any status other than 200 marks failure without touching the file.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ins = conn.getInputStream();
                    File file = new File(APK_UPGRADE);
                    // 判断文件目录是否存在
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    // Removes an earlier upgrade.apk so the new download starts from an empty
                    // file.
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    fos = new FileOutputStream(file);

                    byte[] buf = new byte[1024];
                    int loadedLen = 0;
                    // Example: with a content length of 1,300,000 the step is 100,000, so a
                    // publish happens on the first read and then after 100,000, 200,000 …
                    // 1,200,000 bytes, which is at most 13 updates.
                    int updateSize = contentLength / 13;
                    int num = 0;

                    int len;
                    while ((len = ins.read(buf)) != -1) {
                        loadedLen += len;
                        fos.write(buf, 0, len);
                        // num counts publishes, so a single read that crosses several thresholds
                        // still publishes only once.
                        if (loadedLen > updateSize * num) {// 为了减少更新次数，数据到达一定程度再更新
                            num++;
                            publishProgress(loadedLen);
                        }
                    }
                    fos.flush();

                } else {
                    isSuccess = false;
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
                isSuccess = false;
            } catch (SocketTimeoutException e) {
                isSuccess = false;
            } catch (IOException e) {
                e.printStackTrace();
                isSuccess = false;
            } finally {
                // A failed close also marks the download as failed, so onPostExecute does not
                // install the file.
                if (ins != null) {
                    try {
                        ins.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        isSuccess = false;
                    }
                }
                if (fos != null) {

                    try {
                        fos.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                        isSuccess = false;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Each publishProgress call passes one value, so only index 0 is used.
            updateNotify(progress[0]);
        }

        @Override
        protected void onPostExecute(Void result) {
            // On failure the notification keeps its last progress state and no install starts.
            if (isSuccess) {
                Toast.makeText(mContext, "下载完成", Toast.LENGTH_LONG).show();
                finishNotify();
                InstallUtils.install(mContext, APK_UPGRADE);
            } else {
                ToastUtils.showShortToast("下载异常，文件丢失");
            }
        }
    }

    /**
     * Custom layout created in sendNotify and then changed in place by updateNotify and
     * finishNotify.
     */
    private static RemoteViews mNotifiviews;

    /**
     * Built once in sendNotify; finishNotify later replaces its contentIntent.
     */
    private static Notification mNotifi;

    private static NotificationManager mNotifiMgr;

    /**
     * Written on the background thread in doInBackground and read on the main thread by
     * updateNotify.
     */
    private static int contentLength;

    /**
     * 发送下载通知
     */
    private static void sendNotify() {
        // While downloading, tapping opens an empty intent; finishNotify swaps in the install
        // intent.
        Intent notificationIntent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
                notificationIntent, 0);

        mNotifiviews = new RemoteViews(mContext.getPackageName(),
                R.layout.custom_notify);
            // Shows the percentage text and the bar at the start; finishNotify hides them again.
            mNotifiviews.setViewVisibility (R.id.tv_subtitle , View.VISIBLE);
        mNotifiviews.setViewVisibility (R.id.progressBar1 , View.VISIBLE);
        mNotifi = new NotificationCompat.Builder(mContext)
                .setContent(mNotifiviews).setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)// 设置通知的图标
                .setTicker("更新包正在下载中...")// 在通知出现在状态栏的时候，带动画效果的
                .setWhen(System.currentTimeMillis())
                .setSound(Uri.parse(""))
                .setVibrate(new long[]{})
                .setContentIntent(contentIntent).build();

        mNotifiMgr = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 12345 is shared with updateNotify and finishNotify, so each later notify replaces
        // this entry instead of adding a new one.
        mNotifiMgr.notify(12345, mNotifi);

    }

    /**
     * 更新下载进度
     *
     * @param loadedLen
     * 每次新调用publishProgress方法后最新得到的值，代表当前进度
     */
    private static void updateNotify(int loadedLen) {
        // The 100L forces long arithmetic so loadedLen * 100 cannot overflow int on large files;
        // for example, 650,000 of 1,300,000 gives 50.
        int progress = (int) (loadedLen * 100L / contentLength);
        mNotifiviews.setTextViewText(R.id.tv_subtitle, progress + "%");
        // The bar's maximum is the byte length, not 100, so the bar tracks raw bytes while the
        // text shows the percentage.
        mNotifiviews.setProgressBar(R.id.progressBar1, contentLength, loadedLen,
                false);

        // The changed RemoteViews belong to mNotifi, so posting it again under the same id shows
        // the new text and bar.
        mNotifiMgr.notify(12345, mNotifi);
        if (listener != null) {
            listener.Down_Progress(progress);
        }
    }

    /**
     * 下载完成通知，点击安装
     */
    private static void finishNotify() {

        Intent installAppIntent = new Intent( Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            //参数1:上下文, 参数2:Provider主机地址 和配置文件中保持一致 ,参数3:共享的文件,即apk包的file类
            installAppIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri =
                    FileProvider.getUriForFile(mContext, "com.lorletro.steel.fileProvider", new File(APK_UPGRADE));
            //设置下一个意图为安装程序
            installAppIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");

        } else {
            installAppIntent.setDataAndType(Uri.fromFile(new File(APK_UPGRADE)),
                    "application/vnd.android.package-archive");
            // On the older path a plain file URI is used together with the new-task flag.
            installAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, installAppIntent, 0);
        // Assigned directly on the built notification; the notify call at the end of this method
        // publishes the change.
        mNotifi.contentIntent = contentIntent;
        // 通知栏局部控件设置
        mNotifiviews.setTextViewText(R.id.tv_title, "下载完成，请点击完成升级");

        Toast.makeText(mContext, "更新包已经下载完成", Toast.LENGTH_SHORT).show();

        // Hides the progress text and bar so that only the completion title remains.
        mNotifiviews.setViewVisibility (R.id.tv_subtitle , View.INVISIBLE);
        mNotifiviews.setViewVisibility (R.id.progressBar1 , View.INVISIBLE);
        mNotifiMgr.notify(12345, mNotifi);
    }

}
