/*
 * Pairs a Sales object with the business id and date range it belongs to, so entries can be
 * matched on those three strings.
 */
package com.dralatix.averoandroid.models;

public class SalesCacheItem {
    String businessId;
    String startDate;
    String endDate;
    Sales salesObject;

    public SalesCacheItem(String businessId, String startDate, String endDate, Sales salesObject) {
        this.businessId = businessId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.salesObject = salesObject;
    }

    /**
     * Equality uses only startDate, endDate and businessId; entries holding different Sales
     * objects still compare equal.
     */
    @Override
    public boolean equals(Object o) {
        SalesCacheItem secondItem = (SalesCacheItem) o;
        return secondItem.startDate.equals(this.startDate) && secondItem.endDate.equals(this.endDate) && secondItem.businessId.equals(this.businessId);
    }

    public Sales getSalesObject(){
        return salesObject;
    }
}
