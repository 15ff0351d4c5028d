/*
 * Pairs a Service with the business id, start date and end date it was obtained for, so the
 * Service can be matched again by those three values.
 */
package com.dralatix.averoandroid.models;

/**
 * Cache Item to hold Service data.
 */
public class ServiceCacheItem
{
    private String businessId;
    private String startDate;
    private String endDate;
    private Service serviceObject;

    public ServiceCacheItem(String businessId, String startDate, String endDate, Service serviceObject)
    {
        this.businessId = businessId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.serviceObject = serviceObject;
    }

    /**
     * Two entries are equal when businessId, startDate and endDate all match. The held Service is
     * ignored, so an older entry for the same business and date range equals a newer one.
     */
    @Override
    public boolean equals(Object object2)
    {
        ServiceCacheItem item2 = (ServiceCacheItem)object2;
        return startDate.equals(item2.startDate)
        && endDate.equals(item2.endDate)
        && businessId.equals(item2.businessId);
    }

    public Service getServiceObject()
    {
        return serviceObject;
    }
}
