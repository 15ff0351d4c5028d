/*
 * Wraps a list of ItemSalesPopupItem rows. The constructor makes it an empty ArrayList, so the
 * getter never returns null unless the setter has stored null.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

public class ItemSalesPopup {

    private List<ItemSalesPopupItem> itemSalesPopupItemList;

    public List<ItemSalesPopupItem> getItemSalesPopupItemList() {
        return itemSalesPopupItemList;
    }

    public void setItemSalesPopupItemList(List<ItemSalesPopupItem> itemSalesPopupItemList) {
        this.itemSalesPopupItemList = itemSalesPopupItemList;
    }

    public ItemSalesPopup() {
        itemSalesPopupItemList =  new ArrayList<>();
    }
}
