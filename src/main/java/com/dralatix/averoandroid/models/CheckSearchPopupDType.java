/*
 * Holds one text-only detail row: authorization, description, quantity, amount, d_type, transfer
 * check number and time, and check_desc. Nothing is parsed or validated.
 */
package com.dralatix.averoandroid.models;

public class CheckSearchPopupDType {

    private String authorized_by;
    private String description;
    /**
     * Quantity and amount are Strings, so a caller that does arithmetic must parse them and handle
     * empty or non-numeric text itself.
     */
    private String quantity;
    private String amount;
    private String d_type;
    /**
     * trans_check_num and trans_time are kept as given and never parsed into numbers or times.
     */
    private String trans_check_num;
    private String trans_time;
    private String check_desc;

    public String getAuthorized_by() {
        return authorized_by;
    }

    public void setAuthorized_by(String authorized_by) {
        this.authorized_by = authorized_by;
    }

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

    public String getD_type() {
        return d_type;
    }

    public void setD_type(String d_type) {
        this.d_type = d_type;
    }

    public String getTrans_check_num() {
        return trans_check_num;
    }

    public void setTrans_check_num(String trans_check_num) {
        this.trans_check_num = trans_check_num;
    }

    public String getTrans_time() {
        return trans_time;
    }

    public void setTrans_time(String trans_time) {
        this.trans_time = trans_time;
    }

    public String getCheck_desc() {
        return check_desc;
    }

    public void setCheck_desc(String check_desc) {
        this.check_desc = check_desc;
    }

}
