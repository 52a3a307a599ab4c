/*
 * One shared Gson instance backs every method; Gson is thread-safe, so concurrent callers can
 * share it.
 */
package com.lorletro.steel.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson 解析
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T gsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * Same call as gsonToBean; the two names are interchangeable.
     */
    public static <T> T parseJSON(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    // type 如 new TypeToken<ArrayList<Xxx>>(){}.getType()
    public static <T> T parseJSONArray(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        // getParameterized builds the List<cls> type at run time. Without it, erasure would leave
        // Gson to build maps instead of cls objects for the elements.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }
}
