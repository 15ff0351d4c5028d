/*
 * Pairs a VoidsAndPromos result with the business id and the start and end dates it was loaded
 * for.
 */
package com.dralatix.averoandroid.models;

public class VoidsAndPromosCacheItem {
    String businessId;
    String startDate;
    String endDate;
    VoidsAndPromos voidsAndPromosObject;

    public VoidsAndPromosCacheItem(String businessId, String startDate, String endDate, VoidsAndPromos obj) {
        this.businessId = businessId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.voidsAndPromosObject = obj;
    }

    /**
     * Two entries are equal when their start date, end date and business id strings all match; the
     * stored VoidsAndPromos object plays no part in the comparison.
     */
    @Override
    public boolean equals(Object obj) {
        VoidsAndPromosCacheItem temp = (VoidsAndPromosCacheItem) obj;
        return (temp.startDate.equals(startDate) && temp.endDate.equals(endDate) && temp.businessId.equals(businessId));
    }

    public VoidsAndPromos getVoidsAndPromosObject() {
        return voidsAndPromosObject;
    }
}
