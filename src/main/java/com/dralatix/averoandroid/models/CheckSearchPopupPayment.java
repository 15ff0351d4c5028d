package com.dralatix.averoandroid.models;

/**
 * One payment of a check popup. A payment has no quantity; amount and time stay Strings as sent.
 */
public class CheckSearchPopupPayment {

    private String description;
    private String amount;
    private String time;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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
}
