/*
 * Upper level of the page 1 tree: one category description with its category items. The list
 * starts empty, and the getter returns it directly.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to map a page 1 data item.
 */
public class ServiceDetailPage1DataItem
{
    private String categoryDescription;
    private List<ServiceDetailPage1CategoryItem> categoryItemList = new ArrayList<>();

    public String getCategoryDescription()
    {
        return categoryDescription;
    }

    public void setCategoryDescription(String categoryDescription)
    {
        this.categoryDescription = categoryDescription;
    }

    public List<ServiceDetailPage1CategoryItem> getCategoryItemList()
    {
        return categoryItemList;
    }

    /**
     * Requires an ArrayList, unlike the List that the getter returns, and stores the list it is
     * given.
     */
    public void setCategoryItemList(ArrayList<ServiceDetailPage1CategoryItem> categoryItemList)
    {
        this.categoryItemList = categoryItemList;
    }
}
