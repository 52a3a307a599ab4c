// Stand-in for the unserved update-app library (com.vector.update_app): UpdateAppManager (update check, apk download and install)
package com.vector.update_app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.vector.update_app.service.DownloadService;

import java.io.File;
import java.util.Map;

/**
 * Checks for an update through the app's HttpManager, by GET or POST as the builder set, and turns
 * the response into a bean with the callback's parseJson; download then saves the apk into the
 * cache directory and starts the installer when onFinish returns true.
 */
public class UpdateAppManager {

    private final Activity activity;
    private final HttpManager httpManager;
    private final String updateUrl;
    private final boolean post;
    private final Map<String, String> params;
    private UpdateAppBean updateApp;

    private UpdateAppManager(Builder builder) {
        activity = builder.activity;
        httpManager = builder.httpManager;
        updateUrl = builder.updateUrl;
        post = builder.post;
        params = builder.params;
    }

    public void checkNewApp(final UpdateCallback callback) {
        callback.onBefore();
        HttpManager.Callback httpCallback = new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                callback.onAfter();
                updateApp = callback.parseJson(result);
                if (updateApp.isUpdate()) {
                    callback.hasNewApp(updateApp, UpdateAppManager.this);
                } else {
                    callback.noNewApp("没有新版本");
                }
            }

            @Override
            public void onError(String error) {
                callback.onAfter();
                callback.noNewApp(error);
            }
        };
        if (post) {
            httpManager.asyncPost(updateUrl, params, httpCallback);
        } else {
            httpManager.asyncGet(updateUrl, params, httpCallback);
        }
    }

    /**
     * Downloads straight through HttpManager, with no DownloadService and no notification, unlike
     * the library, which runs the download in its DownloadService.
     */
    public void download(final DownloadService.DownloadCallback callback) {
        String url = updateApp.getApkFileUrl();
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        // 下载到缓存目录，优先外部缓存
        File dir = activity.getExternalCacheDir();
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        httpManager.download(url, dir.getAbsolutePath(), fileName, new HttpManager.FileCallback() {
            @Override
            public void onBefore() {
                callback.onStart();
            }

            @Override
            public void onProgress(float progress, long total) {
                callback.setMax(total);
                callback.onProgress(progress, total);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onResponse(File file) {
                // 返回 true 继续安装：经应用的 FileProvider 打开安装包
                if (callback.onFinish(file)) {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file),
                            "application/vnd.android.package-archive");
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(install);
                }
            }
        });
    }

    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private boolean post;
        private Map<String, String> params;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder setPost(boolean post) {
            this.post = post;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        // 只用于库自带的更新对话框；本应用用自己的对话框，不需要
        public Builder setTopPic(int topPic) {
            return this;
        }

        // 只用于库自带的更新对话框；本应用用自己的对话框，不需要
        public Builder setThemeColor(int themeColor) {
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
