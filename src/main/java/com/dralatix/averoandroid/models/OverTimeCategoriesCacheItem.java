/*
 * Pairs an OverTimeCategories result with a business id and a single start date, with no end date.
 */
package com.dralatix.averoandroid.models;

public class OverTimeCategoriesCacheItem {
    private String businessId, startDate;
    private OverTimeCategories itemCategories;

    public OverTimeCategoriesCacheItem(String businessId, String startDate, OverTimeCategories itemCategories) {
        this.businessId = businessId;
        this.startDate = startDate;
        this.itemCategories = itemCategories;
    }

    /**
     * Equality compares only businessId and startDate by String.equals and ignores itemCategories.
     * obj is cast straight to this class, so it must be one.
     */
    public boolean equals(Object obj) {
        OverTimeCategoriesCacheItem object = (OverTimeCategoriesCacheItem)obj;
        if(businessId.equals(object.businessId) && startDate.equals(object.startDate)) {
            return true;
        }
        return false;
    }

    public OverTimeCategories getItemCategories() {
        return itemCategories;
    }
}
