package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A minor item category with its rows of period figures. The row list starts empty rather than
 * null.
 */
public class ItemCategoryMinor {
    private String id;
    private String name;
    private List<ItemCategoryMinorItem> itemCategoryMinorItemList;

    public ItemCategoryMinor() {
        itemCategoryMinorItemList = new ArrayList<>();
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

    public List<ItemCategoryMinorItem> getItemCategoryMinorItemList() {
        return itemCategoryMinorItemList;
    }

    public void setItemCategoryMinorItemList(List<ItemCategoryMinorItem> itemCategoryMinorItemList) {
        this.itemCategoryMinorItemList = itemCategoryMinorItemList;
    }
}
