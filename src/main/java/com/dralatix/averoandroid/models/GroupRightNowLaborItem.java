/*
 * Carries one business's labor snapshot row (hours, pay, active employee counts, weather and
 * events) as raw strings. It resolves the row against the businesses in AveroApplication.user the
 * same way GroupRightNowItem does. containsId provides the whole-token test that both classes'
 * belongsToGroup methods use to check a type id against a list of segment type ids. No field is
 * parsed here; converting the numeric strings is left to callers.
 */
package com.dralatix.averoandroid.models;

import com.dralatix.averoandroid.AveroApplication;

import java.util.regex.Pattern;

public class GroupRightNowLaborItem {
    private String business_id;
    private String date;
    private String rvc_desc;
    private String open_flag;
    private String reghours;
    private String ovthours;
    private String regpay;
    private String ovtpay;
    private String active_reg_emp_cnt;
    private  String active_ovt_emp_cnt;
    private String hitemp;
    private String holiday;
    private String image_desc;
    private String lowtemp;
    private String sky_event_id;
    private String user_events;

    public String getHitemp() {
        return hitemp;
    }

    public void setHitemp(String hitemp) {
        this.hitemp = hitemp;
    }

    public String getHoliday() {
        return holiday;
    }

    public void setHoliday(String holiday) {
        this.holiday = holiday;
    }

    public String getImage_desc() {
        return image_desc;
    }

    public void setImage_desc(String image_desc) {
        this.image_desc = image_desc;
    }

    public String getLowtemp() {
        return lowtemp;
    }

    public void setLowtemp(String lowtemp) {
        this.lowtemp = lowtemp;
    }

    public String getSky_event_id() {
        return sky_event_id;
    }

    public void setSky_event_id(String sky_event_id) {
        this.sky_event_id = sky_event_id;
    }

    public String getUser_events() {
        return user_events;
    }

    public void setUser_events(String user_events) {
        this.user_events = user_events;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRvc_desc() {
        return rvc_desc;
    }

    public void setRvc_desc(String rvc_desc) {
        this.rvc_desc = rvc_desc;
    }

    public String getOpen_flag() {
        return open_flag;
    }

    public void setOpen_flag(String open_flag) {
        this.open_flag = open_flag;
    }

    public String getReghours() {
        return reghours;
    }

    public void setReghours(String reghours) {
        this.reghours = reghours;
    }

    public String getOvthours() {
        return ovthours;
    }

    public void setOvthours(String ovthours) {
        this.ovthours = ovthours;
    }

    public String getRegpay() {
        return regpay;
    }

    public void setRegpay(String regpay) {
        this.regpay = regpay;
    }

    public String getOvtpay() {
        return ovtpay;
    }

    public void setOvtpay(String ovtpay) {
        this.ovtpay = ovtpay;
    }

    public String getActive_reg_emp_cnt() {
        return active_reg_emp_cnt;
    }

    public void setActive_reg_emp_cnt(String active_reg_emp_cnt) {
        this.active_reg_emp_cnt = active_reg_emp_cnt;
    }

    public String getActive_ovt_emp_cnt() {
        return active_ovt_emp_cnt;
    }

    public void setActive_ovt_emp_cnt(String active_ovt_emp_cnt) {
        this.active_ovt_emp_cnt = active_ovt_emp_cnt;
    }

    /**
     * Linear scan for the first business whose id equals business_id; returns null if business_id
     * is null or nothing matches.
     */
    public String getBusinessName() {
        String bName = null;
        if (business_id != null) {
            for (Business bObj : AveroApplication.user.getBusinesses()) {
                if (bObj.getId().equals(business_id)) {
                    bName = bObj.getName();
                    break;
                }
            }
        }
        return bName;
    }
    /**
     * Same scan, returning the matched business's currency or null.
     */
    public String getBusinessCurrency() {
        String currency = null;
        if (business_id != null) {
            for (Business bObj : AveroApplication.user.getBusinesses()) {
                if (bObj.getId().equals(business_id)) {
                    currency = bObj.getCurrency();
                    break;
                }
            }
        }
        return currency;
    }

    /**
     * Returns true once any attribute of the business with this id has id attrId and a type id
     * found in segTypeIds. The flag stays true after the break, which exits only the attribute
     * loop.
     */
    public boolean belongsToGroup(String attrId, String segTypeIds) {
        boolean belongsToGroup = false;
        for (Business bObj : AveroApplication.user.getBusinesses()) {
            if (bObj.getId().equals(business_id)) {
                for (Attribute attrObj : bObj.getAttributes()) {
                    // Attributes without an id are skipped.
                    if (attrObj.getId() != null) {
                        if (attrObj.getId().equals(attrId)) {
                            // The type id must appear as a whole entry, so "2" does not match
                            // within "12".
                            if ((attrObj.getTypeId() != null) && containsId(segTypeIds, attrObj.getTypeId())) {
                                belongsToGroup = true;
                                break;
                            }
                        }
                    }
                }

            }
        }
        return belongsToGroup;
    }

    /**
     * Matches id literally, since Pattern.quote escapes regex characters, and requires it to sit
     * at the start or end of ids or next to a character other than an ASCII letter or digit. With
     * ids "3,12" and id "2", the 2 is preceded by 1, so it fails, while id "12" matches. Commas,
     * spaces, underscores or any other such character can act as separators.
     */
    static boolean containsId(String ids, String id) {
        // find() searches anywhere in ids instead of requiring the whole string to match.
        return Pattern.compile("(^|[^A-Za-z0-9])" + Pattern.quote(id) + "($|[^A-Za-z0-9])")
                .matcher(ids).find();
    }
}
