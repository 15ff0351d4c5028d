/*
 * Wraps the list of data items for service details page 3. The list starts empty, and the getter
 * returns the same list, so adding to it changes this object.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to hold service details page 3 data items.
 */
public class ServiceDetailPage3
{
    private List<ServiceDetailPage3DataItem> serviceDetailPage3DataItemList = new ArrayList<>();

    public List<ServiceDetailPage3DataItem> getServiceDetailPage3DataItemList()
    {
        return serviceDetailPage3DataItemList;
    }

    public void setServiceDetailPage3DataItemList(List<ServiceDetailPage3DataItem> serviceDetailPage3DataItemList)
    {
        this.serviceDetailPage3DataItemList = serviceDetailPage3DataItemList;
    }
}
