/*
 * Requests an SMS verification code with two chained GET requests. The first call returns a value
 * in msg, and that value is sent with the phone number as the "encrypt" parameter of the second
 * call. Both responses are parsed with Gson into HttpResult, and only a status of 200 lets the
 * chain continue or succeed. The callback receives the second msg on success. A transport error, a
 * null result or any other status goes to onError instead.
 */
package com.lorletro.steel.utils;

import com.google.gson.annotations.SerializedName;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public class SmsUtils {

    /**
     * callBack may be null, in which case results are dropped; every branch checks it before use.
     */
    public static void getSmsCode(final String phone, final BaseCallBack callBack) {

        OkHttpUtils.get().url("https://shoppingapi.example/encrypt")
                .addParams("access_key", "YOUR_ACCESS_KEY")
                .build().execute(new Callback<HttpResult>() {

            @Override
            public HttpResult parseNetworkResponse(Response response, int id)
                    throws Exception {
                // The body is read as a string and mapped by GsonUtils into HttpResult before
                // onResponse runs.
                String string = response.body().string();
                return GsonUtils.gsonToBean(string, HttpResult.class);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (callBack != null) {
                    callBack.onError(e);
                }
            }

            @Override
            public void onResponse(HttpResult result, int id) {
                // The second request is sent only after this check passes, because it needs the
                // msg returned here.
                if (result != null && result.getStatus() == 200) {
                    OkHttpUtils.get().url("https://shoppingapi.example/getSmsNew")
                            .addParams("access_key", "YOUR_ACCESS_KEY")
                            .addParams("rel", phone)
                            .addParams("encrypt", result.getMsg())
                            .build().execute(new Callback<HttpResult>() {

                        @Override
                        public HttpResult parseNetworkResponse(Response response, int id) throws Exception {
                            String string = response.body().string();
                            return GsonUtils.gsonToBean(string, HttpResult.class);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (callBack != null) {
                                callBack.onError(e);
                            }
                        }

                        @Override
                        public void onResponse(HttpResult response, int id) {
                            if (response != null && response.getStatus() == 200) {
                                if (callBack != null) {
                                    callBack.onSuccess(response.getMsg());
                                }

                            } else if (callBack != null) {
                                // The server's msg becomes the exception message; if the result is
                                // null, the message is null.
                                callBack.onError(new Exception(response == null ? null : response.getMsg()));
                            }
                        }
                    });
                } else if (callBack != null) {
                    // The same error path as the second request, so callers cannot tell which
                    // stage failed.
                    callBack.onError(new Exception(result == null ? null : result.getMsg()));
                }
            }
        });
    }

    /**
     * Maps the JSON fields msg, type and status; if status is missing it stays 0, which counts as
     * failure.
     */
    static class HttpResult {

        @SerializedName("msg")
        private String msg;
        @SerializedName("type")
        private String type;
        @SerializedName("status")
        private int status;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * onSuccess gets the msg of the second response; onError gets either the network exception or
     * a wrapped server message.
     */
    public interface BaseCallBack {
        void onSuccess(String msg);

        void onError(Throwable error);
    }
}
