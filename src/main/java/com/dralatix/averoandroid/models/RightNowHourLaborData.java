/*
 * Holds one row of hourly labor figures, with every value kept as a String, and serves as its own
 * Comparator so that a list of rows can be sorted by display_order. Only compare parses anything:
 * it reads display_order as a float on both sides. equals and hashCode work over all eleven fields
 * as raw strings. Because of that split, two rows with the same display_order but different pay or
 * counts compare as 0 yet are not equal.
 */
package com.dralatix.averoandroid.models;

import java.util.Comparator;

/**
 * Any instance can be passed as the Comparator, because compare reads only its two arguments and
 * never this object's fields.
 */
public class RightNowHourLaborData implements Comparator<RightNowHourLaborData>{
    private String time;
    private String reg_pay;
    private String min_order;
    private String rvc;
    private String date;
    private String open_flag;
    private String ovt_pay;
    private String ovt_emp_cnt;
    private String dtype;
    private String reg_emp_cnt;
    public String getDisplay_order() {
        return display_order;
    }
    public void setDisplay_order(String display_order) {
        this.display_order = display_order;
    }

    /**
     * This is the sort key for compare, and it must hold text that Float.parseFloat accepts, such
     * as "3" or "2.5", or sorting throws.
     */
    private String display_order;



    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getReg_pay() {
        return reg_pay;
    }

    public void setReg_pay(String reg_pay) {
        this.reg_pay = reg_pay;
    }

    public String getMin_order() {
        return min_order;
    }

    public void setMin_order(String min_order) {
        this.min_order = min_order;
    }

    public String getRvc() {
        return rvc;
    }

    public void setRvc(String rvc) {
        this.rvc = rvc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getOpen_flag() {
        return open_flag;
    }

    public void setOpen_flag(String open_flag) {
        this.open_flag = open_flag;
    }

    public String getOvt_pay() {
        return ovt_pay;
    }

    public void setOvt_pay(String ovt_pay) {
        this.ovt_pay = ovt_pay;
    }

    public String getOvt_emp_cnt() {
        return ovt_emp_cnt;
    }

    public void setOvt_emp_cnt(String ovt_emp_cnt) {
        this.ovt_emp_cnt = ovt_emp_cnt;
    }

    public String getDtype() {
        return dtype;
    }

    public void setDtype(String dtype) {
        this.dtype = dtype;
    }

    public String getReg_emp_cnt() {
        return reg_emp_cnt;
    }

    public void setReg_emp_cnt(String reg_emp_cnt) {
        this.reg_emp_cnt = reg_emp_cnt;
    }

    /**
     * Rows are ordered ascending by numeric value, not by text: "2" against "10" parses to 2.0 and
     * 10.0 and returns -1, while string order would put "10" first. A null display_order throws
     * NullPointerException and non-numeric text throws NumberFormatException from
     * Float.parseFloat, so every row in a sorted list needs a parseable value.
     */
    @Override
    public int compare(RightNowHourLaborData lhs, RightNowHourLaborData rhs) {
        if(Float.parseFloat(lhs.getDisplay_order())>Float.parseFloat(rhs.getDisplay_order())){
            return 1;
        }else if(Float.parseFloat(lhs.getDisplay_order())<Float.parseFloat(rhs.getDisplay_order())){
            return -1;
        }
        return 0;
    }
    /**
     * Lists every field including display_order, quoting each value; a null field prints as null
     * inside the quotes.
     */
    @Override
    public String toString() {
        return "RightNowHourLaborData{" +
                "time='" + time + '\'' +
                ", reg_pay='" + reg_pay + '\'' +
                ", min_order='" + min_order + '\'' +
                ", rvc='" + rvc + '\'' +
                ", date='" + date + '\'' +
                ", open_flag='" + open_flag + '\'' +
                ", ovt_pay='" + ovt_pay + '\'' +
                ", ovt_emp_cnt='" + ovt_emp_cnt + '\'' +
                ", dtype='" + dtype + '\'' +
                ", reg_emp_cnt='" + reg_emp_cnt + '\'' +
                ", display_order='" + display_order + '\'' +
                '}';
    }

    /**
     * Compares all eleven fields with String.equals, counting two nulls as a match. It requires
     * exactly the same class, so a subclass instance never equals a base instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RightNowHourLaborData that = (RightNowHourLaborData) o;

        if (time != null ? !time.equals(that.time) : that.time != null) return false;
        if (reg_pay != null ? !reg_pay.equals(that.reg_pay) : that.reg_pay != null)
            return false;
        if (min_order != null ? !min_order.equals(that.min_order) : that.min_order != null)
            return false;
        if (rvc != null ? !rvc.equals(that.rvc) : that.rvc != null) return false;
        if (date != null ? !date.equals(that.date) : that.date != null) return false;
        if (open_flag != null ? !open_flag.equals(that.open_flag) : that.open_flag != null)
            return false;
        if (ovt_pay != null ? !ovt_pay.equals(that.ovt_pay) : that.ovt_pay != null)
            return false;
        if (ovt_emp_cnt != null ? !ovt_emp_cnt.equals(that.ovt_emp_cnt) : that.ovt_emp_cnt != null)
            return false;
        if (dtype != null ? !dtype.equals(that.dtype) : that.dtype != null) return false;
        if (reg_emp_cnt != null ? !reg_emp_cnt.equals(that.reg_emp_cnt) : that.reg_emp_cnt != null)
            return false;
        return display_order != null ? display_order.equals(that.display_order) : that.display_order == null;
    }

    /**
     * Folds the same eleven fields as equals using the multiplier 31, with a null field adding 0,
     * so objects that are equal under equals always get the same hash.
     */
    @Override
    public int hashCode() {
        int result = time != null ? time.hashCode() : 0;
        result = 31 * result + (reg_pay != null ? reg_pay.hashCode() : 0);
        result = 31 * result + (min_order != null ? min_order.hashCode() : 0);
        result = 31 * result + (rvc != null ? rvc.hashCode() : 0);
        result = 31 * result + (date != null ? date.hashCode() : 0);
        result = 31 * result + (open_flag != null ? open_flag.hashCode() : 0);
        result = 31 * result + (ovt_pay != null ? ovt_pay.hashCode() : 0);
        result = 31 * result + (ovt_emp_cnt != null ? ovt_emp_cnt.hashCode() : 0);
        result = 31 * result + (dtype != null ? dtype.hashCode() : 0);
        result = 31 * result + (reg_emp_cnt != null ? reg_emp_cnt.hashCode() : 0);
        result = 31 * result + (display_order != null ? display_order.hashCode() : 0);
        return result;
    }
}
