package com.dralatix.averoandroid.models;

/**
 * A job class of a business. Sort order and dates are kept as the received text, never parsed.
 */
public class BusinessJobClass {
    private String id;
    private String name;
    private String sortOrder;
    private String startDate;
    private String endDate;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
