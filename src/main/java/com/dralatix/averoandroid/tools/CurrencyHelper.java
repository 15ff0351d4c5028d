package com.dralatix.averoandroid.tools;

import com.dralatix.averoandroid.AveroApplication;

import java.text.NumberFormat;
import java.util.Currency;

/**
 * Tools pertaining to currency and currency conversions.
 */
public class CurrencyHelper {

    /**
     * Retrieves the currency symbol of the ISO 4217 currency code provided
     * @param currencyCode The ISO 4217 currency code of the currency to retrieve the symbol of
     * @return The currency symbol string
     */
    public static String getCurrencySymbol(String currencyCode) {
        return Currency.getInstance(currencyCode).getSymbol();
    }

    /**
     * Converts a numeric value into the specified currency and returns its string representation. The minimum
     * and maximum number of fraction digits can also be specified via the parameters.
     *
     * Example: CurrencyHelper.formatNumberWithCurrencySymbol("USD", 1500, 2, 2) = "$1,500.00"
     * Example: CurrencyHelper.formatNumberWithCurrencySymbol("USD", 1500.125f, 2, 3) = "$1,500.125"
     *
     * @param currencyCode The ISO 4217 code for the currency to format
     * @param num The number to be formatted
     * @param minDigits The minimum number of fraction digits to allow
     * @param maxDigits The maximum number of fraction digits to allow
     * @return The currency string
     */
    public static String formatNumberWithCurrencySymbol(String currencyCode, float num, int minDigits, int maxDigits) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumFractionDigits(minDigits);
        nf.setMaximumFractionDigits(maxDigits);
        nf.setGroupingUsed(true);
        nf.setCurrency(Currency.getInstance(currencyCode));

        return Currency.getInstance(currencyCode).getSymbol() + nf.format(num);
    }

    public static String formatNumberWithoutCurrencySymbol(float num, int minDigits, int maxDigits) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumFractionDigits(minDigits);
        nf.setMaximumFractionDigits(maxDigits);
        nf.setGroupingUsed(true);

        return "" + nf.format(num);
    }

    /**
     * Formats a number as per the guidelines of the KMBT string system, and adds a currency symbol
     * @param currencyCode The ISO 4217 code for the currency to be used
     * @param value The value to format
     * @return The string representation of the value
     */
    public static String formatToKMBT(String currencyCode, double value) {
        String currencySymbol = getCurrencySymbol(currencyCode);
        if (value < 1000) {
            if (value == Math.floor(value) && !Double.isInfinite(value)) {
                return currencySymbol + (int)value;
            }
            return currencySymbol + String.format("%.1f", value);
        }
        return currencySymbol + recursiveFormat(value, 0);
    }

    /**
     * Formats a number as per the guidelines of the KMBT string system * without* currency symbols
     * @param value The value to be formatted
     * @return The string formatted value
     */
    public static String formatToKMBTWithoutSymbol(double value) {
        if (value < 1000) {
            if (value == Math.floor(value) && !Double.isInfinite(value)) {
                return "" + (int)value;
            }
            return String.format("%.1f", value);
        }
        return "" + recursiveFormat(value, 0);
    }



    /**
     * This method is called recursively to format a given number. This method supports ranges of
     * nearly 999T (i.e. trillion).
     *
     * @param value  The value to be formatted
     * @param suffix The 'rank' of the number (i.e. thousands, millions, etc.) as an array index,
     *        starting with 0 and going up as the numbers become larger.
     * @return The String value of the number to display
     */
    private static String recursiveFormat(double value, int suffix) {
        /* Valid prefixes (the following are the first letters of:
           k- thousands (aka. kilo)
           M- millions (aka. mega)
           B- billions (aka. giga)
           T- trillions (aka. tera) */
        char[] prefixes = { 'k', 'M', 'B', 'T' };

        long billions = (long) value / 100;
        value = billions / 10.0;
        boolean unneededDecimal = value * 10 % 10 == 0;
        if (value < 1000) {
            StringBuilder sb = new StringBuilder();
            sb.append(value > 99.9 || unneededDecimal || (!unneededDecimal && value > 9.99) ? (int) value * 10 / 10 : value + "");
            sb.append(""+prefixes[suffix]);
            return sb.toString();
        }
        return recursiveFormat(value, suffix + 1);
    }

    /**
     * Converts values between currencies
     * @param fromCurrency The ISO code of the currency type of the original value
     * @param toCurrency The ISO code of the currency type to convert to
     * @param valueToConvert The numeric value to convert
     * @return The numeric value converted to the new currency type
     */
    public static double convertCurrencyValue(String fromCurrency, String toCurrency, double valueToConvert) {
        double convertedValue = 0.0;

        // No conversion will be done here if toCurrency = "None"
        if (!toCurrency.equals("None")) {
            try {
                convertedValue = valueToConvert * AveroApplication.currencyMap.get(fromCurrency).getUsdPerCurr() * AveroApplication.currencyMap.get(toCurrency).getCurrPerUsd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            convertedValue = valueToConvert;
        }

        return convertedValue;
    }

    /**
     * Checks if a value is infinite or NaN, and returns 0.0 if either of those conditions are true
     * @param value The numeric value to check
     * @return the original value unless it is infinite or NaN
     */
    public static double isInfinityCheck(double value) {
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            return 0.0;
        } else {
            return value;
        }
    }

    /**
     * Checks if a string value is null or empty, and returns 0 if it is. Otherwise, converts the string value into an int and returns it.
     * @param value The string value to convert.
     * @return The value converted to an int type, or 0 if null or empty.
     */
    public static int isNull(String value) {
        return (value == null || value.isEmpty()) ? 0 : Integer.parseInt(value);
    }

    /**
     * Checks if a string value is null or empty, and returns 0 if it is. Otherwise, converts the string value into an double and returns it.
     * @param value The string value to convert.
     * @return The value converted to an double type, or 0 if null or empty.
     */
    public static double isNullDouble(String value) {
        return (value == null || value.isEmpty()) ? 0 : Double.parseDouble(value);
    }

}
