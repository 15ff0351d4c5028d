/*
 * Holds a list of ItemCategory entries alongside two boolean flags that callers set and read; the
 * class itself never acts on the flags.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

public class ItemCategories {
    /**
     * Both flags start false by Java's default for boolean fields, and only their setters change
     * them.
     */
    private boolean isUpdateGraph,isUpdateItemCategoriesViaApi;
    private List<ItemCategory> itemCategoryList;

    public boolean isUpdateGraph() {
        return isUpdateGraph;
    }

    public void setUpdateGraph(boolean updateGraph) {
        isUpdateGraph = updateGraph;
    }

    public boolean isUpdateItemCategoriesViaApi() {
        return isUpdateItemCategoriesViaApi;
    }

    public void setUpdateItemCategoriesViaApi(boolean updateItemCategoriesViaApi) {
        isUpdateItemCategoriesViaApi = updateItemCategoriesViaApi;
    }

    public List<ItemCategory> getItemCategoryList() {
        return itemCategoryList;
    }

    public void setItemCategoryList(List<ItemCategory> itemCategoryList) {
        this.itemCategoryList = itemCategoryList;
    }

    /**
     * The list starts as an empty ArrayList, so a fresh object can be filled or iterated without a
     * null check.
     */
    public ItemCategories() {
        itemCategoryList = new ArrayList<>();
    }
}
