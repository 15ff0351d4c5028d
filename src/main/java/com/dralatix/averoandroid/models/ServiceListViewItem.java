/*
 * Holds one row of per-employee service figures as display-ready strings, set all at once by the
 * constructor and changed field by field through setters. Every field is a String, so averages,
 * covers and other figures arrive already formatted, and no getter parses or computes anything.
 */
package com.dralatix.averoandroid.models;

public class ServiceListViewItem {

    /**
     * The only constructor assigns all thirteen fields from its arguments, so these initial values
     * are always replaced and a null argument is stored as null.
     */
    private String position ="";
    private String symbol ="";
    private String employee ="";
    private String ClassDescription ="";
    private String avgCheckTotal ="";
    private String avgCheckFood ="";
    private String avgCheckBeverage ="";
    private String avgCheckOther ="";
    private String covers ="";
    private String tips ="";
    private String turnTime ="";
    private String employeeId ="";
    private String employeeClassId = "";



    /**
     * Arguments are stored by position, not by matching names: avgCheckInStore fills avgCheckFood,
     * avgCheckOffPremise fills avgCheckBeverage, avgCheckDelivery fills avgCheckOther, orders
     * fills covers, nps fills tips and earnings fills turnTime. For example, passing "40.00",
     * "25.00", "10.00", "5.00", "12" as the fifth to ninth arguments makes getAvgCheckTotal return
     * "40.00", getAvgCheckFood return "25.00" and getCovers return "12".
     */
    public ServiceListViewItem(String position, String symbol, String employee, String classDescription,
                               String avgCheckTotal, String avgCheckInStore, String avgCheckOffPremise,
                               String avgCheckDelivery, String orders, String nps, String earnings, String employeeId ,String employeeClassId) {
        super();
        this.position = position;
        this.employee = employee;
        this.symbol = symbol;
        ClassDescription = classDescription;
        this.avgCheckTotal = avgCheckTotal;
        this.avgCheckFood = avgCheckInStore;
        this.avgCheckBeverage = avgCheckOffPremise;
        this.avgCheckOther = avgCheckDelivery;
        this.covers = orders;
        this.tips = nps;
        this.turnTime = earnings;
        this.employeeId = employeeId;
        this.employeeClassId = employeeClassId;
    }

    public String getPosition() {
        return position;
    }
    public void setPosition(String position) {
        this.position = position;
    }
    public String getEmployee() {
        return employee;
    }
    public void setEmployee(String employee) {
        this.employee = employee;
    }


    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getClassDescription() {
        return ClassDescription;
    }

    public void setClassDescription(String classDescription) {
        ClassDescription = classDescription;
    }

    public String getAvgCheckTotal() {
        return avgCheckTotal;
    }

    public void setAvgCheckTotal(String avgCheckTotal) {
        this.avgCheckTotal = avgCheckTotal;
    }

    public String getAvgCheckFood() {
        return avgCheckFood;
    }

    /**
     * Writes avgCheckFood despite the parameter name, the same field the constructor fills from
     * avgCheckInStore.
     */
    public void setAvgCheckFood(String avgCheckInStore) {
        this.avgCheckFood = avgCheckInStore;
    }

    public String getAvgCheckBeverage() {
        return avgCheckBeverage;
    }

    public void setAvgCheckBeverage(String avgCheckOffPremise) {
        this.avgCheckBeverage = avgCheckOffPremise;
    }

    public String getAvgCheckOther() {
        return avgCheckOther;
    }

    public void setAvgCheckOther(String avgCheckDelivery) {
        this.avgCheckOther = avgCheckDelivery;
    }

    public String getCovers() {
        return covers;
    }

    public void setCovers(String covers) {
        this.covers = covers;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTurnTime() {
        return turnTime;
    }

    public void setTurnTime(String turnTime) {
        this.turnTime = turnTime;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeClassId() {
        return employeeClassId;
    }

    public void setEmployeeClassId(String employeeClassId) {
        this.employeeClassId = employeeClassId;
    }
}
