/*
 * Holds sales figures for one meal period and revenue center as strings, each metric in daily,
 * weekly, monthly and yearly variants. Every field is private and reachable only through its
 * getter and setter, which store and return the text unchanged. Nothing is parsed, summed or
 * defaulted, so fields never set read as null and callers convert values to numbers themselves.
 */
package com.dralatix.averoandroid.models;

public class Item {
    /**
     * These two labels are independent strings, and nothing checks them against the metric fields.
     */
    private String mealPeriod;
    private String revenueCenter;

    /**
     * No field in this or any later group is derived from another, so a yearly value is never
     * recomputed from the daily, weekly or monthly ones.
     */
    private String dailyGross;
    private String weeklyGross;
    private String monthlyGross;
    private String yearlyGross;

    /**
     * Net values sit beside the gross values, but the class computes neither from the other, so
     * each pair is kept exactly as supplied.
     */
    private String dailyNet;
    private String weeklyNet;
    private String monthlyNet;
    private String yearlyNet;

    /**
     * Check counts are text as well, so a value such as "42" comes back as the string "42" and
     * must be parsed before use as a number.
     */
    private String dailyChecks;
    private String weeklyChecks;
    private String monthlyChecks;
    private String yearlyChecks;

    /**
     * Covers are kept apart from checks. No ratio between them is computed here, so any per-check
     * figure is left to callers.
     */
    private String dailyCovers;
    private String weeklyCovers;
    private String monthlyCovers;
    private String yearlyCovers;

    /**
     * Tipped sales and tips are separate fields. A tip rate, for example tips "15" over tipped
     * sales "100" giving 15%, has to be calculated by the caller after parsing both.
     */
    private String dailyTippedSales;
    private String weeklyTippedSales;
    private String monthlyTippedSales;
    private String yearlyTippedSales;

    private String dailyTips;
    private String weeklyTips;
    private String monthlyTips;
    private String yearlyTips;

    /**
     * Minutes are stored as supplied text with no unit conversion, so "90" is not turned into
     * hours.
     */
    private String dailyMinutes;
    private String weeklyMinutes;
    private String monthlyMinutes;
    private String yearlyMinutes;

    /**
     * The three day-count groups differ only in the scope they name: the meal period, the revenue
     * center, or both together. The class stores each one independently.
     */
    private String dailyDaysThisMealPeriod;
    private String weeklyDaysThisMealPeriod;
    private String monthlyDaysThisMealPeriod;
    private String yearlyDaysThisMealPeriod;

    private String dailyDaysThisRevenueCenter;
    private String weeklyDaysThisRevenueCenter;
    private String monthlyDaysThisRevenueCenter;
    private String yearlyDaysThisRevenueCenter;

    /**
     * The combined count is a field of its own, not derived from the two counts above it.
     */
    private String dailyDaysThisMealPeriodThisRevenueCenter;
    private String weeklyDaysThisMealPeriodThisRevenueCenter;
    private String monthlyDaysThisMealPeriodThisRevenueCenter;
    private String yearlyDaysThisMealPeriodThisRevenueCenter;

    /**
     * Gross is split into food, beverage and other, but no sum is formed or checked. Setting daily
     * food "60", beverage "30" and other "10" does not update dailyGross, which keeps whatever was
     * set for it.
     */
    private String dailyFoodGross;
    private String weeklyFoodGross;
    private String monthlyFoodGross;
    private String yearlyFoodGross;

    private String dailyBeverageGross;
    private String weeklyBeverageGross;
    private String monthlyBeverageGross;
    private String yearlyBeverageGross;

    private String dailyOtherGross;
    private String weeklyOtherGross;
    private String monthlyOtherGross;
    private String yearlyOtherGross;

    /**
     * The net splits mirror the gross splits and are just as independent of their totals.
     */
    private String dailyFoodNet;
    private String weeklyFoodNet;
    private String monthlyFoodNet;
    private String yearlyFoodNet;

    private String dailyBeverageNet;
    private String weeklyBeverageNet;
    private String monthlyBeverageNet;
    private String yearlyBeverageNet;

    private String dailyOtherNet;
    private String weeklyOtherNet;
    private String monthlyOtherNet;
    private String yearlyOtherNet;

    /**
     * Accessors follow the pattern get or set plus the field name with a capital first letter,
     * with one pair for every field.
     */
    public String getMealPeriod() {
        return mealPeriod;
    }

    /**
     * Changing this label does not touch any metric, so a record given another meal period keeps
     * the figures set under the first one.
     */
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
     * Returns exactly the string last set, so after setDailyGross("125.50") this gives "125.50".
     * It returns null if the setter was never called or was given null.
     */
    public String getDailyGross() {
        return dailyGross;
    }

    /**
     * Stores the argument with no trimming or validation, so an empty string is kept as empty and
     * not turned into null or zero.
     */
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
     * Hands back text, so callers summing checks across records must parse each value and decide
     * how to treat null.
     */
    public String getDailyChecks() {
        return dailyChecks;
    }

    public void setDailyChecks(String dailyChecks) {
        this.dailyChecks = dailyChecks;
    }

    public String getWeeklyChecks() {
        return weeklyChecks;
    }

    public void setWeeklyChecks(String weeklyChecks) {
        this.weeklyChecks = weeklyChecks;
    }

    public String getMonthlyChecks() {
        return monthlyChecks;
    }

    public void setMonthlyChecks(String monthlyChecks) {
        this.monthlyChecks = monthlyChecks;
    }

    public String getYearlyChecks() {
        return yearlyChecks;
    }

    public void setYearlyChecks(String yearlyChecks) {
        this.yearlyChecks = yearlyChecks;
    }

    public String getDailyCovers() {
        return dailyCovers;
    }

    public void setDailyCovers(String dailyCovers) {
        this.dailyCovers = dailyCovers;
    }

    public String getWeeklyCovers() {
        return weeklyCovers;
    }

    public void setWeeklyCovers(String weeklyCovers) {
        this.weeklyCovers = weeklyCovers;
    }

    public String getMonthlyCovers() {
        return monthlyCovers;
    }

    public void setMonthlyCovers(String monthlyCovers) {
        this.monthlyCovers = monthlyCovers;
    }

    public String getYearlyCovers() {
        return yearlyCovers;
    }

    public void setYearlyCovers(String yearlyCovers) {
        this.yearlyCovers = yearlyCovers;
    }

    public String getDailyTippedSales() {
        return dailyTippedSales;
    }

    public void setDailyTippedSales(String dailyTippedSales) {
        this.dailyTippedSales = dailyTippedSales;
    }

    public String getWeeklyTippedSales() {
        return weeklyTippedSales;
    }

    public void setWeeklyTippedSales(String weeklyTippedSales) {
        this.weeklyTippedSales = weeklyTippedSales;
    }

    public String getMonthlyTippedSales() {
        return monthlyTippedSales;
    }

    public void setMonthlyTippedSales(String monthlyTippedSales) {
        this.monthlyTippedSales = monthlyTippedSales;
    }

    public String getYearlyTippedSales() {
        return yearlyTippedSales;
    }

    public void setYearlyTippedSales(String yearlyTippedSales) {
        this.yearlyTippedSales = yearlyTippedSales;
    }

    public String getDailyTips() {
        return dailyTips;
    }

    public void setDailyTips(String dailyTips) {
        this.dailyTips = dailyTips;
    }

    public String getWeeklyTips() {
        return weeklyTips;
    }

    public void setWeeklyTips(String weeklyTips) {
        this.weeklyTips = weeklyTips;
    }

    public String getMonthlyTips() {
        return monthlyTips;
    }

    public void setMonthlyTips(String monthlyTips) {
        this.monthlyTips = monthlyTips;
    }

    public String getYearlyTips() {
        return yearlyTips;
    }

    public void setYearlyTips(String yearlyTips) {
        this.yearlyTips = yearlyTips;
    }

    public String getDailyMinutes() {
        return dailyMinutes;
    }

    public void setDailyMinutes(String dailyMinutes) {
        this.dailyMinutes = dailyMinutes;
    }

    public String getWeeklyMinutes() {
        return weeklyMinutes;
    }

    public void setWeeklyMinutes(String weeklyMinutes) {
        this.weeklyMinutes = weeklyMinutes;
    }

    public String getMonthlyMinutes() {
        return monthlyMinutes;
    }

    public void setMonthlyMinutes(String monthlyMinutes) {
        this.monthlyMinutes = monthlyMinutes;
    }

    public String getYearlyMinutes() {
        return yearlyMinutes;
    }

    public void setYearlyMinutes(String yearlyMinutes) {
        this.yearlyMinutes = yearlyMinutes;
    }

    /**
     * Returns the day count as stored. A caller computing a per-day figure must parse it and guard
     * against null, empty or "0" before dividing.
     */
    public String getDailyDaysThisMealPeriod() {
        return dailyDaysThisMealPeriod;
    }

    public void setDailyDaysThisMealPeriod(String dailyDaysThisMealPeriod) {
        this.dailyDaysThisMealPeriod = dailyDaysThisMealPeriod;
    }

    public String getWeeklyDaysThisMealPeriod() {
        return weeklyDaysThisMealPeriod;
    }

    public void setWeeklyDaysThisMealPeriod(String weeklyDaysThisMealPeriod) {
        this.weeklyDaysThisMealPeriod = weeklyDaysThisMealPeriod;
    }

    public String getMonthlyDaysThisMealPeriod() {
        return monthlyDaysThisMealPeriod;
    }

    public void setMonthlyDaysThisMealPeriod(String monthlyDaysThisMealPeriod) {
        this.monthlyDaysThisMealPeriod = monthlyDaysThisMealPeriod;
    }

    public String getYearlyDaysThisMealPeriod() {
        return yearlyDaysThisMealPeriod;
    }

    public void setYearlyDaysThisMealPeriod(String yearlyDaysThisMealPeriod) {
        this.yearlyDaysThisMealPeriod = yearlyDaysThisMealPeriod;
    }

    public String getDailyDaysThisRevenueCenter() {
        return dailyDaysThisRevenueCenter;
    }

    public void setDailyDaysThisRevenueCenter(String dailyDaysThisRevenueCenter) {
        this.dailyDaysThisRevenueCenter = dailyDaysThisRevenueCenter;
    }

    public String getWeeklyDaysThisRevenueCenter() {
        return weeklyDaysThisRevenueCenter;
    }

    public void setWeeklyDaysThisRevenueCenter(String weeklyDaysThisRevenueCenter) {
        this.weeklyDaysThisRevenueCenter = weeklyDaysThisRevenueCenter;
    }

    public String getMonthlyDaysThisRevenueCenter() {
        return monthlyDaysThisRevenueCenter;
    }

    public void setMonthlyDaysThisRevenueCenter(String monthlyDaysThisRevenueCenter) {
        this.monthlyDaysThisRevenueCenter = monthlyDaysThisRevenueCenter;
    }

    public String getYearlyDaysThisRevenueCenter() {
        return yearlyDaysThisRevenueCenter;
    }

    public void setYearlyDaysThisRevenueCenter(String yearlyDaysThisRevenueCenter) {
        this.yearlyDaysThisRevenueCenter = yearlyDaysThisRevenueCenter;
    }

    public String getDailyDaysThisMealPeriodThisRevenueCenter() {
        return dailyDaysThisMealPeriodThisRevenueCenter;
    }

    public void setDailyDaysThisMealPeriodThisRevenueCenter(String dailyDaysThisMealPeriodThisRevenueCenter) {
        this.dailyDaysThisMealPeriodThisRevenueCenter = dailyDaysThisMealPeriodThisRevenueCenter;
    }

    public String getWeeklyDaysThisMealPeriodThisRevenueCenter() {
        return weeklyDaysThisMealPeriodThisRevenueCenter;
    }

    public void setWeeklyDaysThisMealPeriodThisRevenueCenter(String weeklyDaysThisMealPeriodThisRevenueCenter) {
        this.weeklyDaysThisMealPeriodThisRevenueCenter = weeklyDaysThisMealPeriodThisRevenueCenter;
    }

    public String getMonthlyDaysThisMealPeriodThisRevenueCenter() {
        return monthlyDaysThisMealPeriodThisRevenueCenter;
    }

    public void setMonthlyDaysThisMealPeriodThisRevenueCenter(String monthlyDaysThisMealPeriodThisRevenueCenter) {
        this.monthlyDaysThisMealPeriodThisRevenueCenter = monthlyDaysThisMealPeriodThisRevenueCenter;
    }

    public String getYearlyDaysThisMealPeriodThisRevenueCenter() {
        return yearlyDaysThisMealPeriodThisRevenueCenter;
    }

    public void setYearlyDaysThisMealPeriodThisRevenueCenter(String yearlyDaysThisMealPeriodThisRevenueCenter) {
        this.yearlyDaysThisMealPeriodThisRevenueCenter = yearlyDaysThisMealPeriodThisRevenueCenter;
    }

    /**
     * The split getters return only the split value. They never fall back to the total when the
     * split is unset.
     */
    public String getDailyFoodGross() {
        return dailyFoodGross;
    }

    public void setDailyFoodGross(String dailyFoodGross) {
        this.dailyFoodGross = dailyFoodGross;
    }

    public String getWeeklyFoodGross() {
        return weeklyFoodGross;
    }

    public void setWeeklyFoodGross(String weeklyFoodGross) {
        this.weeklyFoodGross = weeklyFoodGross;
    }

    public String getMonthlyFoodGross() {
        return monthlyFoodGross;
    }

    public void setMonthlyFoodGross(String monthlyFoodGross) {
        this.monthlyFoodGross = monthlyFoodGross;
    }

    public String getYearlyFoodGross() {
        return yearlyFoodGross;
    }

    public void setYearlyFoodGross(String yearlyFoodGross) {
        this.yearlyFoodGross = yearlyFoodGross;
    }

    public String getDailyBeverageGross() {
        return dailyBeverageGross;
    }

    public void setDailyBeverageGross(String dailyBeverageGross) {
        this.dailyBeverageGross = dailyBeverageGross;
    }

    public String getWeeklyBeverageGross() {
        return weeklyBeverageGross;
    }

    public void setWeeklyBeverageGross(String weeklyBeverageGross) {
        this.weeklyBeverageGross = weeklyBeverageGross;
    }

    public String getMonthlyBeverageGross() {
        return monthlyBeverageGross;
    }

    public void setMonthlyBeverageGross(String monthlyBeverageGross) {
        this.monthlyBeverageGross = monthlyBeverageGross;
    }

    public String getYearlyBeverageGross() {
        return yearlyBeverageGross;
    }

    public void setYearlyBeverageGross(String yearlyBeverageGross) {
        this.yearlyBeverageGross = yearlyBeverageGross;
    }

    public String getDailyOtherGross() {
        return dailyOtherGross;
    }

    public void setDailyOtherGross(String dailyOtherGross) {
        this.dailyOtherGross = dailyOtherGross;
    }

    public String getWeeklyOtherGross() {
        return weeklyOtherGross;
    }

    public void setWeeklyOtherGross(String weeklyOtherGross) {
        this.weeklyOtherGross = weeklyOtherGross;
    }

    public String getMonthlyOtherGross() {
        return monthlyOtherGross;
    }

    public void setMonthlyOtherGross(String monthlyOtherGross) {
        this.monthlyOtherGross = monthlyOtherGross;
    }

    public String getYearlyOtherGross() {
        return yearlyOtherGross;
    }

    public void setYearlyOtherGross(String yearlyOtherGross) {
        this.yearlyOtherGross = yearlyOtherGross;
    }

    /**
     * Like the gross splits, the food net getters return null rather than 0 when nothing was set.
     */
    public String getDailyFoodNet() {
        return dailyFoodNet;
    }

    public void setDailyFoodNet(String dailyFoodNet) {
        this.dailyFoodNet = dailyFoodNet;
    }

    public String getWeeklyFoodNet() {
        return weeklyFoodNet;
    }

    public void setWeeklyFoodNet(String weeklyFoodNet) {
        this.weeklyFoodNet = weeklyFoodNet;
    }

    public String getMonthlyFoodNet() {
        return monthlyFoodNet;
    }

    public void setMonthlyFoodNet(String monthlyFoodNet) {
        this.monthlyFoodNet = monthlyFoodNet;
    }

    public String getYearlyFoodNet() {
        return yearlyFoodNet;
    }

    public void setYearlyFoodNet(String yearlyFoodNet) {
        this.yearlyFoodNet = yearlyFoodNet;
    }

    public String getDailyBeverageNet() {
        return dailyBeverageNet;
    }

    public void setDailyBeverageNet(String dailyBeverageNet) {
        this.dailyBeverageNet = dailyBeverageNet;
    }

    public String getWeeklyBeverageNet() {
        return weeklyBeverageNet;
    }

    public void setWeeklyBeverageNet(String weeklyBeverageNet) {
        this.weeklyBeverageNet = weeklyBeverageNet;
    }

    public String getMonthlyBeverageNet() {
        return monthlyBeverageNet;
    }

    public void setMonthlyBeverageNet(String monthlyBeverageNet) {
        this.monthlyBeverageNet = monthlyBeverageNet;
    }

    public String getYearlyBeverageNet() {
        return yearlyBeverageNet;
    }

    public void setYearlyBeverageNet(String yearlyBeverageNet) {
        this.yearlyBeverageNet = yearlyBeverageNet;
    }

    public String getDailyOtherNet() {
        return dailyOtherNet;
    }

    public void setDailyOtherNet(String dailyOtherNet) {
        this.dailyOtherNet = dailyOtherNet;
    }

    public String getWeeklyOtherNet() {
        return weeklyOtherNet;
    }

    public void setWeeklyOtherNet(String weeklyOtherNet) {
        this.weeklyOtherNet = weeklyOtherNet;
    }

    public String getMonthlyOtherNet() {
        return monthlyOtherNet;
    }

    public void setMonthlyOtherNet(String monthlyOtherNet) {
        this.monthlyOtherNet = monthlyOtherNet;
    }

    public String getYearlyOtherNet() {
        return yearlyOtherNet;
    }

    /**
     * As with every setter here, a later call simply overwrites the earlier value, and nothing
     * records that a field was set more than once.
     */
    public void setYearlyOtherNet(String yearlyOtherNet) {
        this.yearlyOtherNet = yearlyOtherNet;
    }
}
