/*
 * One entry of the home grid: a display name and a thumbnail image address, read from name and
 * thumb and left null when absent.
 */
package com.lorletro.steel.model.homefragmentmodel;

import com.google.gson.annotations.SerializedName;

/**
 * 首页功能模块（新品上市、订单查询、我的积分、积分商城、推荐有礼）
 */
public class Apimodular {

    @SerializedName("name")
    private String name;
    @SerializedName("thumb")
    private String thumb;

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }
}
