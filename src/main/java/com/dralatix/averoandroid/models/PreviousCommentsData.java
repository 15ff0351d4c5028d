/*
 * Holds one previous comment: its text, date and author, with the number and type of the
 * notification it belongs to. It is a plain bean of five String fields, none checked or parsed.
 */
package com.dralatix.averoandroid.models;

public class PreviousCommentsData {
    /**
     * Field names start with a capital letter while the setter parameters are lower-case, so the
     * setters can assign without this. and no shadowing occurs.
     */
    private String Notif_Num;
    private String Comment_Text;
    private String Comment_Date;
    private String Notif_Type;
    private String Comment_By;

    public String getNotif_Num() {
        return Notif_Num;
    }

    public void setNotif_Num(String notif_Num) {
        Notif_Num = notif_Num;
    }

    public String getComment_Text() {
        return Comment_Text;
    }

    public void setComment_Text(String comment_Text) {
        Comment_Text = comment_Text;
    }

    public String getComment_Date() {
        return Comment_Date;
    }

    public void setComment_Date(String comment_Date) {
        Comment_Date = comment_Date;
    }

    public String getNotif_Type() {
        return Notif_Type;
    }

    public void setNotif_Type(String notif_Type) {
        Notif_Type = notif_Type;
    }

    public String getComment_By() {
        return Comment_By;
    }

    public void setComment_By(String comment_By) {
        Comment_By = comment_By;
    }


}
