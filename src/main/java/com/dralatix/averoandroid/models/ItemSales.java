/*
 * Wraps a list of ItemSalesItem rows. The list starts empty so it can be filled at once, and the
 * setter may swap in any other list.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

public class ItemSales {
    private List<ItemSalesItem> itemSalesItemList;

    public List<ItemSalesItem> getItemSalesItemList() {
        return itemSalesItemList;
    }

    public void setItemSalesItemList(List<ItemSalesItem> itemSalesItemList) {
        this.itemSalesItemList = itemSalesItemList;
    }

    public ItemSales() {
        itemSalesItemList = new ArrayList<>();
    }
}
