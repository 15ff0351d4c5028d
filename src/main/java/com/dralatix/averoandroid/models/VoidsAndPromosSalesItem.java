/*
 * A plain data holder: each field has its own setter, no setter changes another field, and no
 * method checks or converts a value, so the object holds exactly what the last calls gave it.
 */
package com.dralatix.averoandroid.models;

/**
 * Gross and net sales of a meal period and revenue center, per period (daily, weekly, monthly,
 * yearly), against which voids and promos are compared. Amounts are kept as the received text and
 * stay null until set.
 */
public class VoidsAndPromosSalesItem {
    /**
     * mealPeriod and revenueCenter label the row; like the amounts they are free text and are not
     * checked here.
     */
    private String mealPeriod;
    private String revenueCenter;
    /**
     * The gross and net fields pair up by period, daily with daily and so on; each is set on its
     * own, so a partly filled row keeps null in the fields not yet set.
     */
    private String dailyGross;
    private String weeklyGross;
    private String monthlyGross;
    private String yearlyGross;
    private String dailyNet;
    private String weeklyNet;
    private String monthlyNet;
    private String yearlyNet;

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
     * Returns the stored text unchanged; a caller that needs a number must parse it and handle
     * null itself.
     */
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

    public void setYearlyGross(String yearlyGross) {
        this.yearlyGross = yearlyGross;
    }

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

    public void setYearlyNet(String yearlyNet) {
        this.yearlyNet = yearlyNet;
    }
}
