/*
 * Carries one notification record as text fields plus a boolean read flag, each with its own
 * getter and setter. No value is parsed, checked or derived, so dates, counts and ids come back
 * exactly as they were set.
 */
package com.dralatix.averoandroid.models;

public class NotificationData {

    /**
     * Nineteen private Strings that mix naming styles (Notification_Desc, is_historical, sentDate,
     * check_num), all null until set. Some numeric-looking fields, such as Overstaff_Count and
     * Table_Num, are still held as text.
     */
    private String
            Notification_Type_Desc,
            Notification_Desc,
            Business_Num,
            is_historical,
            User_Id,
            Overstaff_Count,
            Notification_Num,
            Promotion_Type,
            Read_By,
            Business_Day,
            Table_Num,
            Jobclass_Num,
            View_Num,
            task_Num,
            Notif_Title,
            sentDate,
            check_num,
            job_description,
            time;

    /**
     * isRead is a real boolean that defaults to false, unlike the String is_historical. Its setter
     * is named setIsRead while its getter is isRead().
     */
    private boolean isRead;

    public boolean isRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public String getNotification_Type_Desc() {
        return Notification_Type_Desc;
    }

    public void setNotification_Type_Desc(String notification_Type_Desc) {
        Notification_Type_Desc = notification_Type_Desc;
    }

    public String getNotification_Desc() {
        return Notification_Desc;
    }

    public void setNotification_Desc(String notification_Desc) {
        Notification_Desc = notification_Desc;
    }

    public String getBusiness_Num() {
        return Business_Num;
    }

    public void setBusiness_Num(String business_Num) {
        Business_Num = business_Num;
    }

    /**
     * These accessors keep the field's lower-case name, giving getis_historical and
     * setis_historical.
     */
    public String getis_historical() {
        return is_historical;
    }

    public void setis_historical(String is_historical) {
        this.is_historical = is_historical;
    }

    public String getUser_Id() {
        return User_Id;
    }

    public void setUser_Id(String user_Id) {
        User_Id = user_Id;
    }

    public String getOverstaff_Count() {
        return Overstaff_Count;
    }

    public void setOverstaff_Count(String overstaff_Count) {
        Overstaff_Count = overstaff_Count;
    }

    public String getNotification_Num() {
        return Notification_Num;
    }

    public void setNotification_Num(String notification_Num) {
        Notification_Num = notification_Num;
    }

    public String getPromotion_Type() {
        return Promotion_Type;
    }

    public void setPromotion_Type(String promotion_Type) {
        Promotion_Type = promotion_Type;
    }

    public String getRead_By() {
        return Read_By;
    }

    public void setRead_By(String read_By) {
        Read_By = read_By;
    }

    public String getBusiness_Day() {
        return Business_Day;
    }

    /**
     * sentDate has a getter but no setter in this class, so only code that writes the field
     * directly can give it a value.
     */
    public String getSentDate() { return sentDate; }

    public void setBusiness_Day(String business_Day) {
        Business_Day = business_Day;
    }

    public String getTable_Num() {
        return Table_Num;
    }

    public void setTable_Num(String table_Num) {
        Table_Num = table_Num;
    }

    public String getJobclass_Num() {
        return Jobclass_Num;
    }

    public void setJobclass_Num(String jobclass_Num) {
        Jobclass_Num = jobclass_Num;
    }

    public String getView_Num() {
        return View_Num;
    }

    public void setView_Num(String view_Num) {
        View_Num = view_Num;
    }

    /**
     * The accessor names use a lower-case "num" (setTask_num, getTask_num), while the field they
     * reach is task_Num.
     */
    public void setTask_num(String task_Num) {
        this.task_Num = task_Num;
    }

    public String getTask_num() {
        return task_Num;
    }

    public String getNotif_Title() {
        return Notif_Title;
    }

    public void setNotif_Title(String notif_Title) {
        Notif_Title = notif_Title;
    }

    /**
     * check_num, job_description and time use plain lower-case names, and their accessors follow
     * them exactly.
     */
    public String getCheck_num() {
        return check_num;
    }

    public void setCheck_num(String check_num) {
        this.check_num = check_num;
    }

    public String getJob_description() {
        return job_description;
    }

    public void setJob_description(String job_description) {
        this.job_description = job_description;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
