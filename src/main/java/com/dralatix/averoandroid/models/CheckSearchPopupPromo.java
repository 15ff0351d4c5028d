package com.dralatix.averoandroid.models;

/**
 * The shared row type of a check popup's promo, check promo, transfer, tip, tax and service charge
 * lists. The snake_case fields keep the server's key names. Only transfers use check_desc and
 * trans_check_num: the other check's description and number.
 */
public class CheckSearchPopupPromo {

    private String description;
    private String quantity;
    private String amount;
    private String time;
    private String authorized_by;
    private String check_desc;
    private String trans_check_num;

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

    public String getCheck_desc() {
        return check_desc;
    }

    public void setCheck_desc(String check_desc) {
        this.check_desc = check_desc;
    }

    public String getTrans_check_num() {
        return trans_check_num;
    }

    public void setTrans_check_num(String trans_check_num) {
        this.trans_check_num = trans_check_num;
    }
}
