/*
 * Gson model of one points good with a numeric id and string text fields. Missing keys give null,
 * or 0 for id.
 */
package com.lorletro.steel.entity;

import com.google.gson.annotations.SerializedName;

/**
 * integralGoodListNew 返回的积分商品
 */
public class integralGoodNew {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    /**
     * Unlike the field list in IntegralShop.InfoBean, fields here is one string, so a caller has
     * to parse it.
     */
    @SerializedName("fields")
    private String fields;
    @SerializedName("integral")
    private String integral;
    @SerializedName("amount")
    private String amount;
    @SerializedName("thumbnail")
    private String thumbnail;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFields() {
        return fields;
    }

    public String getIntegral() {
        return integral;
    }

    public String getAmount() {
        return amount;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
