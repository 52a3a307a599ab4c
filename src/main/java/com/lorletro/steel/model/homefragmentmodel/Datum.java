/*
 * One recommended product: Gson fills its id, name, price text and picture address from the keys
 * below.
 */
package com.lorletro.steel.model.homefragmentmodel;

import com.google.gson.annotations.SerializedName;

/**
 * 推荐产品
 */
public class Datum {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    /**
     * Kept as text, such as "4150.00" in the home test, so no number parsing or rounding happens
     * here.
     */
    @SerializedName("amount")
    private String amount;
    /**
     * When banner_pic is absent this stays null, and the home test expects such a product to show
     * the default product picture.
     */
    @SerializedName("banner_pic")
    private String bannerPic;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getBannerPic() {
        return bannerPic;
    }
}
