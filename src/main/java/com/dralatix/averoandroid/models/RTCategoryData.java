/*
 * Holds one category entry: its min_cat_id and min_cat_desc, tagged with the businessId it belongs
 * to. All three are plain Strings with no checks.
 */
package com.dralatix.averoandroid.models;

public class RTCategoryData {
    private String min_cat_desc;
    private String businessId;
    private String min_cat_id;

    public String getMin_cat_desc() {
        return min_cat_desc;
    }

    public void setMin_cat_desc(String min_cat_desc) {
        this.min_cat_desc = min_cat_desc;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getMin_cat_id() {
        return min_cat_id;
    }

    public void setMin_cat_id(String min_cat_id) {
        this.min_cat_id = min_cat_id;
    }
}
