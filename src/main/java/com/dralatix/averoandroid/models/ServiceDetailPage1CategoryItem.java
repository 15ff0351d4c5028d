/*
 * Middle level of the page 1 tree: one major category description with its minor category items.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to map the category item for service details page 1.
 */
public class ServiceDetailPage1CategoryItem
{
    private String majorCategoryDescription;
    private List<ServiceDetailPage1MinorCategoryItem> minorCategoryItemList = new ArrayList<>();

    public String getMajorCategoryDescription()
    {
        return majorCategoryDescription;
    }

    public void setMajorCategoryDescription(String majorCategoryDescription)
    {
        this.majorCategoryDescription = majorCategoryDescription;
    }

    public List<ServiceDetailPage1MinorCategoryItem> getMinorCategoryItemList()
    {
        return minorCategoryItemList;
    }

    /**
     * Takes an ArrayList even though the field and getter use List, so a caller holding another
     * List type must copy it into an ArrayList first. The list passed in is stored itself, not
     * copied.
     */
    public void setMinorCategoryItemList(ArrayList<ServiceDetailPage1MinorCategoryItem> minorCategoryItemList)
    {
        this.minorCategoryItemList = minorCategoryItemList;
    }
}
