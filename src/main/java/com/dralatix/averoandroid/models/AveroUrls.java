/*
 * Shared, mutable registry of endpoint address Strings that any code in the app can read or
 * reassign. None is final and none has an initializer, so each reads as null until something
 * assigns it.
 */
package com.dralatix.averoandroid.models;

/**
 * Only static fields are declared, so an instance carries no state.
 */
public class AveroUrls {
    public static String LOGIN_URL;
    public static String GROUPS_URL;
    public static String GROUPS_RIGHT_NOW_URL;
    public static String GROUPS_RIGHT_NOW_WEATHER_URL;
    public static String RIGHT_NOW_URL;
    public static String RIGHT_NOW_POPUP_URL;
    public static String RIGHT_NOW_LABOR_URL;
    public static String RIGHT_NOW_LABOR_POPUP_URL;
    public static String TASK_URL;
    public static String TASK_PREV_COMMENTS_LIST_API_URL;
    public static String PREV_COMMENTS_LIST_API_URL;
    public static String TASK_POST_COMMENTS_URL;
    public static String POST_COMMENTS_URL;
    public static String TASK_STATUS_COMPLETE_URL;
    public static String VOIDS_AND_PROMOS_URL;
    public static String VOIDS_AND_PROMOS_DETAIL_1_URL;
    public static String VOIDS_AND_PROMOS_DETAIL_2_URL;
    public static String NOTIFICATION_LIST_URL;
    public static String NOTIFICATION_READ_STATUS_URL;
    public static String SERVICE_URL;
    public static String SERVICE_DETAIL_URL_PAGE_1;
    public static String SERVICE_DETAIL_URL_PAGE_3;
    public static String OPSFEED_URL;
    public static String SALES_URL;
    public static String ITEM_SALES_URL;
    public static String ITEM_SALES_POPUP_URL;
    public static String ITEM_CATEGORY_URL;
    public static String APPROACHING_OVERTIME_URL;
    public static String OVERTIME_URL;
    public static String TOKEN_LOGIN_URL;
    public static String ISTOKEN_EXISTS_URL;
    public static String MARK_INSIGHT_URL;
    public static String LABOR_URL;
    public static String UBER_GET_USER_LOGIN_URL;
    public static String UBER_USER_ALL_BUSSINESS_URL;
    public static String LOGIN_API_URL;
    public static String WEATHER_URL;
    /**
     * LOGBOOK_PUT and LOGBOOK_GET lack the _URL suffix the other fields use, so search for them by
     * their exact names.
     */
    public static String LOGBOOK_PUT;
    public static String LOGBOOK_GET;
    public static String UBER_USER_GET_USER_URL;
    public static String UBER_USER_GET_UNIT_BUSSINESS_URL;
    public static String CHECK_SEARCH_POPUP_URL;
    public static String CHECK_SEARCH_RESULT_URL;
    public static String CHECK_SEARCH_FILTERS_URL;
    public static String PUNCHDETAILS_URL;
    public static String TODAYS_CHECK_RESULT_URL;
    /**
     * Like every field here, it is a plain static String with no default, so code that
     * concatenates it before it is set will produce the text "null".
     */
    public static String WEB_URL;
    public static String POST_INVENTORY_NOTES_URL;
    public static String POST_INVENTORY_DATA_URL;
    public static String START_INVENTORY_URL;
    public static String LOAD_INVENTORY_DATA_URL;
    public static String LOAD_INVENTORY_NOTES_URL;
    public static String TODAYS_CHECK_POPUP_URL;
    public static String LOGBOOK_DATASHOT_URL;
    public static String TODAYS_CHECK_NOTSELLING_URL;



}
