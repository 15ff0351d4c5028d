/*
 * Holds the five text values of one voided line behind plain getters and setters, with no parsing
 * or checks, so any value read before its setter runs is null.
 */
package com.dralatix.averoandroid.models;

/**
 * One voided line of a check popup, with the employee who authorized it. authorized_by keeps the
 * server's key name.
 */
public class CheckSearchPopupVoid {

    private String description;
    private String quantity;
    /**
     * Quantity, amount and time stay text, so callers must parse them before any sum or numeric
     * sort.
     */
    private String amount;
    private String time;
    /**
     * The underscore name matches the field of the same meaning in CheckSearchPopupPromo, and the
     * accessors carry it too.
     */
    private String authorized_by;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAuthorized_by() {
        return authorized_by;
    }

    public void setAuthorized_by(String authorized_by) {
        this.authorized_by = authorized_by;
    }
}
