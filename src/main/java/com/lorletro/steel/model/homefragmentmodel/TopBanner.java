/*
 * One slide of the top banner: the image address and the link string, read from img_url and link
 * and null when absent.
 */
package com.lorletro.steel.model.homefragmentmodel;

import com.google.gson.annotations.SerializedName;

/**
 * 首页轮播图
 */
public class TopBanner {

    @SerializedName("img_url")
    private String imgUrl;
    @SerializedName("link")
    private String link;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLink() {
        return link;
    }
}
