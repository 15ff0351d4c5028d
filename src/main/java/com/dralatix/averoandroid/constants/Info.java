/*
 * Holds string and numeric constants: short codes such as "EC", "RVC" and "MP", lowercase promo,
 * void and status keys, an offline message, default string and long values, and a comma-plus-space
 * separator.
 */
package com.dralatix.averoandroid.constants;

public final class Info {
    public static final String EMPLOYEE_CLASS = "EC";
    public static final String REVENUE_CENTER = "RVC";
    public static final String MEAL_PERIOD = "MP";
    public static final String PROMO = "promo";
    public static final String VOID = "void";
    public static final String NO_NETWORK = "No Internet (Offline)!";

    /**
     * Minimum length of the string that comes as a miscellaneous information value.
     */
    public static final int MIN_LENGTH_MISC_INFO = 2;
    public static final String STATUS = "status";
    public static final String DEFAULT_INFO_STRING_VAL = "VALUE NOT EXISTS";
    public static final long DEFAULT_INFO_LONG_VAL = 0L;
    public static final String SEPARATOR_COMMA = ", ";
}
