/*
 * Holds a list of service items with two flags that callers can read to decide whether to refresh
 * a graph or update the service through an API. This class only stores the flags and never acts on
 * them.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to hold Service data and its items.
 */
public class Service
{

    private boolean updateGraph;
    private boolean updateServiceViaApi;
    /**
     * Starts as an empty list, so the getter returns non-null until a setter call replaces it. The
     * getter hands out this same list, so adding to it changes the Service.
     */
    private List<ServiceItem> serviceItemList = new ArrayList<>();

    public boolean isUpdateGraph()
    {
        return updateGraph;
    }

    public void setUpdateGraph(boolean updateGraph)
    {
        this.updateGraph = updateGraph;
    }

    public boolean isUpdateServiceViaApi()
    {
        return updateServiceViaApi;
    }

    public void setUpdateServiceViaApi(boolean updateServiceViaApi)
    {
        this.updateServiceViaApi = updateServiceViaApi;
    }

    public List<ServiceItem> getServiceItemList()
    {
        return serviceItemList;
    }

    public void setServiceItemList(List<ServiceItem> serviceItemList)
    {
        this.serviceItemList = serviceItemList;
    }
}
