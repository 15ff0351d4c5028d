/*
 * Groups seven single strings (selling, not-selling, promo, void and open statuses, an rvc name
 * and an employee name) with three string lists and a list of RTCheckData rows, all filled from
 * outside through setters. Every list starts empty and each getter returns the live list, so
 * callers can add to it directly. Setters replace a list with the caller's own reference rather
 * than copying it. The seven strings start null.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

public class TodaysCheckNotSellingItem {

    private String sellingStatus;
    private String notSellingStatus;
    private String rvcName;
    private String promoStatus;
    private String voidStatus;
    private String openStatus;
    private String employeeName;

    public TodaysCheckNotSellingItem() {
    }

    /**
     * Field initializers run in declaration order before the empty constructor body, so these
     * lists, and notSellingDataList declared further down, are all non-null once construction
     * finishes.
     */
    private List<String> employeeNameList = new ArrayList<>();
    private List<String> openTimeList = new ArrayList<>();
    private List<String> rvcList = new ArrayList<>();

    /**
     * Returns the public notSellingDataList field declared below, so this getter and direct field
     * access reach the same list.
     */
    public List<RTCheckData> getNotSellingDataList() {
        return notSellingDataList;
    }

    public void setNotSellingDataList(List<RTCheckData> notSellingDataList) {
        this.notSellingDataList = notSellingDataList;
    }

    public List<String> getOpenTimeList() {
        return openTimeList;
    }

    public void setOpenTimeList(List<String> openTimeList) {
        this.openTimeList = openTimeList;
    }

    public List<String> getRvcList() {
        return rvcList;
    }

    public void setRvcList(List<String> rvcList) {
        this.rvcList = rvcList;
    }

    public List<String> getEmployeeNameList() {
        return employeeNameList;
    }

    public void setEmployeeNameList(List<String> employeeNameList) {
        this.employeeNameList = employeeNameList;
    }

    /**
     * Public, so other classes can read or replace it without the setter; it is the only list that
     * toString prints.
     */
    public List<RTCheckData> notSellingDataList = new ArrayList<>();


    public String getSellingStatus() {
        return sellingStatus;
    }

    public void setSellingStatus(String sellingStatus) {
        this.sellingStatus = sellingStatus;
    }

    public String getNotSellingStatus() {
        return notSellingStatus;
    }

    public void setNotSellingStatus(String notSellingStatus) {
        this.notSellingStatus = notSellingStatus;
    }

    public String getRvcName() {
        return rvcName;
    }

    public void setRvcName(String rvcName) {
        this.rvcName = rvcName;
    }

    public String getPromoStatus() {
        return promoStatus;
    }

    public void setPromoStatus(String promoStatus) {
        this.promoStatus = promoStatus;
    }

    public String getVoidStatus() {
        return voidStatus;
    }

    public void setVoidStatus(String voidStatus) {
        this.voidStatus = voidStatus;
    }

    public String getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(String openStatus) {
        this.openStatus = openStatus;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    @Override
    public String toString() {
        // The employee name, open time and rvc lists are left out of this text; only
        // notSellingDataList is printed, through the list's own toString.
        return "TodaysCheckNotSellingItem{" +
                "sellingStatus='" + sellingStatus + '\'' +
                ", notSellingStatus='" + notSellingStatus + '\'' +
                ", rvcName='" + rvcName + '\'' +
                ", promoStatus='" + promoStatus + '\'' +
                ", voidStatus='" + voidStatus + '\'' +
                ", openStatus='" + openStatus + '\'' +
                ", employeeName='" + employeeName + '\'' +
                ", notSellingDataList=" + notSellingDataList +
                '}';
    }
}
