/*
 * Holds one job class row: a description plus Reg and OT hours and pay, each for four spans
 * (daily, weekly, monthly, yearly), making sixteen figures. Every figure is a String with a plain
 * getter and setter, so nothing is parsed, totalled or cross-checked here. For example, nothing
 * ensures that weekly equals the sum of daily values.
 */
package com.dralatix.averoandroid.models;

public class LaborJobClass {

    /**
     * All seventeen fields are package-private and start null because no constructor is declared.
     * The figures are kept as text exactly as they were set, so any number format passes through
     * unchanged.
     */
    String jobClassDescription,
            dailyRegHours,
            weeklyRegHours,
            monthlyRegHours,
            yearlyRegHours,
            dailyOTHours,
            weeklyOTHours,
            monthlyOTHours,
            yearlyOTHours,
            dailyRegPay,
            weeklyRegPay,
            monthlyRegPay,
            yearlyRegPay,
            dailyOTPay,
            weeklyOTPay,
            monthlyOTPay,
            yearlyOTPay;


    public String getJobClassDescription() {
        return jobClassDescription;
    }

    public void setJobClassDescription(String jobClassDescription) {
        this.jobClassDescription = jobClassDescription;
    }

    /**
     * The Reg hours accessors run daily, weekly, monthly, then yearly. Each just stores or returns
     * its own field.
     */
    public String getDailyRegHours() {
        return dailyRegHours;
    }

    public void setDailyRegHours(String dailyRegHours) {
        this.dailyRegHours = dailyRegHours;
    }

    public String getWeeklyRegHours() {
        return weeklyRegHours;
    }

    public void setWeeklyRegHours(String weeklyRegHours) {
        this.weeklyRegHours = weeklyRegHours;
    }

    public String getMonthlyRegHours() {
        return monthlyRegHours;
    }

    public void setMonthlyRegHours(String monthlyRegHours) {
        this.monthlyRegHours = monthlyRegHours;
    }

    public String getYearlyRegHours() {
        return yearlyRegHours;
    }

    public void setYearlyRegHours(String yearlyRegHours) {
        this.yearlyRegHours = yearlyRegHours;
    }

    /**
     * The OT hours accessors follow the same four-span order as the Reg hours accessors, with no
     * link between the two sets.
     */
    public String getDailyOTHours() {
        return dailyOTHours;
    }

    public void setDailyOTHours(String dailyOTHours) {
        this.dailyOTHours = dailyOTHours;
    }

    public String getWeeklyOTHours() {
        return weeklyOTHours;
    }

    public void setWeeklyOTHours(String weeklyOTHours) {
        this.weeklyOTHours = weeklyOTHours;
    }

    public String getMonthlyOTHours() {
        return monthlyOTHours;
    }

    public void setMonthlyOTHours(String monthlyOTHours) {
        this.monthlyOTHours = monthlyOTHours;
    }

    public String getYearlyOTHours() {
        return yearlyOTHours;
    }

    public void setYearlyOTHours(String yearlyOTHours) {
        this.yearlyOTHours = yearlyOTHours;
    }

    /**
     * The Reg pay accessors hold amounts as text. No arithmetic ties pay to hours.
     */
    public String getDailyRegPay() {
        return dailyRegPay;
    }

    public void setDailyRegPay(String dailyRegPay) {
        this.dailyRegPay = dailyRegPay;
    }

    public String getWeeklyRegPay() {
        return weeklyRegPay;
    }

    public void setWeeklyRegPay(String weeklyRegPay) {
        this.weeklyRegPay = weeklyRegPay;
    }

    public String getMonthlyRegPay() {
        return monthlyRegPay;
    }

    public void setMonthlyRegPay(String monthlyRegPay) {
        this.monthlyRegPay = monthlyRegPay;
    }

    public String getYearlyRegPay() {
        return yearlyRegPay;
    }

    public void setYearlyRegPay(String yearlyRegPay) {
        this.yearlyRegPay = yearlyRegPay;
    }

    /**
     * The OT pay accessors complete the sixteen figures. Like the rest, they accept null or any
     * string.
     */
    public String getDailyOTPay() {
        return dailyOTPay;
    }

    public void setDailyOTPay(String dailyOTPay) {
        this.dailyOTPay = dailyOTPay;
    }

    public String getWeeklyOTPay() {
        return weeklyOTPay;
    }

    public void setWeeklyOTPay(String weeklyOTPay) {
        this.weeklyOTPay = weeklyOTPay;
    }

    public String getMonthlyOTPay() {
        return monthlyOTPay;
    }

    public void setMonthlyOTPay(String monthlyOTPay) {
        this.monthlyOTPay = monthlyOTPay;
    }

    public String getYearlyOTPay() {
        return yearlyOTPay;
    }

    public void setYearlyOTPay(String yearlyOTPay) {
        this.yearlyOTPay = yearlyOTPay;
    }
}
