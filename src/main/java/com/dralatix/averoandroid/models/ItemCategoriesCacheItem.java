/*
 * Pairs an ItemCategories result with the business id and the start and end dates it belongs to,
 * and defines equality on those three strings alone.
 */
package com.dralatix.averoandroid.models;

public class ItemCategoriesCacheItem {
    private String businessId, startDate, endDate;
    private ItemCategories itemCategories;

    public ItemCategoriesCacheItem(String businessId, String startDate, String endDate, ItemCategories itemCategories) {
        this.businessId = businessId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.itemCategories = itemCategories;
    }

    /**
     * Two items are equal when businessId, startDate and endDate all match by String.equals. The
     * wrapped ItemCategories is never compared, and obj is cast straight to this class, so it must
     * be one.
     */
    public boolean equals(Object obj) {
        ItemCategoriesCacheItem object = (ItemCategoriesCacheItem)obj;
        if(businessId.equals(object.businessId) && startDate.equals(object.startDate) && endDate.equals(object.endDate)) {
            return true;
        }
        return false;
    }

    public ItemCategories getItemCategories() {
        return itemCategories;
    }
}
