/*
 * Holds one set of voids-and-promos results: sales, promo and void item lists, four day strings
 * for yearly, daily, weekly and monthly periods, and two update flags. The lists start empty, and
 * every setter stores the given list itself rather than a copy, so a list obtained from a getter
 * stays linked to this object until a setter replaces it. The day strings start null and the flags
 * start false; nothing here computes or validates them.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;

public class VoidsAndPromos {
    /**
     * Declared as ArrayList rather than List, so setters accept only ArrayList instances and
     * getters expose ArrayList-specific methods.
     */
    private ArrayList<VoidsAndPromosSalesItem> salesItems = new ArrayList<>();
    private ArrayList<PromosItem> promosItems = new ArrayList<>();
    private ArrayList<VoidsItem> voidsItems = new ArrayList<>();
    private String yearlyDays;
    private String dailyDays;
    private String weeklyDays;
    private String monthlyDays;
    /**
     * Both flags stay false until a caller sets them; no method in this class sets them.
     */
    private boolean updateVoidsAndPromosViaApi;
    private boolean updateGraph;

    public ArrayList<VoidsItem> getVoidsItems() {
        return voidsItems;
    }

    public void setVoidsItems(ArrayList<VoidsItem> voidsItems) {
        this.voidsItems = voidsItems;
    }

    public ArrayList<VoidsAndPromosSalesItem> getSalesItems() {
        return salesItems;
    }

    public void setSalesItems(ArrayList<VoidsAndPromosSalesItem> salesItems) {
        this.salesItems = salesItems;
    }

    public ArrayList<PromosItem> getPromosItems() {
        return promosItems;
    }

    public void setPromosItems(ArrayList<PromosItem> promosItems) {
        this.promosItems = promosItems;
    }

    public String getYearlyDays() {
        return yearlyDays;
    }

    public void setYearlyDays(String yearlyDays) {
        this.yearlyDays = yearlyDays;
    }

    public String getDailyDays() {
        return dailyDays;
    }

    public void setDailyDays(String dailyDays) {
        this.dailyDays = dailyDays;
    }

    public String getWeeklyDays() {
        return weeklyDays;
    }

    public void setWeeklyDays(String weeklyDays) {
        this.weeklyDays = weeklyDays;
    }

    public String getMonthlyDays() {
        return monthlyDays;
    }

    public void setMonthlyDays(String monthlyDays) {
        this.monthlyDays = monthlyDays;
    }

    public boolean isUpdateVoidsAndPromosViaApi() {
        return updateVoidsAndPromosViaApi;
    }

    public void setUpdateVoidsAndPromosViaApi(boolean updateVoidsAndPromosViaApi) {
        this.updateVoidsAndPromosViaApi = updateVoidsAndPromosViaApi;
    }

    public boolean isUpdateGraph() {
        return updateGraph;
    }

    public void setUpdateGraph(boolean updateGraph) {
        this.updateGraph = updateGraph;
    }
}
