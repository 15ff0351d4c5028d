/*
 * Holds one void row of the first voids detail level: Gson fills the numeric fields from their
 * short JSON keys, and the getters turn that text into doubles, falling back to 0.0 so a row with
 * a missing or bad value reads as zero.
 */
package com.dralatix.averoandroid.models;

import com.google.gson.annotations.SerializedName;

//VOIDS & PROMOS Voids Detail 1

public class VoidsAndPromosVoidsDetail1Item {
    /**
     * authEmp and authEmpId have no SerializedName, so Gson fills them from JSON keys matching the
     * field names; if absent they stay empty.
     */
    private String authEmp = "";

    private String authEmpId = "";

    /**
     * Same keys as the promos rows: voidQty, voidAmt and chkCnt.
     */
    @SerializedName("voidQty")
    private String voidQuantity = "";

    @SerializedName("voidAmt")
    private String voidAmount = "";

    @SerializedName("chkCnt")
    private String checkCount = "";

    public String getAuthEmp() {
        return authEmp;
    }

    public String getAuthEmpId() {
        return authEmpId;
    }

    /**
     * Any parse failure, empty text or null yields 0.0. For example, "3" gives 3.0 and "" gives
     * 0.0.
     */
    public double getVoidQuantity() {
        try{
            return Double.parseDouble(voidQuantity);
        }catch (Exception ex){
            return  0.00;
        }
    }

    /**
     * Stores the text as given; it is parsed only when getVoidQuantity reads it, so a bad value
     * shows up there as 0.0.
     */
    public void setVoidQuantity(String voidQuantity) {
        this.voidQuantity = voidQuantity;
    }

    /**
     * Same fallback as getVoidQuantity: "12.50" gives 12.5, "" gives 0.0.
     */
    public double getVoidAmount() {
        try{
            return  Double.parseDouble(voidAmount);
        } catch (Exception ex){
            return 0.00;
        }
    }

    public void setVoidAmount(String voidAmount) {
        this.voidAmount = voidAmount;
    }

    /**
     * A count read as a double, so "7" gives 7.0; callers that want a whole number must convert
     * it.
     */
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
