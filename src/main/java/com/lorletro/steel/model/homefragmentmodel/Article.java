/*
 * A headline with its id and title, which Gson reads from id and title; the boxed id stays null
 * when absent.
 */
package com.lorletro.steel.model.homefragmentmodel;

import com.google.gson.annotations.SerializedName;

/**
 * 首页头条
 */
public class Article {

    @SerializedName("id")
    private Integer id;
    @SerializedName("title")
    private String title;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
