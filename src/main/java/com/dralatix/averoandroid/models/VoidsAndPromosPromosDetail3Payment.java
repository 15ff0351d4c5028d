package com.dralatix.averoandroid.models;

/**
 * One payment of the check; only its amount is kept, since the screen shows just the payments
 * total.
 */
public class VoidsAndPromosPromosDetail3Payment {
    private String amt;

    /**
     * Null or unparseable text gives 0.0, so a missing amount adds nothing to the total.
     */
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
