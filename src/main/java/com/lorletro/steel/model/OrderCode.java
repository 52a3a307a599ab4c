/*
 * Gson-filled reply with a status code and the order number as a string in msg.
 */
package com.lorletro.steel.model;

import com.google.gson.annotations.SerializedName;

/**
 * creatRechargeOrder 的返回，msg 为订单号
 */
public class OrderCode {

    /**
     * Primitive int, so an absent status reads as 0 rather than null.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("msg")
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
