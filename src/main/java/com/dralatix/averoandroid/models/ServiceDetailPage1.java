/*
 * Top of a three-level tree for service detail page 1: data items, each holding category items,
 * each holding minor category items. The list starts empty, and the getter returns the same list
 * rather than a copy.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to hold Service Detail Page 1 data items.
 */
public class ServiceDetailPage1
{
    private List<ServiceDetailPage1DataItem> serviceDetailPage1DataItemList = new ArrayList<>();

    public List<ServiceDetailPage1DataItem> getServiceDetailPage1DataItemList()
    {
        return serviceDetailPage1DataItemList;
    }

    public void setServiceDetailPage1DataItemList(List<ServiceDetailPage1DataItem> serviceDetailPage1DataItemList)
    {
        this.serviceDetailPage1DataItemList = serviceDetailPage1DataItemList;
    }
}
