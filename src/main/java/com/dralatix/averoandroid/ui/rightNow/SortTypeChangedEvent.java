/*
 * Carries a chosen sort type as an event object; the type can be read and replaced after
 * construction.
 */
package com.dralatix.averoandroid.ui.rightNow;

public class SortTypeChangedEvent {
    RightNowActivity.Sort sortType;

    public SortTypeChangedEvent(RightNowActivity.Sort sortType){
        this.sortType = sortType;
    }

    public RightNowActivity.Sort getSortType() {
        return sortType;
    }

    public void setSortType(RightNowActivity.Sort sortType) {
        this.sortType = sortType;
    }
}
