/*
 * Gson builds one object per province, holding its cities, and each city holds its district names
 * as plain strings.
 */
package com.lorletro.steel.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * assets/province.json 里的一个省：省名、城市及其区县
 */
public class JsonBean {

    @SerializedName("name")
    private String name;
    /**
     * The JSON key is city but the field is cityList, and the field stays null when a province
     * entry lacks the key.
     */
    @SerializedName("city")
    private List<CityBean> cityList;

    public List<CityBean> getCityList() {
        return cityList;
    }

    // 选择器显示的文字
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {

        @SerializedName("name")
        private String name;
        @SerializedName("area")
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
