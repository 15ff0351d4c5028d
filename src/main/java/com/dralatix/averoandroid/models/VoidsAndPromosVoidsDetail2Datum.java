/*
 * One meal period and revenue center group of voids detail 2 rows, which Gson fills from the
 * server keys mp, rvc and items.
 */
package com.dralatix.averoandroid.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VoidsAndPromosVoidsDetail2Datum {
    /**
     * These defaults leave an empty name or empty row list, not null, when a key is absent.
     */
    @SerializedName("mp")
    private String mealPeriod = "";

    @SerializedName("rvc")
    private String revenueCenter = "";

    @SerializedName("items")
    private List<VoidsAndPromosVoidsDetail2Item> items = new ArrayList<>();

    public String getMealPeriod() {
        return mealPeriod;
    }

    public String getRevenueCenter() {
        return revenueCenter;
    }

    public List<VoidsAndPromosVoidsDetail2Item> getItems() {
        return items;
    }
}
