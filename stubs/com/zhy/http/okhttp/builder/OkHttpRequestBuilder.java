// Stand-in for the unserved okhttputils library (com.zhy.http.okhttp): GET / POST form request builder
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class OkHttpRequestBuilder {

    private final boolean post;
    private String url;
    private Map<String, String> params = new LinkedHashMap<>();
    private int id;

    public OkHttpRequestBuilder(boolean post) {
        this.post = post;
    }

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpRequestBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    /**
     * Adds these entries to the params already set, whereas okhttputils' params(Map) replaces the
     * whole map.
     */
    public OkHttpRequestBuilder params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public OkHttpRequestBuilder id(int id) {
        this.id = id;
        return this;
    }

    public RequestCall build() {
        Request request;
        if (post) {
            // POST：参数放表单
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.add(e.getKey(), e.getValue());
            }
            request = new Request.Builder().url(url).post(body.build()).build();
        } else {
            // GET：参数放查询串
            HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                httpUrl.addQueryParameter(e.getKey(), e.getValue());
            }
            request = new Request.Builder().url(httpUrl.build()).get().build();
        }
        return new RequestCall(request, id);
    }
}
