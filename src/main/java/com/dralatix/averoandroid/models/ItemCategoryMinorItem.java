/*
 * Carries one row of text values: a meal period, a revenue center, and gross and promo figures for
 * four spans (daily, weekly, monthly, yearly), each with a plain getter and setter. Nothing is
 * parsed, checked or formatted, so every value comes back exactly as it was set.
 */
package com.dralatix.averoandroid.models;

public class ItemCategoryMinorItem {
    /**
     * The gross figures are Strings, so any number format, currency sign or blank text passes
     * through unchanged. Every field is null until its setter runs.
     */
    private String mealPeriod,revenueCenter, dailyGross, weeklyGross, monthlyGross, yearlyGross;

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
     * The promo fields mirror the four gross spans. They are declared after the gross accessors
     * but behave the same way.
     */
    private String dailyPromos, weeklyPromos, monthlyPromos, yearlyPromos;

    /**
     * The empty constructor leaves every field null, so readers must allow for values that were
     * never set.
     */
    public ItemCategoryMinorItem() {

    }

    public String getDailyPromos() {
        return dailyPromos;
    }

    public void setDailyPromos(String dailyPromos) {
        this.dailyPromos = dailyPromos;
    }

    public String getWeeklyPromos() {
        return weeklyPromos;
    }

    public void setWeeklyPromos(String weeklyPromos) {
        this.weeklyPromos = weeklyPromos;
    }

    public String getMonthlyPromos() {
        return monthlyPromos;
    }

    public void setMonthlyPromos(String monthlyPromos) {
        this.monthlyPromos = monthlyPromos;
    }

    public String getYearlyPromos() {
        return yearlyPromos;
    }

    public void setYearlyPromos(String yearlyPromos) {
        this.yearlyPromos = yearlyPromos;
    }
}
