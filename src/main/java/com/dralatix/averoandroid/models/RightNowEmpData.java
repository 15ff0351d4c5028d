/*
 * Holds one employee's current totals: gross, net, chks and cvrs, with the employee's name and id,
 * the business id and description, rvc, pos_id, date and open_flag. All twelve fields are Strings
 * stored exactly as set, so totals must be parsed by the caller before any arithmetic, and nothing
 * ties gross to net. toString lists all twelve fields in declaration order, which makes it usable
 * for logging a whole record.
 */
package com.dralatix.averoandroid.models;

public class RightNowEmpData {
    /**
     * Kept as text like the other totals, so an empty or non-numeric value is stored without
     * complaint.
     */
    private String gross;
    private String emp_name;
    private String emp_id;
    private String business_desc;
    private String business_id;
    private String rvc;
    private String pos_id;
    /**
     * Like gross, net is held unparsed; this class never derives one from the other.
     */
    private String net;
    private String chks;
    /**
     * The date is a free-form String, so its format is whatever the setter receives.
     */
    private String date;
    private String open_flag;
    private String cvrs;

    public String getGross() {
        return gross;
    }

    public void setGross(String gross) {
        this.gross = gross;
    }

    public String getEmp_name() {
        return emp_name;
    }

    public void setEmp_name(String emp_name) {
        this.emp_name = emp_name;
    }

    public String getEmp_id() {
        return emp_id;
    }

    public void setEmp_id(String emp_id) {
        this.emp_id = emp_id;
    }

    public String getBusiness_desc() {
        return business_desc;
    }

    public void setBusiness_desc(String business_desc) {
        this.business_desc = business_desc;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public String getRvc() {
        return rvc;
    }

    public void setRvc(String rvc) {
        this.rvc = rvc;
    }

    public String getPos_id() {
        return pos_id;
    }

    public void setPos_id(String pos_id) {
        this.pos_id = pos_id;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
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

    public String getOpen_flag() {
        return open_flag;
    }

    public void setOpen_flag(String open_flag) {
        this.open_flag = open_flag;
    }

    public String getCvrs() {
        return cvrs;
    }

    public void setCvrs(String cvrs) {
        this.cvrs = cvrs;
    }

    /**
     * Shows every field in declaration order; any new field has to be added here by hand to
     * appear.
     */
    @Override
    public String toString() {
        return "RightNowEmpData{" +
                "gross='" + gross + '\'' +
                ", emp_name='" + emp_name + '\'' +
                ", emp_id='" + emp_id + '\'' +
                ", business_desc='" + business_desc + '\'' +
                ", business_id='" + business_id + '\'' +
                ", rvc='" + rvc + '\'' +
                ", pos_id='" + pos_id + '\'' +
                ", net='" + net + '\'' +
                ", chks='" + chks + '\'' +
                ", date='" + date + '\'' +
                ", open_flag='" + open_flag + '\'' +
                ", cvrs='" + cvrs + '\'' +
                '}';
    }
}
