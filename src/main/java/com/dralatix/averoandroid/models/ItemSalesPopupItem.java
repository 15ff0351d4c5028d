/*
 * A plain holder of four text values for one employee-and-item row, each with a getter and setter
 * and null until set.
 */
package com.dralatix.averoandroid.models;

/**
 * One employee's sales of a single item. Quantity and sales are kept as the received text.
 */
public class ItemSalesPopupItem {
    private String description;
    private String employeeName;
    /**
     * Quantity and sales must be parsed by the caller before summing; compared as Strings, "10"
     * would sort before "9".
     */
    private String quantity;
    private String sales;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }
}
