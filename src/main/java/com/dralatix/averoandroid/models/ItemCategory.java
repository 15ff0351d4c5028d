/*
 * Groups minor categories under one major category; the list is made once in the constructor and
 * handed out by reference, so callers can fill it through the getter.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A major item category with its minor categories. The minor list starts empty rather than null.
 */
public class ItemCategory {
    private String id;
    private String name;
    private List<ItemCategoryMinor> itemCategoryMinorList;

    public ItemCategory() {
        itemCategoryMinorList = new ArrayList<>();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ItemCategoryMinor> getItemCategoryMinorList() {
        return itemCategoryMinorList;
    }

    /**
     * Replacing the list with null undoes the empty start, and the getter then returns null.
     */
    public void setItemCategoryMinorList(List<ItemCategoryMinor> itemCategoryMinorList) {
        this.itemCategoryMinorList = itemCategoryMinorList;
    }
}
