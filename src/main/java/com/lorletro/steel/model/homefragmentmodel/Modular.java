/*
 * One product module of the home page, with its name, image, show type and URL, and the items
 * shown under it.
 */
package com.lorletro.steel.model.homefragmentmodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页产品模块，modular_type：5、2、4
 */
public class Modular {

    /**
     * A primitive int, so a module without modular_type reads as 0.
     */
    @SerializedName("modular_type")
    private int modular_type;
    @SerializedName("modular_name")
    private String modularName;
    @SerializedName("modular_img")
    private String modularImg;
    @SerializedName("modular_show_type")
    private int modular_show_type;
    @SerializedName("modular_show_url")
    private String modular_show_url;
    /**
     * Fully qualified because java.util.List is imported here and would otherwise clash with the
     * package's own List class.
     */
    @SerializedName("list")
    private List<com.lorletro.steel.model.homefragmentmodel.List> list;

    public int getModular_type() {
        return modular_type;
    }

    public String getModularName() {
        return modularName;
    }

    public String getModularImg() {
        return modularImg;
    }

    public int getModular_show_type() {
        return modular_show_type;
    }

    public String getModular_show_url() {
        return modular_show_url;
    }

    public List<com.lorletro.steel.model.homefragmentmodel.List> getList() {
        return list;
    }
}
