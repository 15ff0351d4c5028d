/*
 * Mirrors ItemCategories in shape, with the same flag and list accessor names, but its list holds
 * OverTimeCategory entries. Callers set and read both flags, and nothing here acts on them.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

public class OverTimeCategories {
    /**
     * Both flags default to false. The list field keeps the name itemCategoryList even though it
     * holds OverTimeCategory values.
     */
    private boolean isUpdateGraph,isUpdateItemCategoriesViaApi;
    private List<OverTimeCategory> itemCategoryList;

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

    public List<OverTimeCategory> getItemCategoryList() {
        return itemCategoryList;
    }

    public void setItemCategoryList(List<OverTimeCategory> itemCategoryList) {
        this.itemCategoryList = itemCategoryList;
    }

    /**
     * The list starts as an empty ArrayList, so it is non-null until the setter stores something
     * else.
     */
    public OverTimeCategories() {
        itemCategoryList = new ArrayList<>();
    }
}
