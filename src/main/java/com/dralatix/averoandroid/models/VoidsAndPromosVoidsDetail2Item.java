/*
 * One voided item row of voids detail 2, mapped by Gson from the short server keys; quantity and
 * amount are kept as text and parsed to double only when read.
 */
package com.dralatix.averoandroid.models;

import com.google.gson.annotations.SerializedName;

//VOIDS & PROMOS Voids Detail 2
public class VoidsAndPromosVoidsDetail2Item {

    /**
     * No field here has a default, so any key the server leaves out stays null.
     */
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

    /**
     * Text such as "2" gives 2.0, and non-numeric text gives 0.0.
     */
    public double getVoidQuantity() {
        try{
            return  Double.parseDouble(voidQuantity);
        }catch (NumberFormatException ex){
            return 0.00;
        }
    }

    /**
     * Any parse failure, including a null amount, gives 0.0; "12.50" gives 12.5.
     */
    public double getVoidAmount() {
        try{
            return Double.parseDouble(voidAmount);
        } catch (Exception ex){
            return 0.00;
        }
    }

    /**
     * The check description and id are returned as received, without parsing.
     */
    public String getCheckDescription() {
        return checkDescription;
    }

    public String getCheckID() {
        return checkID;
    }

    public String getItemDescription() {
        return itemDescription;
    }
}
