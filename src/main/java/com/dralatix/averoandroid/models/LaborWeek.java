/*
 * Describes one week of labor figures: a date string, gross and net values for four spans (daily,
 * weekly, monthly, yearly), and a list of LaborCategory groups beneath it. All values are plain
 * text with getters and setters, and nothing is parsed or derived.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;

public class LaborWeek {

    /**
     * The date and the eight figures are package-private Strings, null until set. No net value is
     * computed from a gross value; each is stored exactly as given.
     */
    String date,
            dailyGross,
            weeklyGross,
            monthlyGross,
            yearlyGross,
            dailyNet,
            weeklyNet,
            monthlyNet,
            yearlyNet;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDailyGross() {
        return dailyGross;
    }

    public void setDailyGross(String dailyGross) {
        this.dailyGross = dailyGross;
    }

    public String getWeeklyGross() {
        return weeklyGross;
    }

    public void setWeeklyGross(String weeklyGross) {
        this.weeklyGross = weeklyGross;
    }

    public String getMonthlyGross() {
        return monthlyGross;
    }

    public void setMonthlyGross(String monthlyGross) {
        this.monthlyGross = monthlyGross;
    }

    public String getYearlyGross() {
        return yearlyGross;
    }

    public void setYearlyGross(String yearlyGross) {
        this.yearlyGross = yearlyGross;
    }

    /**
     * The net accessors follow the same span order as the gross ones.
     */
    public String getDailyNet() {
        return dailyNet;
    }

    public void setDailyNet(String dailyNet) {
        this.dailyNet = dailyNet;
    }

    public String getWeeklyNet() {
        return weeklyNet;
    }

    public void setWeeklyNet(String weeklyNet) {
        this.weeklyNet = weeklyNet;
    }

    public String getMonthlyNet() {
        return monthlyNet;
    }

    public void setMonthlyNet(String monthlyNet) {
        this.monthlyNet = monthlyNet;
    }

    public String getYearlyNet() {
        return yearlyNet;
    }

    public void setYearlyNet(String yearlyNet) {
        this.yearlyNet = yearlyNet;
    }

    /**
     * The laborCategories field is declared below these accessors. The getter returns the stored
     * list itself, so changes made through it show up in this object.
     */
    public ArrayList<LaborCategory> getLaborCategories() {
        return laborCategories;
    }

    public void setLaborCategories(ArrayList<LaborCategory> laborCategories) {
        this.laborCategories = laborCategories;
    }

    ArrayList<LaborCategory> laborCategories;

    /**
     * The constructor starts laborCategories as an empty ArrayList so it can be filled directly.
     */
    public LaborWeek() {
        this.laborCategories = new ArrayList<LaborCategory>();
    }
}
