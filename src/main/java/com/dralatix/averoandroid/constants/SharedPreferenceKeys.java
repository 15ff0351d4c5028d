/*
 * String keys for login fields, choice screens (business, group, currency, date range, revenue
 * center, meal period, employee class, checks or covers, gross or net, attribute, and start, end
 * and anchor dates), server selection, logbook edits, field id, login count and features. Two
 * pairs of names share one value, so each pair reads and writes a single entry.
 */
package com.dralatix.averoandroid.constants;

public class SharedPreferenceKeys {

    public static final String PREF_USERNAME = "login_UserName";
    public static final String PREF_PASSWORD = "login_Password";
    public static final String PREF_REMEMBER_ME = "login_RememberMe";
    public static final String PREF_CHOOSE_BUSINESS_LIST = "chooseBusinessList";
    public static final String PREF_CHOOSE_GROUP_SCREEN = "chooseGroupScreen";
    public static final String PREF_CHOOSE_CURRENCY = "chooseCurrency";
    public static final String PREF_CHOOSE_DATE_RANGE = "chooseDateRange";
    public static final String PREF_CHOOSE_REVENUE_CENTER = "chooseRevenueCenter";
    public static final String PREF_CHOOSE_MEAL_PERIOD = "chooseMealPeriod";
    public static final String PREF_CHOOSE_EMPLOYEE_CLASS = "chooseEmployeeClass";
    public static final String PREF_CHOOSE_CHECKS_OR_COVERS = "chooseChecksOrCovers";
    public static final String PREF_CHOOSE_GROSS_OR_NET = "chooseGrossOrNet";
    public static final String PREF_CHOOSE_BUSINESS = "chooseBusiness";
    public static final String PREF_CHOOSE_ALL_BUSINESSES = "chooseAllBusinesses";
    public static final String PREF_CHOOSE_START_DATE = "chooseStartDate";
    public static final String PREF_CHOOSE_END_DATE = "chooseEndDate";
    public static final String PREF_CHOOSE_ATTRIBUTE = "chooseAttribute";
    public static final String PREF_CHOOSE_ATTRIBUTE_TYPE = "chooseAttributeType";
    public static final String PREF_CHOOSE_ANCHOR_DATE = "chooseAnchorDate";
    /**
     * Same value as PREF_CHOOSE_CURRENCY, so a value saved under either name is read back under
     * the other.
     */
    public final static String PREF_CHOOSE_GROUPS_CURRENCY = "chooseCurrency";
    public final static String PREF_CHOOSE_REVENUE_CENTER_GROUPS = "chooseRevenueCenterGroups";
    public final static String PREF_CHOOSE_MEAL_PERIOD_GROUPS = "chooseMealPeriodGroups";
    /**
     * Same value as PREF_CHOOSE_DATE_RANGE, so both names refer to one stored entry.
     */
    public final static String PREF_CHOOSE_GROUPS_DATE_RANGE = "chooseDateRange";
    public final static String IS_PROD_SERVER = "isProductionServer";
    public final static String PREF_SERVER = "selectedServer";
    public final static String PREF_LOGBOOK_EDITS_SET = "logbookEditSet";
    public final static String PREF_FIELD_ID = "fieldId";
    /**
     * The key strings mix styles, with login keys using a login_ prefix and other keys using camel
     * case, so copy each string exactly when reading.
     */
    public final static String PREF_LOGIN_COUNT = "login_Count";
    public final static String PREF_FEATURES = "features";

}
