/*
 * Holds one void line of the second promo detail level: quantity and amount, check description and
 * id, item description and business day. Gson fills the annotated fields from the "voidQty",
 * "voidAmt", "chkDesc", "chkId" and "itemDesc" keys, while businessDay has no annotation. The two
 * numeric values are kept as text and parsed to doubles each time their getters run.
 */
package com.dralatix.averoandroid.models;

import com.google.gson.annotations.SerializedName;

//VOIDS & PROMOS Promos Detail 2
public class VoidsAndPromosPromosDetail2Item {

    @SerializedName("voidQty")
    private String voidQuantity ;


    @SerializedName("voidAmt")
    private String voidAmount ;

    @SerializedName("chkDesc")
    private String checkDescription ;


    @SerializedName("chkId")
    private String checkID ;

    @SerializedName("itemDesc")
    private String itemDescription ;

    private String businessDay ;

    /**
     * Assigns all six fields in parameter order; no value is checked or parsed here, so numeric
     * text that does not parse shows up only later, as 0.0 from the getters.
     */
    public VoidsAndPromosPromosDetail2Item(String voidQuantity, String voidAmount,
                                           String checkDescription, String checkID,
                                           String itemDescription, String businessDay) {
        super();
        this.voidQuantity = voidQuantity;
        this.voidAmount = voidAmount;
        this.checkDescription = checkDescription;
        this.checkID = checkID;
        this.itemDescription = itemDescription;
        this.businessDay = businessDay;
    }

    /**
     * Only NumberFormatException is caught here, so "2.5" gives 2.5 and "x" gives 0.0.
     */
    public double getVoidQuantity() {
        try{
            return  Double.parseDouble(voidQuantity);
        }catch (NumberFormatException ex){
            return 0.00;
        }
    }

    public void setVoidQuantity(String voidQuantity) {
        this.voidQuantity = voidQuantity;
    }

    /**
     * Any exception is caught here, so null as well as unparsable text gives 0.0, while "12.75"
     * gives 12.75.
     */
    public double getVoidAmount() {
        try{
            return Double.parseDouble(voidAmount);
        } catch (Exception ex){
            return 0.00;
        }
    }

    public void setVoidAmount(String voidAmount) {
        this.voidAmount = voidAmount;
    }

    public String getCheckDescription() {
        return checkDescription;
    }

    public void setCheckDescription(String checkDescription) {
        this.checkDescription = checkDescription;
    }

    public String getCheckID() {
        return checkID;
    }

    public void setCheckID(String checkID) {
        this.checkID = checkID;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public String getBusinessDay() {
        return businessDay;
    }

    public void setBusinessDay(String businessDay) {
        this.businessDay = businessDay;
    }
}
