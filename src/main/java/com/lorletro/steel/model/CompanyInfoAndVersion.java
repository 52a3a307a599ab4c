/*
 * Gson fills these fields by their SerializedName keys, so a Java field can be renamed safely but
 * changing a key string breaks the mapping. Any key missing from the JSON leaves its field null,
 * including the nested msg object.
 */
package com.lorletro.steel.model;

import com.google.gson.annotations.SerializedName;

/**
 * companyInfo 接口的返回：客服电话和版本信息
 */
public class CompanyInfoAndVersion {

    @SerializedName("status")
    private Integer status;
    @SerializedName("msg")
    private MsgBean msg;

    public Integer getStatus() {
        return status;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {

        @SerializedName("custom_service_phone")
        private String custom_service_phone;
        @SerializedName("app_version")
        private Integer app_version;
        @SerializedName("version_des")
        private String version_des;

        public String getCustom_service_phone() {
            return custom_service_phone;
        }

        public Integer getApp_version() {
            return app_version;
        }

        public String getVersion_des() {
            return version_des;
        }
    }
}
