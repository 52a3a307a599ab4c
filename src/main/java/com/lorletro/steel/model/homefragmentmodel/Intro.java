/*
 * One page of recommended products together with its paging numbers. The Integers are boxed and
 * stay null when the server omits them.
 */
package com.lorletro.steel.model.homefragmentmodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页推荐产品（分页）
 */
public class Intro {

    @SerializedName("current_page")
    private Integer currentPage;
    @SerializedName("last_page")
    private Integer lastPage;
    @SerializedName("per_page")
    private Integer perPage;
    /**
     * The products of this page, in server order; the list is null when data is absent.
     */
    @SerializedName("data")
    private List<Datum> data;

    public Integer getCurrentPage() {
        return currentPage;
    }

    public Integer getLastPage() {
        return lastPage;
    }

    public Integer getPerPage() {
        return perPage;
    }

    public List<Datum> getData() {
        return data;
    }
}
