/*
 * Bundles the sales rows and labor rows of one group snapshot with two time strings and two
 * refresh flags. Both lists start empty in the constructor, so the getters return a non-null list
 * unless a setter is given null. The setters store the given list reference itself, so later
 * changes the caller makes to that list show up here.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

public class GroupRightNowItemList {
    private List<GroupRightNowItem> groupRightNowItems;
    private List<GroupRightNowLaborItem> groupRightNowLaborItems;
    private String fTime;
    private String pTime;
    /**
     * Both flags default to false until set.
     */
    private boolean isUpdateTodaysCheckResultViaApi;
    private boolean isUpdateGraph;

    public GroupRightNowItemList() {
        // The getters return these same lists, so callers can add rows to them in place.
        this.groupRightNowItems = new ArrayList<>();
        this.groupRightNowLaborItems = new ArrayList<>();
    }

    public List<GroupRightNowItem> getGroupRightNowItems() {
        return groupRightNowItems;
    }

    public List<GroupRightNowLaborItem> getGroupRightNowLaborItems() {
        return groupRightNowLaborItems;
    }

    public void setGroupRightNowLaborItems(List<GroupRightNowLaborItem> groupRightNowLaborItems) {
        this.groupRightNowLaborItems = groupRightNowLaborItems;
    }

    public void setGroupRightNowItems(List<GroupRightNowItem> groupRightNowItems) {
        this.groupRightNowItems = groupRightNowItems;
    }

    public String getfTime() {
        return fTime;
    }

    public void setfTime(String fTime) {
        this.fTime = fTime;
    }

    public String getpTime() {
        return pTime;
    }

    public void setpTime(String pTime) {
        this.pTime = pTime;
    }

    public boolean isUpdateTodaysCheckResultViaApi() {
        return isUpdateTodaysCheckResultViaApi;
    }

    public void setUpdateTodaysCheckResultViaApi(boolean updateTodaysCheckResultViaApi) {
        isUpdateTodaysCheckResultViaApi = updateTodaysCheckResultViaApi;
    }

    public boolean isUpdateGraph() {
        return isUpdateGraph;
    }

    public void setUpdateGraph(boolean updateGraph) {
        isUpdateGraph = updateGraph;
    }

    /**
     * The labor list is not printed, only the sales rows, times and flags.
     */
    @Override
    public String toString() {
        return "GroupRightNowItemList{" +
                "groupRightNowItems=" + groupRightNowItems +
                ", fTime='" + fTime + '\'' +
                ", pTime='" + pTime + '\'' +
                ", isUpdateTodaysCheckResultViaApi=" + isUpdateTodaysCheckResultViaApi +
                ", isUpdateGraph=" + isUpdateGraph +
                '}';
    }
}
