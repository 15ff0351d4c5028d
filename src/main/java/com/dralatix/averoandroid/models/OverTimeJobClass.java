/*
 * Holds overtime figures for one job class, identified by jobClassId and jobClassDesc. It keeps
 * two parallel sets of three values, one under the cw_ prefix and one under the l5w_ prefix, each
 * with a pay value and two percentage values. Every value is stored and returned as a String,
 * unparsed and unchecked, so any numeric handling falls to the caller.
 */
package com.dralatix.averoandroid.models;

public class OverTimeJobClass {
    /**
     * The cw_ trio of pay, labor percent and gross percent has the same shape as the l5w_ trio
     * below, so a change to one set usually needs the same change to the other.
     */
    private String cw_ot_pay;
    private String cw_ot_perc_labor;
    private String cw_ot_perc_gross;

    private String l5w_ot_pay;
    private String l5w_ot_perc_labor;
    private String l5w_ot_perc_gross;

    private String jobClassDesc;
    private String jobClassId;

    public String getCw_ot_pay() {
        return cw_ot_pay;
    }

    public void setCw_ot_pay(String cw_ot_pay) {
        this.cw_ot_pay = cw_ot_pay;
    }

    public String getCw_ot_perc_labor() {
        return cw_ot_perc_labor;
    }

    public void setCw_ot_perc_labor(String cw_ot_perc_labor) {
        this.cw_ot_perc_labor = cw_ot_perc_labor;
    }

    public String getCw_ot_perc_gross() {
        return cw_ot_perc_gross;
    }

    public void setCw_ot_perc_gross(String cw_ot_perc_gross) {
        this.cw_ot_perc_gross = cw_ot_perc_gross;
    }

    public String getL5w_ot_pay() {
        return l5w_ot_pay;
    }

    public void setL5w_ot_pay(String l5w_ot_pay) {
        this.l5w_ot_pay = l5w_ot_pay;
    }

    public String getL5w_ot_perc_labor() {
        return l5w_ot_perc_labor;
    }

    public void setL5w_ot_perc_labor(String l5w_ot_perc_labor) {
        this.l5w_ot_perc_labor = l5w_ot_perc_labor;
    }

    public String getL5w_ot_perc_gross() {
        return l5w_ot_perc_gross;
    }

    public void setL5w_ot_perc_gross(String l5w_ot_perc_gross) {
        this.l5w_ot_perc_gross = l5w_ot_perc_gross;
    }

    public String getJobClassDesc() {
        return jobClassDesc;
    }

    public void setJobClassDesc(String jobClassDesc) {
        this.jobClassDesc = jobClassDesc;
    }

    public String getJobClassId() {
        return jobClassId;
    }

    public void setJobClassId(String jobClassId) {
        this.jobClassId = jobClassId;
    }
}
