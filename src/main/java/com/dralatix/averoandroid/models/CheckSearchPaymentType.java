package com.dralatix.averoandroid.models;

/**
 * One payment type choice of the check search filters, filled by Gson from "id" and
 * "description". The description is shown and the id is sent as paymentMethodNum.
 */
public class CheckSearchPaymentType {

    private String id;
    private String description;

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }
}
