/*
 * Pairs one category's number and description with the list of rows that belong under it; no field
 * is parsed or checked.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

public class RightNowItemData {
    private String min_cat_num;
    private String min_cat_desc;
    /**
     * Starts empty, so getMin_cat_data never returns null unless setMin_cat_data is given null.
     * The setter stores the caller's list itself.
     */
    private List<RightNowMinCategoryData> min_cat_data=new ArrayList<>();

    public String getMin_cat_num() {
        return min_cat_num;
    }

    public void setMin_cat_num(String min_cat_num) {
        this.min_cat_num = min_cat_num;
    }

    public String getMin_cat_desc() {
        return min_cat_desc;
    }

    public void setMin_cat_desc(String min_cat_desc) {
        this.min_cat_desc = min_cat_desc;
    }

    public List<RightNowMinCategoryData> getMin_cat_data() {
        return min_cat_data;
    }

    public void setMin_cat_data(List<RightNowMinCategoryData> min_cat_data) {
        this.min_cat_data = min_cat_data;
    }

    @Override
    public String toString() {
        return "RightNowItemData{" +
                "min_cat_num='" + min_cat_num + '\'' +
                ", min_cat_desc='" + min_cat_desc + '\'' +
                ", min_cat_data=" + min_cat_data +
                '}';
    }
}
