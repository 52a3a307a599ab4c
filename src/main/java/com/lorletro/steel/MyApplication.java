/*
 * Initializes the app's shared services once per process: the utility library, the image loader
 * with default settings, and the OkHttpUtils client from buildClient. buildClient sets 10-second
 * connect and read timeouts. When the steel.server system property holds a base URL, buildClient
 * also adds an interceptor that sends requests for the listed API hosts to that URL's scheme, host
 * and port. Other hosts pass through unchanged.
 */
package com.lorletro.steel;

import android.app.Application;

import com.blankj.utilcode.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MyApplication extends Application {

    /** 接口所在的主机；设置了 steel.server 时这些请求改发到该地址 */
    private static final List<String> SERVER_HOSTS = Arrays.asList(
            "api.shop.example", "api.example", "shoppingapi.example", "shopapi.example");

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // An unset or empty steel.server property gives a client with only the timeouts and no
        // rewriting.
        OkHttpUtils.initClient(buildClient(System.getProperty("steel.server")));
    }

    static OkHttpClient buildClient(String server) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS);
        if (server != null && !server.isEmpty()) {
            final HttpUrl target = HttpUrl.get(server);
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    if (SERVER_HOSTS.contains(request.url().host())) {
                        HttpUrl url = request.url().newBuilder()
                                .scheme(target.scheme()).host(target.host()).port(target.port()).build();
                        request = request.newBuilder().url(url).build();
                    }
                    return chain.proceed(request);
                }
            });
        }
        return builder.build();
    }
}
