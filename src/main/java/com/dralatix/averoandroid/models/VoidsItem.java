/*
 * Plain holder for one row of void counts: every value, counts included, is text set through its
 * own setter and returned unchanged by its getter, with no parsing or check.
 */
package com.dralatix.averoandroid.models;

/**
 * One void type's counts for a meal period and revenue center, per period (daily, weekly,
 * monthly, yearly). Counts are kept as the received text and stay null until set.
 */
public class VoidsItem {
    /**
     * voidsName, mealPeriod and revenueCenter are the row's labels; the four count fields carry
     * its figures.
     */
    private String voidsName;
    private String mealPeriod;
    private String revenueCenter;
    /**
     * Counts are stored as text, not numbers, so "3" and "03" are different strings here; a caller
     * comparing or summing them must parse first.
     */
    private String dailyCount;
    private String weeklyCount;
    private String monthlyCount;
    private String yearlyCount;

    public String getVoidsName() {
        return voidsName;
    }

    public void setVoidsName(String voidsName) {
        this.voidsName = voidsName;
    }

    public String getMealPeriod() {
        return mealPeriod;
    }

    public void setMealPeriod(String mealPeriod) {
        this.mealPeriod = mealPeriod;
    }

    public String getRevenueCenter() {
        return revenueCenter;
    }

    public void setRevenueCenter(String revenueCenter) {
        this.revenueCenter = revenueCenter;
    }

    /**
     * Returns the stored text unchanged, which is null if setDailyCount was never called or was
     * given null.
     */
    public String getDailyCount() {
        return dailyCount;
    }

    public void setDailyCount(String dailyCount) {
        this.dailyCount = dailyCount;
    }

    public String getWeeklyCount() {
        return weeklyCount;
    }

    public void setWeeklyCount(String weeklyCount) {
        this.weeklyCount = weeklyCount;
    }

    public String getMonthlyCount() {
        return monthlyCount;
    }

    public void setMonthlyCount(String monthlyCount) {
        this.monthlyCount = monthlyCount;
    }

    public String getYearlyCount() {
        return yearlyCount;
    }

    public void setYearlyCount(String yearlyCount) {
        this.yearlyCount = yearlyCount;
    }
}
