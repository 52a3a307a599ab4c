/*
 * Top-level home page reply: Gson fills the banner, grid, headline and module lists and the paged
 * product block. Each is left null when its key is missing, so callers must check before
 * iterating.
 */
package com.lorletro.steel.model.homefragmentmodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页 index 接口的返回
 */
public class HomeModel {

    @SerializedName("topBanner")
    private List<TopBanner> topBanner;
    @SerializedName("apimodular")
    private List<Apimodular> apimodular;
    @SerializedName("article")
    private List<Article> article;
    @SerializedName("modular")
    private List<Modular> modular;
    @SerializedName("intro")
    private Intro intro;

    public List<TopBanner> getTopBanner() {
        return topBanner;
    }

    public List<Apimodular> getApimodular() {
        return apimodular;
    }

    public List<Article> getArticle() {
        return article;
    }

    public List<Modular> getModular() {
        return modular;
    }

    public Intro getIntro() {
        return intro;
    }
}
