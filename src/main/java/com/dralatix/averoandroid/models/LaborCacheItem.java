/*
 * Pairs a Labor result with the business id and date range it covers. The key fields are
 * package-private, so same-package classes can read them directly.
 */
package com.dralatix.averoandroid.models;

public class LaborCacheItem {
    String businessId,startDate,endDate;
    Labor laborObject;

    public LaborCacheItem(String businessId, String startDate, String endDate, Labor laborObject) {
        this.businessId = businessId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.laborObject = laborObject;
    }

    /**
     * Equality compares only startDate, endDate and businessId by String.equals and ignores
     * laborObject. obj is cast straight to this class, so it must be one.
     */
    public boolean equals(Object obj) {
        LaborCacheItem laborCacheItem = (LaborCacheItem) obj;
        if(laborCacheItem.startDate.equals(this.startDate) &&
                laborCacheItem.endDate.equals(this.endDate) &&
                laborCacheItem.businessId.equals(this.businessId)){
            return true;
        }else {
            return false;
        }
    }

    public Labor getLaborObject() {
        return laborObject;
    }
}
