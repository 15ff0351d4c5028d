/*
 * Holds sales and budget item lists plus a date and four pay totals, each total kept as a string
 * and parsed to double on every read. Each total has two getters: one returns the parsed number as
 * is, the other passes it through CurrencyHelper.convertCurrencyValue from the stored currency to
 * "USD". A null total reads as 0.0 in both, while text that Double.parseDouble rejects throws
 * NumberFormatException. setCurrency has to be called before the USD getters, since currency is
 * otherwise null.
 */
package com.dralatix.averoandroid.models;

import com.dralatix.averoandroid.tools.CurrencyHelper;

import java.util.ArrayList;

public class GroupsAnchorDateInfo {
    private ArrayList<GroupsSalesItem> anchorDateInfoSalesList = new ArrayList<GroupsSalesItem>();
    private ArrayList<GroupsBudgetItem> anchorDateInfoBudgetList = new ArrayList<GroupsBudgetItem>();

    /**
     * Package-private and null until set; currency has no getter and only feeds the USD
     * conversions.
     */
    String date, dailyPay, weeklyPay, monthlyPay, yearlyPay, currency;

    public GroupsAnchorDateInfo() {
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * For a dailyPay of "120.5", parses 120.5 and converts it from currency to USD; a null
     * dailyPay returns 0.0 without calling CurrencyHelper.
     */
    public double getDailyPayInUSD() {
        if (dailyPay != null) {
            return CurrencyHelper.convertCurrencyValue(currency, "USD", Double.parseDouble(dailyPay));
        } else {
            return 0.0;
        }
    }

    /**
     * Skips conversion, so the result is in whatever currency setCurrency recorded.
     */
    public double getDailyPayInOriginalCurrency() {
        if (dailyPay != null) {
            return Double.parseDouble(dailyPay);
        } else {
            return 0.0;
        }
    }

    public void setDailyPay(String dailyPay) {
        this.dailyPay = dailyPay;
    }

    public double getWeeklyPayInUSD() {
        if (weeklyPay != null) {
            return CurrencyHelper.convertCurrencyValue(currency, "USD", Double.parseDouble(weeklyPay));
        } else {
            return 0.0;
        }
    }

    public double getWeeklyPayInOriginalCurrency() {
        if (weeklyPay != null) {
            return Double.parseDouble(weeklyPay);
        } else {
            return 0.0;
        }
    }

    public void setWeeklyPay(String weeklyPay) {
        this.weeklyPay = weeklyPay;
    }

    public double getMonthlyPayInUSD() {
        if (monthlyPay != null) {
            return CurrencyHelper.convertCurrencyValue(currency, "USD", Double.parseDouble(monthlyPay));
        } else {
            return 0.0;
        }
    }

    public double getMonthlyPayInOriginalCurrency() {
        if (monthlyPay != null) {
            return Double.parseDouble(monthlyPay);
        } else {
            return 0.0;
        }
    }

    public void setMonthlyPay(String monthlyPay) {
        this.monthlyPay = monthlyPay;
    }

    /**
     * Same parse-then-convert path as the daily, weekly and monthly getters, applied to yearlyPay.
     */
    public double getYearlyPayInUSD() {
        if (yearlyPay != null) {
            return CurrencyHelper.convertCurrencyValue(currency, "USD", Double.parseDouble(yearlyPay));
        } else {
            return 0.0;
        }
    }

    public double getYearlyPayInOriginalCurrency() {
        if (yearlyPay != null) {
            return Double.parseDouble(yearlyPay);
        } else {
            return 0.0;
        }
    }

    public void setYearlyPay(String yearlyPay) {
        this.yearlyPay = yearlyPay;
    }

    /**
     * Both lists start empty, so these getters return non-null until a setter replaces them with
     * another reference.
     */
    public ArrayList<GroupsSalesItem> getAnchorDateInfoSalesList() {
        return anchorDateInfoSalesList;
    }

    public void setAnchorDateInfoSalesList(
            ArrayList<GroupsSalesItem> anchorDateInfoSalesList) {
        this.anchorDateInfoSalesList = anchorDateInfoSalesList;
    }

    public ArrayList<GroupsBudgetItem> getAnchorDateInfoBudgetList() {
        return anchorDateInfoBudgetList;
    }

    public void setAnchorDateInfoBudgetList(
            ArrayList<GroupsBudgetItem> anchorDateInfoBudgetList) {
        this.anchorDateInfoBudgetList = anchorDateInfoBudgetList;
    }


}
