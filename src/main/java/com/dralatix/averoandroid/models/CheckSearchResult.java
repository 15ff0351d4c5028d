/*
 * Wraps the list of CheckSearchResultItem rows returned by a check search. The list starts empty,
 * and the setter keeps the passed list itself.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

public class CheckSearchResult {

    private List<CheckSearchResultItem> checkSearchResultItemList = new ArrayList<CheckSearchResultItem>();

    public List<CheckSearchResultItem> getCheckSearchResultItemList() {
        return checkSearchResultItemList;
    }

    public void setCheckSearchResultItemList(List<CheckSearchResultItem> checkSearchResultItemList) {
        this.checkSearchResultItemList = checkSearchResultItemList;
    }
}
