/*
 * Bundles nine lists for the right-now data: hourly sales rows, hourly labor rows, employee rows,
 * item rows, labor items, overtime popup entries and three string lists of today's checks. Every
 * list starts as an empty ArrayList, so a getter returns an empty list rather than null unless a
 * setter was handed null. Getters return the stored list itself, so a caller that adds to it
 * changes this object. Setters replace the reference without copying.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

public class RightNowItem {
    //RightNowHour
    List<RightNowHourData> rtHourSalesList = new ArrayList<>();

    //RightNowHourLabor
    List<RightNowHourLaborData> rtHourLaborList = new ArrayList<>();

    //RightNowEmployee
    List<RightNowEmpData> rtEmpList = new ArrayList<>();

    //RightNowItem
    List<RightNowItemData> rtItemList = new ArrayList<>();
    public List<RightNowLaborItem> getRightNowLaborItem() {
        return rightNowLaborItem;
    }

    public void setRightNowLaborItem(List<RightNowLaborItem> rightNowLaborItem) {
        this.rightNowLaborItem = rightNowLaborItem;
    }

    /**
     * Like the overtime popup list further down, this labor item list is exposed through accessors
     * but left out of toString.
     */
    List<RightNowLaborItem> rightNowLaborItem = new ArrayList<>();
    /**
     * These three lists hold plain strings rather than model objects and are also missing from
     * toString, so logging this object will not show them.
     */
    List<String> todaysCheckEmployeeList = new ArrayList<>();
    List<String> todaysCheckRvcList = new ArrayList<>();
    List<String> todaysCheckOpenTimeList = new ArrayList<>();

    public List<String> getTodaysCheckOpenTimeList() {
        return todaysCheckOpenTimeList;
    }

    public void setTodaysCheckOpenTimeList(List<String> todaysCheckOpenTimeList) {
        this.todaysCheckOpenTimeList = todaysCheckOpenTimeList;
    }

    public List<String> getTodaysCheckRvcList() {
        return todaysCheckRvcList;
    }

    public void setTodaysCheckRvcList(List<String> todaysCheckRvcList) {
        this.todaysCheckRvcList = todaysCheckRvcList;
    }

    public List<String> getTodaysCheckEmployeeList() {
        return todaysCheckEmployeeList;
    }

    public void setTodaysCheckEmployeeList(List<String> todaysCheckEmployeeList) {
        this.todaysCheckEmployeeList = todaysCheckEmployeeList;
    }

    public List<RightNowLaborOvertimePopup> getRightNowLaborOvertimePopuuItem() {
        return rightNowLaborOvertimePopuuItem;
    }

    public void setRightNowLaborOvertimePopuuItem(List<RightNowLaborOvertimePopup> rightNowLaborOvertimePopuuItem) {
        this.rightNowLaborOvertimePopuuItem = rightNowLaborOvertimePopuuItem;
    }

    List<RightNowLaborOvertimePopup> rightNowLaborOvertimePopuuItem = new ArrayList<>();
    public List<RightNowHourData> getRtHourSalesList() {
        return rtHourSalesList;
    }

    public void setRtHourSalesList(List<RightNowHourData> rtHourSalesList) {
        this.rtHourSalesList = rtHourSalesList;
    }

    public List<RightNowHourLaborData> getRtHourLaborList() {
        return rtHourLaborList;
    }

    public void setRtHourLaborList(List<RightNowHourLaborData> rtHourLaborList) {
        this.rtHourLaborList = rtHourLaborList;
    }

    public List<RightNowItemData> getRtItemList() {
        return rtItemList;
    }

    public void setRtItemList(List<RightNowItemData> rtItemList) {
        this.rtItemList = rtItemList;
    }

    public List<RightNowEmpData> getRtEmpList() {
        return rtEmpList;
    }

    public void setRtEmpList(List<RightNowEmpData> rtEmpList) {
        this.rtEmpList = rtEmpList;
    }

    /**
     * Prints only the hourly sales, hourly labor, employee and item lists. The text opens with "{,
     * " because the first entry keeps its leading separator.
     */
    @Override
    public String toString() {
        return "RightNowItem{" +
                ", rtHourSalesList=" + rtHourSalesList +
                ", rtHourLaborList=" + rtHourLaborList +
                ", rtEmpList=" + rtEmpList +
                ", rtItemList=" + rtItemList +
                '}';
    }
}
