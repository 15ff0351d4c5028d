/*
 * Carries a GroupsActivity.Sort value, which can be read or replaced through its accessors.
 */
package com.dralatix.averoandroid.ui.groups;

public class SortTypeChangedEvent {

    GroupsActivity.Sort sortType;

    public SortTypeChangedEvent(GroupsActivity.Sort sortType) {
        this.sortType = sortType;
    }

    public GroupsActivity.Sort getSortType() {
        return sortType;
    }

    public void setSortType(GroupsActivity.Sort sortType) {
        this.sortType = sortType;
    }
}
