/*
 * Carries one result set of today's check data: category rows, check rows and a separate list of
 * check rows for a popup, plus the two time strings fTime and pTime and two boolean flags. The
 * lists start empty and the flags start false, and every setter replaces the stored reference
 * rather than copying it. The class only stores values; the flags change only when a caller sets
 * them.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

public class TodaysCheckResultData {
    private String fTime;
    private String pTime;
    private List<RTCategoryData> rt_category_data = new ArrayList<>();
    private List<RTCheckData> rt_check_data = new ArrayList<>();
    /**
     * Kept apart from rt_check_data, so filling or clearing one list does not touch the other
     * unless a caller sets both to the same list.
     */
    private List<RTCheckData> rt_check_popup_data = new ArrayList<>();
    private boolean isUpdateTodaysCheckResultViaApi;

    public List<RTCheckData> getRt_check_popup_data() {
        return rt_check_popup_data;
    }

    public void setRt_check_popup_data(List<RTCheckData> rt_check_popup_data) {
        this.rt_check_popup_data = rt_check_popup_data;
    }

    public List<RTCategoryData> getRt_category_data() {
        return rt_category_data;
    }

    public boolean isUpdateTodaysCheckResultViaApi() {
        return isUpdateTodaysCheckResultViaApi;
    }

    public void setUpdateTodaysCheckResultViaApi(boolean updateTodaysCheckResultViaApi) {
        isUpdateTodaysCheckResultViaApi = updateTodaysCheckResultViaApi;
    }


    public boolean isUpdateGraph() {
        return isUpdateGraph;
    }

    public void setUpdateGraph(boolean updateGraph) {
        isUpdateGraph = updateGraph;
    }

    /**
     * Declared after its accessors; like every boolean field it is false until setUpdateGraph is
     * called.
     */
    private boolean isUpdateGraph;

    public void setRt_category_data(List<RTCategoryData> rt_category_data) {
        this.rt_category_data = rt_category_data;
    }

    public List<RTCheckData> getRt_check_data() {
        return rt_check_data;
    }

    public void setRt_check_data(List<RTCheckData> rt_check_data) {
        this.rt_check_data = rt_check_data;
    }

    public String getfTime() {
        return fTime;
    }

    public void setfTime(String fTime) {
        this.fTime = fTime;
    }

    public String getpTime() {
        return pTime;
    }

    public void setpTime(String pTime) {
        this.pTime = pTime;
    }
}
