/*
 * Holds one punch record for an employee: clock-in and clock-out values, an adjust flag for each
 * side, the in date, the job class and the regular and overtime hours. All nine values are kept as
 * Strings exactly as set, so minutes, hours and flags are neither parsed nor checked against each
 * other. PunchDetailsData gathers these records into a list.
 */
package com.dralatix.averoandroid.models;

public class PunchDetails {
    private String emp_name;
    /**
     * Clock values and their adjust flags come in pairs (clock_in_min with adjust_in_flag,
     * clock_out_min with adjust_out_flag), and each value is set on its own.
     */
    private String clock_in_min;
    private String adjust_in_flag;
    private String in_date;
    private String clock_out_min;
    private String adjust_out_flag;
    private String job_class;
    /**
     * Hours are held as text, so adding reg_hrs and ot_hrs needs parsing first.
     */
    private String reg_hrs;
    private String ot_hrs;

    public String getReg_hrs() {
        return reg_hrs;
    }

    public void setReg_hrs(String reg_hrs) {
        this.reg_hrs = reg_hrs;
    }

    public String getOt_hrs() {
        return ot_hrs;
    }

    public void setOt_hrs(String ot_hrs) {
        this.ot_hrs = ot_hrs;
    }

    public String getAdjust_in_flag() {
        return adjust_in_flag;
    }

    public void setAdjust_in_flag(String adjust_in_flag) {
        this.adjust_in_flag = adjust_in_flag;
    }

    public String getClock_in_min() {
        return clock_in_min;
    }

    public void setClock_in_min(String clock_in_min) {
        this.clock_in_min = clock_in_min;
    }

    public String getAdjust_out_flag() {
        return adjust_out_flag;
    }

    public void setAdjust_out_flag(String adjust_out_flag) {
        this.adjust_out_flag = adjust_out_flag;
    }

    public String getEmp_name() {
        return emp_name;
    }

    public void setEmp_name(String emp_name) {
        this.emp_name = emp_name;
    }

    public String getClock_out_min() {
        return clock_out_min;
    }

    public void setClock_out_min(String clock_out_min) {
        this.clock_out_min = clock_out_min;
    }

    public String getJob_class() {
        return job_class;
    }

    public void setJob_class(String job_class) {
        this.job_class = job_class;
    }

    public String getIn_date() {
        return in_date;
    }

    public void setIn_date(String in_date) {
        this.in_date = in_date;
    }
}
