/*
 * Maps one promo detail row from JSON through Gson and returns its numeric values as doubles. The
 * quantity and amount come from the JSON keys "voidQty" and "voidAmt", and the check count from
 * "chkCnt". authEmp and authEmpId carry no annotation, so under Gson's default naming they match
 * keys of their own names.
 */
package com.dralatix.averoandroid.models;

import com.google.gson.annotations.SerializedName;

//VOIDS & PROMOS Promos Detail 1

public class VoidsAndPromosPromosDetail1Item {
    private String authEmp = "";

    private String authEmpId = "";

    @SerializedName("voidQty")
    private String promoQuantity = "";

    @SerializedName("voidAmt")
    private String promoAmount = "";

    @SerializedName("chkCnt")
    private String checkCount = "";

    public String getAuthEmp() {
        return authEmp;
    }

    public void setAuthEmp(String authEmp) {
        this.authEmp = authEmp;
    }

    public String getAuthEmpId() {
        return authEmpId;
    }

    public void setAuthEmpId(String authEmpId) {
        this.authEmpId = authEmpId;
    }

    /**
     * Parses the stored text on every call, as do the amount and count getters. "3" gives 3.0,
     * while null or text that is not a number gives 0.0 because any exception is caught.
     */
    public double getPromoQuantity() {
        try{
            return Double.parseDouble(promoQuantity);
        }catch (Exception ex){
            return  0.00;
        }
    }

    public void setPromoQuantity(String promoQuantity) {
        this.promoQuantity = promoQuantity;
    }

    public double getPromoAmount() {
        try{
            return  Double.parseDouble(promoAmount);
        } catch (Exception ex){
            return 0.00;
        }
    }

    public void setPromoAmount(String promoAmount) {
        this.promoAmount = promoAmount;
    }

    public double getCheckCount() {
        try{
            return Double.parseDouble(checkCount);
        } catch (Exception ex){
            return 0.00;
        }
    }

    public void setCheckCount(String checkCount) {
        this.checkCount = checkCount;
    }
}
