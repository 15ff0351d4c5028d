/*
 * App-wide constants: keys for preferences, intent extras, parcels and arguments, time and clock
 * strings, refresh and animation numbers, view numbers stored as strings, and sort and currency
 * markers. Every field is a static final constant except isBarViewClicked, a mutable static flag
 * that any class can change and every reader shares.
 */
package com.dralatix.averoandroid.constants;

public final class Misc {

    /**
     * Starts false and, being static, keeps whatever value was last set for every piece of code
     * that reads it.
     */
    public static boolean isBarViewClicked = false;
    public static final String PREF_NAME = "MyPrefs";
    public static final String LAST_LOGIN_RESULT = "last_login_result";
    /**
     * Default password
     */
    public static final String PASSWORD = "YOUR_DEFAULT_PASSWORD";
    public static final String ID = "id";
    public static final String BASE_ACTIVITY = "base_activity";
    public static final String TIME_IN = "time_in";
    public static final String TIME_OUT = "time_out";
    public static final String HOURS_TODAY = "hours_today";
    public static final String HOURS_TO_OT = "hours_to_ot";
    public static final String HOURS_TO_SOH = "hours_to_soh";
    public static final String EMPLOYEE = "employee";
    public static final String TASK_NUM = "task_Num";
    public static final String CLOCK = "clock";
    /**
     * These markers are lowercase, so a plain equals against uppercase "AM" or "PM" does not
     * match; HOUR_12 includes the colon, making it a prefix of texts such as "12:30".
     */
    public static final String TIME_AM = "am";
    public static final String TIME_PM = "pm";
    public static final String HOUR_12 = "12:";
    public static final String CHANNEL_ID = "channel_Id";
    public static final String SPINNER_SELECTION = "spinner_selection";
    public static final String NOTIF_COUNT = "notif_count";
    public static final String MUTE_FLAG = "mute_flag";
    public static final String WORKSHEET_NOTES_COUNT = "worksheet_notes_count";
    public static final String EMPLOYEE_NAME = "EmployeeName";

    public static final String NOTIF_CLASS = "notif_class";
    public static final String NOTIF_TIME = "notif_time";
    public static final String NOTIF_ACCESS = "notif_access";
    public static final String LAST_CHANGE = "last_change";

    /**
     * The adapter appends this value, and optionally PER_SIGN, to a currency symbol to recognise
     * zero amounts such as "$0" or "$0%" and show the double_hyphen string instead.
     */
    public static final String VAL_ZERO = "0";
    /**
     * Equals the -1 that String.indexOf and List.indexOf return when nothing is found.
     */
    public static final int INDEX_NOT_FOUND = -1;
    /**
     * 1000 * 150 = 150000, which is 150 seconds when read as milliseconds.
     */
    public static final int REFRESH_TIME = 1000 * 150;
    public static final int START_REFESH_BAR = 1001;

    public static final String DEVICE_TOKEN = "device_token";
    public static final String LABEL = "label";
    public static final String PAY_RATE = "payrate";

    public static final String CHECKNUM = "checknum";
    public static final String CHECKDESC = "checkdesc";

    /**
     * Last week number of days.
     */
    public static final String LAST_WEEK = "last_week";

    /**
     * Matches the ending Java gives whole floats and doubles in text; for example,
     * String.valueOf(5f) is "5.0".
     */
    public static final String VAL_ZERO_FLOAT = ".0";

    /**
     * isEmployeeGraphClicked value to send when switching between employee and business block view
     */
    public static final String IS_EMPLOYEE_GRAPH_CLICKED = "isEmployeeGraphClicked";

    /**
     * isFromLogin value to send from LoginActivity to BaseActivity
     */
    public static final String INTENT_EXTRA_KEY_FROM_LOGIN = "isFromLogin";


    /**
     * previous width of the horizontal stacked bar view which will be passed in parcelable object.
     */
    public static final String PARCEL_KEY_PREV_GRAPH_WIDTH = "prev_width";
    public static final String POS_CLICKED = "pos_clicked";

    /**
     * Check if view should return to revenue center of employee class view.
     */
    public static final String REVENUE_CENTER_LIST = "isEmployeeGraphClicked";

    /**
     * Time period selected
     */
    public static final String SELECTED_TIME = "selectedTime";

    public static final String HOCKEYAPP_ID = "YOUR_HOCKEYAPP_ID";
    public static final String CRITTERCISM_APP_ID = "YOUR_CRITTERCISM_APP_ID";

    /**
     * The flags are the strings "0" and "1", not numbers, so compare them with equals.
     */
    public static final String WORKSHEET_PRODUCT_UNCHECKED = "0";
    public static final String WORKSHEET_PRODUCT_CHECKED = "1";

    public static final String BUSINESS = "Business";

    public static final String LISTSIZE = "listSize";

    /**
     * Keys used for saving data to shared preference for current state screens
     */
    public static final String SORT_ASC = "sort_asc";
    public static final String SORT_DESC = "sort_desc";

    /**
     * SelectedCurrencyList is empty
     */
    public static final String NONE_CURRENCY = "None";
    public static final String ARG_KEY_EMP_NAME = "emp_name";
    public static final String ARG_KEY_IMG_ID = "image_id";

    public static final String INTENT_EXTRA_START_COLOR = "start_color";
    public static final String INTENT_EXTRA_END_COLOR = "end_color";
    public static final String INTENT_EXTRA_TITLE = "title";
    public static final String INTENT_EXTRA_VALUE = "value";

    // Animation duration for graphs
    public static final int GRAPH_ANIMATION_DURATION = 700;
    /**
     * View numbers are kept as strings and the seven values are distinct, so none can be taken for
     * another.
     */
    public static final String VIEW_NUM_RIGHTNOW = "14";
    public static final String VIEW_NUM_EMPLOYEE_SALES = "9";
    public static final String VIEW_NUM_TODAYSCHECK = "2";
    public static final String VIEW_NUM_OPSFEED = "15";
    public static final String VIEW_NUM_OPSFEED_COMMENTS = "16";
    public static final String VIEW_NUM_TASK_MY_TO_DO_AND_ASSIGNED_BY_ME = "17";
    public static final String VIEW_NUM_TASK_COMMENTED_AND_COMPLETED = "19";

    /**
     * The adapter appends this after VAL_ZERO to recognise a zero percentage.
     */
    public static final String PER_SIGN = "%";

}
