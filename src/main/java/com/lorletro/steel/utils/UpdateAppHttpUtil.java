/*
 * Adapts the update library's HttpManager to OkHttpUtils. GET and POST send the params and pass
 * the string reply or the error message to the library's Callback. download saves the file as
 * path/fileName and forwards its start, progress, error and finished File to the FileCallback.
 */
package com.lorletro.steel.utils;

import com.vector.update_app.HttpManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 版本更新用的网络请求，走 OkHttpUtils
 */
public class UpdateAppHttpUtil implements HttpManager {

    @Override
    public void asyncGet(String url, Map<String, String> params, Callback callBack) {
        OkHttpUtils.get().url(url).params(params).build().execute(stringCallback(callBack));
    }

    @Override
    public void asyncPost(String url, Map<String, String> params, Callback callBack) {
        OkHttpUtils.post().url(url).params(params).build().execute(stringCallback(callBack));
    }

    /**
     * A new adapter per request, so each reply goes to the callback of its own request.
     */
    private static StringCallback stringCallback(final Callback callBack) {
        return new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Only the message is forwarded, and getMessage can be null for some exceptions.
                callBack.onError(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                callBack.onResponse(response);
            }
        };
    }

    @Override
    public void download(String url, String path, String fileName, final FileCallback callback) {
        // No params are sent with the download; FileCallBack writes the body to path/fileName.
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new FileCallBack(path, fileName) {
                    @Override
                    public void onBefore(Request request, int id) {
                        // The base onBefore runs before the library is notified, keeping
                        // FileCallBack's own setup first.
                        super.onBefore(request, id);
                        callback.onBefore();
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // progress and total are passed through unchanged as OkHttpUtils reports
                        // them.
                        callback.onProgress(progress, total);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        callback.onResponse(response);
                    }
                });
    }
}
