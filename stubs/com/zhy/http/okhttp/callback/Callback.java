// Stand-in for the unserved okhttputils library (com.zhy.http.okhttp): Callback
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {

    // 主线程，发请求之前
    public void onBefore(Request request, int id) {
    }

    // 主线程，最后调用
    public void onAfter(int id) {
    }

    // 主线程，下载进度
    public void inProgress(float progress, long total, int id) {
    }

    // okhttp 线程
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
