package com.dralatix.averoandroid.models;

/**
 * One sold item of a check popup. All values are kept as the Strings the server sent; time is the
 * line's trans_time.
 */
public class CheckSearchPopupItem {

    private String description;
    private String quantity;
    private String amount;
    private String time;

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
}
