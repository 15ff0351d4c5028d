/*
 * Carries one inventory product's attributes as plain text, plus an int row color, with a getter
 * and setter for each. Every field is public, and each accessor only reads or assigns its field,
 * so direct field access and the accessors do the same thing. No value is parsed, checked or
 * defaulted.
 */
package com.dralatix.averoandroid.models;

public class InventoryProduct {

    public String productNum;
    public String productName;
    /**
     * Counts are stored as strings, so "10" and "10.0" stay distinct. Any comparison or arithmetic
     * needs the caller to parse them first and handle null.
     */
    public String actualCount;
    public String expectedCount;
    public String orderWithinArea;
    public String dueDate;
    public String workSheetNum;
    public String rankingOrder;
    public String incartInd;
    public String uofm;
    public String currency;
    public String brandName;

    public String getConfirmInd() {
        return confirmInd;
    }

    public void setConfirmInd(String confirmInd) {
        this.confirmInd = confirmInd;
    }

    /**
     * These fields are declared after their first accessors. Java resolves fields regardless of
     * declaration order, so this placement has no effect.
     */
    public String confirmInd;
    public String confirmDate;
    /**
     * Defaults to 0 when never set, unlike the String fields, which default to null.
     */
    public int product_row_color;

    public String getExpectedCount() {
        return this.expectedCount;
    }

    public void setExpectedCount(String expectedCount) {
        this.expectedCount = expectedCount;
    }

    public String getUofm() {
        return this.uofm;
    }

    public void setUofm(String uofm) {
        this.uofm = uofm;
    }

    public String getBrandName() {
        return this.brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getActualCount() {
        return this.actualCount;
    }

    public void setActualCount(String actualCount) {
        this.actualCount = actualCount;
    }

    public String getOrderWithinArea() {
        return this.orderWithinArea;
    }

    public void setOrderWithinArea(String orderWithinArea) {
        this.orderWithinArea = orderWithinArea;
    }

    public String getDueDate() {
        return this.dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getWorkSheetNum() {
        return this.workSheetNum;
    }

    public void setWorkSheetNum(String workSheetNum) {
        this.workSheetNum = workSheetNum;
    }

    public String getIncartInd() {
        return this.incartInd;
    }

    public void setIncartInd(String incartInd) {
        this.incartInd = incartInd;
    }

    public int getProduct_row_color() {
        return this.product_row_color;
    }

    public void setProduct_row_color(int product_row_color) {
        this.product_row_color = product_row_color;
    }

    public String getProductName() {
        return this.productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * The lowercase letter after get or set here, and in the currency and rankingOrder accessors,
     * is part of the method name. Callers must spell these methods exactly as written.
     */
    public String getconfirmDate() {
        return this.confirmDate;
    }

    public void setconfirmDate(String confirmDate) {
        this.confirmDate = confirmDate;
    }

    public String getcurrency() {
        return this.currency;
    }

    public void setcurrency(String currency) {
        this.currency = currency;
    }

    public String getrankingOrder() {
        return this.rankingOrder;
    }

    public void setrankingOrder(String rankingOrder) {
        this.rankingOrder = rankingOrder;
    }

    public String getProductNum() {
        return this.productNum;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }
}
