/*
 * Carries one promotion row as seven text fields behind getters and setters, with no parsing,
 * totalling or checks of its own.
 */
package com.dralatix.averoandroid.models;

/**
 * One promotion's amounts for a meal period and revenue center, per period (daily, weekly,
 * monthly, yearly). Amounts are kept as the received text and stay null until set.
 */
public class PromosItem {
    private String promosName;
    /**
     * When these hold names, Business.getMealPeriodIdByName and getRevenueCenterIdByName give the
     * matching id, or null when no name matches exactly.
     */
    private String mealPeriod;
    private String revenueCenter;
    /**
     * The four period amounts are separate texts; this class does not relate daily, weekly,
     * monthly and yearly to each other, and each must be parsed by the caller, where null or blank
     * text makes Double.parseDouble throw.
     */
    private String dailyAmount;
    private String weeklyAmount;
    private String monthlyAmount;
    private String yearlyAmount;

    public String getPromosName() {
        return promosName;
    }

    public void setPromosName(String promosName) {
        this.promosName = promosName;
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

    public String getDailyAmount() {
        return dailyAmount;
    }

    public void setDailyAmount(String dailyAmount) {
        this.dailyAmount = dailyAmount;
    }

    public String getWeeklyAmount() {
        return weeklyAmount;
    }

    public void setWeeklyAmount(String weeklyAmount) {
        this.weeklyAmount = weeklyAmount;
    }

    public String getMonthlyAmount() {
        return monthlyAmount;
    }

    public void setMonthlyAmount(String monthlyAmount) {
        this.monthlyAmount = monthlyAmount;
    }

    public String getYearlyAmount() {
        return yearlyAmount;
    }

    public void setYearlyAmount(String yearlyAmount) {
        this.yearlyAmount = yearlyAmount;
    }
}
