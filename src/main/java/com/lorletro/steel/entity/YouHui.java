/*
 * Gson model of one recharge offer. Both amounts stay strings as sent, and a missing key leaves
 * its getter returning null.
 */
package com.lorletro.steel.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 充值优惠：满 fulfil_amount 送 present_amount
 */
public class YouHui {

    @SerializedName("fulfil_amount")
    private String fulfil_amount;
    @SerializedName("present_amount")
    private String present_amount;

    public String getFulfil_amount() {
        return fulfil_amount;
    }

    public String getPresent_amount() {
        return present_amount;
    }
}
