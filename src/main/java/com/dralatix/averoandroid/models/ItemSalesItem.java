/*
 * Carries one item-and-day sales row as eleven text fields, doing no parsing or checks of its own;
 * date and the two category ids have setters but no getters, so once set they cannot be read back
 * through this class.
 */
package com.dralatix.averoandroid.models;

/**
 * One item's sales row for a day. Every figure is kept as the received text, never parsed, and
 * stays null until set.
 */
public class ItemSalesItem {
    private String date;
    private String itemNum;
    private String description;
    private String majorCategoryId;
    private String minorCategoryId;
    private String quantity;
    /**
     * Gross, promos and item cost are amounts as text; callers parse them, and any handling of
     * null or non-numeric text falls to the caller.
     */
    private String gross;
    private String promos;
    /**
     * Checks and covers are counts kept as text, so comparing them as Strings would put "10"
     * before "9".
     */
    private String checks;
    private String covers;
    /**
     * The lower-case c of itemcost carries into getItemcost and setItemcost.
     */
    private String itemcost;

    public void setDate(String date) {
        this.date = date;
    }

    public String getItemNum() {
        return itemNum;
    }

    public void setItemNum(String itemNum) {
        this.itemNum = itemNum;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMajorCategoryId(String majorCategoryId) {
        this.majorCategoryId = majorCategoryId;
    }

    public void setMinorCategoryId(String minorCategoryId) {
        this.minorCategoryId = minorCategoryId;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getGross() {
        return gross;
    }

    public void setGross(String gross) {
        this.gross = gross;
    }

    public String getPromos() {
        return promos;
    }

    public void setPromos(String promos) {
        this.promos = promos;
    }

    public String getChecks() {
        return checks;
    }

    public void setChecks(String checks) {
        this.checks = checks;
    }

    public String getCovers() {
        return covers;
    }

    public void setCovers(String covers) {
        this.covers = covers;
    }

    public String getItemcost() {
        return itemcost;
    }

    public void setItemcost(String itemcost) {
        this.itemcost = itemcost;
    }
}
