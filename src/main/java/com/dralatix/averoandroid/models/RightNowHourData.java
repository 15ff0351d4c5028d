/*
 * Holds the totals for one time slot: gross, net, chks, cvrs, the slot's time and trans_time,
 * min_order, rvc, date, open_flag and display_order, all as Strings. It also implements Comparator
 * over its own type, so any instance can order a list of slots by display_order read as a number.
 * The compared objects' own data is used, never the comparing instance's fields.
 */
package com.dralatix.averoandroid.models;

import java.util.Comparator;

public class RightNowHourData implements Comparator<RightNowHourData> {
    private String trans_time;
    private String time;
    private String gross;
    private String min_order;
    private String rvc;
    private String chks;
    private String date;
    private String cvrs;
    private String open_flag;
    private String net;
    /**
     * Kept as a String but read as a float by compare, so it sets the sort order.
     */
    private String display_order;

    public String getDisplay_order() {
        return display_order;
    }

    public void setDisplay_order(String display_order) {
        this.display_order = display_order;
    }

    public String getTrans_time() {
        return trans_time;
    }

    public void setTrans_time(String trans_time) {
        this.trans_time = trans_time;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGross() {
        return gross;
    }

    public void setGross(String gross) {
        this.gross = gross;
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

    public String getChks() {
        return chks;
    }

    public void setChks(String chks) {
        this.chks = chks;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCvrs() {
        return cvrs;
    }

    public void setCvrs(String cvrs) {
        this.cvrs = cvrs;
    }

    public String getOpen_flag() {
        return open_flag;
    }

    public void setOpen_flag(String open_flag) {
        this.open_flag = open_flag;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    /**
     * Lists all eleven fields, display_order included.
     */
    @Override
    public String toString() {
        return "RightNowHourData{" +
                "trans_time='" + trans_time + '\'' +
                ", time='" + time + '\'' +
                ", gross='" + gross + '\'' +
                ", min_order='" + min_order + '\'' +
                ", rvc='" + rvc + '\'' +
                ", chks='" + chks + '\'' +
                ", date='" + date + '\'' +
                ", cvrs='" + cvrs + '\'' +
                ", open_flag='" + open_flag + '\'' +
                ", net='" + net + '\'' +
                ", display_order='" + display_order + '\'' +
                '}';
    }

    /**
     * Compares display_order numerically, in ascending order: "2" against "10" gives -1, where
     * comparing the strings would put "10" first. Values such as "1.5" sort between 1 and 2.
     */
    @Override
    public int compare(RightNowHourData lhs, RightNowHourData rhs) {
        // Each comparison parses both values again, so for n slots a sort parses about n log n
        // times.
        try {
            if (Float.parseFloat(lhs.getDisplay_order()) > Float.parseFloat(rhs.getDisplay_order())) {
                return 1;
            } else if(Float.parseFloat(lhs.getDisplay_order()) < Float.parseFloat(rhs.getDisplay_order())){
                return -1;
            }else {
                return 0;
            }
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }
}
