/*
 * One item line of a voided check's detail, with quantity and amount kept as text and parsed to
 * double on read.
 */
package com.dralatix.averoandroid.models;

public class VoidsAndPromosVoidsDetail3Item {
    private String desc;
    private String qty;
    private String amt;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Null or non-numeric text gives 0.0, here and in getAmt; "3" gives 3.0.
     */
    public double getQty() {
        try{
            return  Double.parseDouble(qty);
        }catch (Exception ex){
            return 0.00;
        }
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public double getAmt() {
        try{
            return  Double.parseDouble(amt);
        }catch (Exception ex){
            return 0.00;
        }
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }
}
