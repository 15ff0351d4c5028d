/*
 * Holds a currency name and two Double rates, one per direction against USD. The rates are boxed,
 * so either may be null. Nothing checks that one rate is the reciprocal of the other.
 */
package com.dralatix.averoandroid.models;

public class Currency {

    String currencyName;
    Double usdPerCurr;
    Double currPerUsd;

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public Double getUsdPerCurr() {
        return usdPerCurr;
    }

    public void setUsdPerCurr(Double usdPerCurr) {
        this.usdPerCurr = usdPerCurr;
    }

    public Double getCurrPerUsd() {
        return currPerUsd;
    }

    public void setCurrPerUsd(Double currPerUsd) {
        this.currPerUsd = currPerUsd;
    }
}
