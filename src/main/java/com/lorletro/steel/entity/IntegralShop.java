/*
 * Gson model of one points-shop category: an image plus its goods. Each good has a numeric id and
 * type id, text fields, and a list of name/value fields. Gson fills the private fields directly.
 * Any key missing from the JSON leaves its field null or 0, so getInfo and getField can return
 * null.
 */
package com.lorletro.steel.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 积分商城的一个分类（integralStore 的 IntegralGood），info 为该分类的商品
 */
public class IntegralShop {

    @SerializedName("img")
    private String img;
    @SerializedName("info")
    private List<InfoBean> info;

    public String getImg() {
        return img;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    /**
     * One good in the category; id and integral_type_id are parsed as numbers.
     */
    public static class InfoBean {

        @SerializedName("id")
        private int id;
        @SerializedName("integral_type_id")
        private int integral_type_id;
        @SerializedName("name")
        private String name;
        /**
         * integral and amount stay strings as sent; a caller must parse them before doing
         * arithmetic.
         */
        @SerializedName("integral")
        private String integral;
        @SerializedName("amount")
        private String amount;
        @SerializedName("thumbnail")
        private String thumbnail;
        /**
         * Extra attributes of the good as name/value string pairs, in JSON order.
         */
        @SerializedName("field")
        private List<FieldBean> field;

        public int getId() {
            return id;
        }

        public int getIntegral_type_id() {
            return integral_type_id;
        }

        public String getName() {
            return name;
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

        public List<FieldBean> getField() {
            return field;
        }

        /**
         * A single attribute; both parts stay strings, whatever the value holds.
         */
        public static class FieldBean {

            @SerializedName("name")
            private String name;
            @SerializedName("value")
            private String value;

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
