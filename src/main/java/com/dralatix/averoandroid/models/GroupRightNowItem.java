/*
 * Carries one business's sales snapshot row as strings and resolves its business name, currency
 * and group membership against the logged-in user's businesses in AveroApplication.user. Each
 * lookup is a linear scan that matches getId() against business_id, so the result reflects
 * whatever that business list holds at call time. An instance also serves as a comparator that
 * orders rows by numeric business id.
 */
package com.dralatix.averoandroid.models;

import com.dralatix.averoandroid.AveroApplication;

import java.util.Comparator;

public class GroupRightNowItem  implements Comparator<GroupRightNowItem> {

   private String business_id;
    private String date;
    private String rvc_desc;
    private String open_flag;
    private String gross;
    private String net;
    private String cvrs;
    private String chks;
    private String last_trans_time;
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

    public String getGross() {
        return gross;
    }

    public void setGross(String gross) {
        this.gross = gross;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getCvrs() {
        return cvrs;
    }

    public void setCvrs(String cvrs) {
        this.cvrs = cvrs;
    }

    public String getChks() {
        return chks;
    }

    public void setChks(String chks) {
        this.chks = chks;
    }

    public String getLast_trans_time() {
        return last_trans_time;
    }

    public void setLast_trans_time(String last_trans_time) {
        this.last_trans_time = last_trans_time;
    }

    /**
     * Returns the name of the first business whose id equals business_id, or null when business_id
     * is null or no business matches.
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
     * Same scan as getBusinessName, returning the currency of the first match or null.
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
     * Returns true when the matching business has an attribute with id attrId whose type id is
     * listed in segTypeIds, using the whole-token rule in GroupRightNowLaborItem.containsId so
     * both item classes match alike. With business_id null, equals(null) is false for every
     * business, so the result is false.
     */
    public boolean belongsToGroup(String attrId, String segTypeIds) {
        boolean belongsToGroup = false;
        for (Business bObj : AveroApplication.user.getBusinesses()) {
            if (bObj.getId().equals(business_id)) {
                // Attributes whose id is null are skipped rather than compared.
                for (Attribute attrObj : bObj.getAttributes()) {
                    if (attrObj.getId() != null) {
                        if (attrObj.getId().equals(attrId)) {
                            // The type id must occur as a whole token, so a type id of
                            // "2" does not match within "12".
                            if ((attrObj.getTypeId() != null) && (GroupRightNowLaborItem.containsId(segTypeIds, attrObj.getTypeId()))) {
                                belongsToGroup = true;
                                // This break leaves only the attribute loop; the outer loop keeps
                                // scanning businesses, but nothing resets the flag to false.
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
     * Prints the core sales fields only; the weather, holiday and event fields are left out.
     */
    @Override
    public String toString() {
        return "GroupRightNowItem{" +
                "business_id='" + business_id + '\'' +
                ", date='" + date + '\'' +
                ", rvc_desc='" + rvc_desc + '\'' +
                ", open_flag='" + open_flag + '\'' +
                ", gross='" + gross + '\'' +
                ", net='" + net + '\'' +
                ", cvrs='" + cvrs + '\'' +
                ", chks='" + chks + '\'' +
                ", last_trans_time='" + last_trans_time + '\'' +
                '}';
    }

    /**
     * Parses both ids as floats so that ordering is numeric: "9" sorts before "10", the reverse of
     * a string comparison.
     */
    @Override
    public int compare(GroupRightNowItem lhs, GroupRightNowItem rhs) {
        try {
            if (Float.parseFloat(lhs.getBusiness_id()) > Float.parseFloat(rhs.getBusiness_id()))
                return 1;
            else if (Float.parseFloat(lhs.getBusiness_id()) < Float.parseFloat(rhs.getBusiness_id()))
                return -1;
            else
                return 0;
        } catch (Exception e) {
            // A null or non-numeric id makes parseFloat throw, and the pair is then reported as
            // equal after the stack trace is logged.
            e.printStackTrace();
            return 0;
        }
    }
}
