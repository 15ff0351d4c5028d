/*
 * Holds one dated snapshot of pay amounts for four periods, kept as text with a currency code,
 * plus lists of sales and budget items. The pay getters parse the stored text on each call. They
 * either return the parsed value or pass it to CurrencyHelper.convertCurrencyValue with the stored
 * currency as the source and "USD" as the target. So setCurrency should be called before any InUSD
 * getter.
 */
package com.dralatix.averoandroid.models;

import com.dralatix.averoandroid.tools.CurrencyHelper;

import java.util.ArrayList;

public class GroupsYearAgoInfo {
    /**
     * These fields have no access modifier, so they are package-private; other classes in this
     * package can read or write them directly without going through the setters.
     */
    String date;
    String dailyPay;
    String weeklyPay;
    String monthlyPay;
    String yearlyPay;
    String currency;
    /**
     * Both lists start empty rather than null, so their getters return an empty list until a
     * setter replaces it.
     */
    private ArrayList<GroupsSalesItem> yearAgoInfoSalesList = new ArrayList<GroupsSalesItem>();
    private ArrayList<GroupsBudgetItem> yearAgoInfoBudgetList = new ArrayList<GroupsBudgetItem>();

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
     * A null amount yields 0 without calling the converter. Any other text is parsed first, so an
     * empty or non-numeric string throws NumberFormatException. For example, "12.5" with currency
     * "EUR" becomes convertCurrencyValue("EUR", "USD", 12.5).
     */
    public double getDailyPayInUSD() {
        if(dailyPay!=null) {
            return CurrencyHelper.convertCurrencyValue(currency, "USD", Double.parseDouble(dailyPay));
        }else
            return 0;
    }

    /**
     * Uses the same null-to-0 rule as the USD getter but skips conversion, so "12.5" returns 12.5
     * whatever the currency field holds.
     */
    public double getDailyPayInOriginalCurrency() {
        if(dailyPay!=null) {
            return Double.parseDouble(dailyPay);
        }else
            return 0;
    }

    public void setDailyPay(String dailyPay) {
        this.dailyPay = dailyPay;
    }

    public double getWeeklyPayInUSD() {
        if(weeklyPay!=null) {
            return CurrencyHelper.convertCurrencyValue(currency, "USD", Double.parseDouble(weeklyPay));
        }else
            return 0;
    }

    public double getWeeklyPayInOriginalCurrency() {
        if(weeklyPay!=null) {
            return Double.parseDouble(weeklyPay);
        }else
            return 0;
    }

    public void setWeeklyPay(String weeklyPay) {
        this.weeklyPay = weeklyPay;
    }

    public double getMonthlyPayInUSD() {
        if(monthlyPay!=null) {
            return CurrencyHelper.convertCurrencyValue(currency, "USD", Double.parseDouble(monthlyPay));
        }else
            return 0;
    }

    public double getMonthlyPayInOriginalCurrency() {
        if(monthlyPay!=null) {
            return Double.parseDouble(monthlyPay);
        }else
            return 0;
    }

    public void setMonthlyPay(String monthlyPay) {
        this.monthlyPay = monthlyPay;
    }

    public double getYearlyPayInUSD() {
        if(yearlyPay!=null) {
            return CurrencyHelper.convertCurrencyValue(currency, "USD", Double.parseDouble(yearlyPay));
        }else
            return 0;
    }

    public double getYearlyPayInOriginalCurrency() {
        if(yearlyPay!=null) {
            return Double.parseDouble(yearlyPay);
        }else
            return 0;
    }

    public void setYearlyPay(String yearlyPay) {
        this.yearlyPay = yearlyPay;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it are seen by this object
     * and by later callers.
     */
    public ArrayList<GroupsSalesItem> getYearAgoInfoSalesList() {
        return yearAgoInfoSalesList;
    }

    public void setYearAgoInfoSalesList(ArrayList<GroupsSalesItem> yearAgoInfoSalesList) {
        this.yearAgoInfoSalesList = yearAgoInfoSalesList;
    }

    public ArrayList<GroupsBudgetItem> getYearAgoInfoBudgetList() {
        return yearAgoInfoBudgetList;
    }

    public void setYearAgoInfoBudgetList(ArrayList<GroupsBudgetItem> yearAgoInfoBudgetList) {
        this.yearAgoInfoBudgetList = yearAgoInfoBudgetList;
    }
}
