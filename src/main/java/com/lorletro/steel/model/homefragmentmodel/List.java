/*
 * One item inside a product module: text, a picture, goods identifiers and two pairs of show type
 * and URL. Because this class is named List, any code in this package that also imports
 * java.util.List must spell this type out in full, as Modular does.
 */
package com.lorletro.steel.model.homefragmentmodel;

import com.google.gson.annotations.SerializedName;

/**
 * 产品模块里的一项
 */
public class List {

    @SerializedName("title")
    private String title;
    @SerializedName("desc")
    private String desc;
    @SerializedName("img")
    private String img;
    @SerializedName("goods_type_id")
    private Integer goodsTypeId;
    @SerializedName("goods_id")
    private Integer goods_id;
    /**
     * A primitive int, so an absent key reads as 0. The home test sets this to 2 with no URL and
     * expects the picture to open the detail page of the goods.
     */
    @SerializedName("show_type_1")
    private int show_type_1;
    @SerializedName("show_type_url_1")
    private String show_type_url_1;
    @SerializedName("show_type_2")
    private int show_type_2;
    @SerializedName("show_type_url_2")
    private String show_type_url_2;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }

    public Integer getGoodsTypeId() {
        return goodsTypeId;
    }

    public Integer getGoods_id() {
        return goods_id;
    }

    public int getShow_type_1() {
        return show_type_1;
    }

    public String getShow_type_url_1() {
        return show_type_url_1;
    }

    public int getShow_type_2() {
        return show_type_2;
    }

    public String getShow_type_url_2() {
        return show_type_url_2;
    }
}
