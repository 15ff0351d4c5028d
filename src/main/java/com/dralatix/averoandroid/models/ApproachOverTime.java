/*
 * Holds one row of text values (emp_name, ot_dot, tc_emp_id, rnk, hrs_to_ot, ot_hrs and
 * reg_emp_rate) with a getter and setter for each. Nothing is parsed or checked, so callers
 * convert any numbers themselves.
 */
package com.dralatix.averoandroid.models;

public class ApproachOverTime {
	private String emp_name;
    private String ot_dot;
    private String tc_emp_id;
    private String rnk;
    private String hrs_to_ot;
	private String ot_hrs;

	/**
	 * Kept as a String like the other fields, so empty or non-numeric text is stored as it is and
	 * fails only where a caller parses it.
	 */
	private String reg_emp_rate;

	public String getReg_emp_rate() {
		return reg_emp_rate;
	}

	public void setReg_emp_rate(String reg_emp_rate) {
		this.reg_emp_rate = reg_emp_rate;
	}

	public String getOt_hrs() {
		return ot_hrs;
	}

	public void setOt_hrs(String ot_hrs) {
		this.ot_hrs = ot_hrs;
	}

	public String getEmp_name() {
        return emp_name;
    }

    public void setEmp_name(String emp_name) {
        this.emp_name = emp_name;
    }

    public String getOt_dot() {
        return ot_dot;
    }

    public void setOt_dot(String ot_dot) {
        this.ot_dot = ot_dot;
    }

    public String getTc_emp_id() {
        return tc_emp_id;
    }

    public void setTc_emp_id(String tc_emp_id) {
        this.tc_emp_id = tc_emp_id;
    }

    public String getRnk() {
        return rnk;
    }

    public void setRnk(String rnk) {
        this.rnk = rnk;
    }

    public String getHrs_to_ot() {
        return hrs_to_ot;
    }

    public void setHrs_to_ot(String hrs_to_ot) {
        this.hrs_to_ot = hrs_to_ot;
    }

}
