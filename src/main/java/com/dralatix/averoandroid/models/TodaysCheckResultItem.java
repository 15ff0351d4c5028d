/*
 * Holds one check's fields as strings: ids, open and close times, status, descriptions, totals and
 * per-check markers such as promo, void_, open and turn, each with a plain getter and setter.
 * Fields start null, and no method checks or converts them. The clone method gives a
 * field-by-field copy, so a caller can change the copy through its setters without affecting the
 * original.
 */
package com.dralatix.averoandroid.models;

public class TodaysCheckResultItem implements Cloneable {
    private String  bussinesId;
    private String  checkId;
    private String checkOpen;
    private String checkClose;
    private String  status;
    private String  checkDescp;
    private String  empId;
    private String  tableDescp;
    private String  orders;
    private String  discount;
    private String last_turn_time;
    private String employeeName;
    private String sales;
    private String covers;
    private String rvc;
    private String promo;
    /**
     * Named with a trailing underscore because void is a Java keyword and cannot be used as a
     * field name.
     */
    private String void_;
    private String open;
    private String turn;

    public String getBussinesId() {
        return bussinesId;
    }

    public void setBussinesId(String bussinesId) {
        this.bussinesId = bussinesId;
    }

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCheckDescp() {
        return checkDescp;
    }

    public void setCheckDescp(String checkDescp) {
        this.checkDescp = checkDescp;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getTableDescp() {
        return tableDescp;
    }

    public void setTableDescp(String tableDescp) {
        this.tableDescp = tableDescp;
    }

    public String getOrders() {
        return orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getCheckOpen() {
        return checkOpen;
    }

    public void setCheckOpen(String checkOpen) {
        this.checkOpen = checkOpen;
    }

    public String getCheckClose() {
        return checkClose;
    }

    public void setCheckClose(String checkClose) {
        this.checkClose = checkClose;
    }

    public String getLast_turn_time() {
        return last_turn_time;
    }

    public void setLast_turn_time(String last_turn_time) {
        this.last_turn_time = last_turn_time;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getCovers() {
        return covers;
    }

    public void setCovers(String covers) {
        this.covers = covers;
    }

    public String getRvc() {
        return rvc;
    }

    public void setRvc(String rvc) {
        this.rvc = rvc;
    }

    public String getPromo() {
        return promo;
    }

    public void setPromo(String promo) {
        this.promo = promo;
    }

    public String getVoid_() {
        return void_;
    }

    public void setVoid_(String void_) {
        this.void_ = void_;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getTurn() {
        return turn;
    }

    public void setTurn(String turn) {
        this.turn = turn;
    }

    /**
     * Returns a shallow copy from Object.clone. Because every field is a String and Strings are
     * immutable, the copy shares no changeable state: calling setCheckId("B") on the copy leaves
     * the original's check id as it was.
     */
    @Override
    public TodaysCheckResultItem clone() {
        // Object.clone throws CloneNotSupportedException only when the class does not implement
        // Cloneable, and this class does; catching it here lets the method omit a throws clause,
        // so callers need no try block.
        try {
            return (TodaysCheckResultItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException();
        }
    }

}
