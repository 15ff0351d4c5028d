/*
 * Holds the constants the app uses to talk to its backend: base server URLs in ServerUrl, relative
 * service paths in Endpoint, JSON field names for reading responses, and ready-made fragments for
 * building query strings and hand-written JSON request bodies. A request is formed by joining a
 * ServerUrl base, an Endpoint path and zero or more fragments with caller values placed between
 * them, so the pieces only fit when joined in the order their leading characters require. Every
 * field is a static final compile-time constant, so the compiler copies its value into each class
 * that reads it, and changing a value here means rebuilding those classes too. Several constants
 * share the same text, and a lookup through either name reads the same key.
 */
package com.dralatix.averoandroid.constants;

/**
 * Class Name:API
 * Usage: Api constants e.g. end point and parameters of an end point for inserting the data in the respective fields
 * in Http requests
 */
@SuppressWarnings("ALL")
public final class API {
    /**
     * Plain marker texts; comparisons against them are exact and case-sensitive, e.g. NO_DATA
     * holds a space and matches "NO DATA" but not "NO_DATA" or "No Data".
     */
    public static final String SESSION_TERMINATED = "Session Terminated";
    public static final String ERROR = "Error";
    public static final String NO_DATA = "NO DATA";
    /**
     * Two distinct int codes, compared with == or in a switch; a new code must not reuse either
     * value, or the two cases could no longer be told apart.
     */
    public static final int SELLING_LIST = 1;
    public static final int NOT_SELLING_LIST = 2;

    /**
     * Bare names with no leading "&" or "?", unlike ANCHOR_DATE_PARAM and
     * DATE_RANGE_TYPE_NUM_PARAM further down, which hold the same names in query form; these bare
     * forms cannot be appended straight onto a URL.
     */
    public static final String DATE_RANGE_TYPE_NUM = "dateRangeTypeNum";
    public static final String ANCHOR_DATE = "anchorDate";

    /**
     * INPUT_VALUE_PARAM holds exactly the same text as INPUT_VALUE, so the two names are
     * interchangeable; editing only one makes code that uses different names look up different
     * keys.
     */
    public static final String INPUT_VALUE = "inputValue";
    public static final String INPUT_VALUE_PARAM = "inputValue";


    /**
     * DOMAINS
     * Server domains used for the data requests
     */
    public enum DOMAINS {
        /**
         * Declaration order fixes ordinal() and the order of values(), so inserting or reordering
         * entries shifts both. Nothing in this file links these names to the ServerUrl strings.
         */
        DEV,
        STG,
        TST,
        PRD
    }

    /**
     * Full base URLs, each ending in "/", while the Endpoint paths have no leading slash, so base
     * plus path gives exactly one separator, e.g. PRODUCTION + Endpoint.LOGIN_API ends in
     * ".../v6/loginSrv". A leading slash on a path would give "//", and a base without its
     * trailing slash would fuse two segments. The class is a non-static inner class, but its
     * fields are compile-time constants, so they are read as API.ServerUrl.NAME with no instance.
     */
    public final class ServerUrl {
        /**
         * QA_PRIVATE and DEV use numeric IPv4 hosts in a private address range rather than host
         * names, so they resolve only from inside that network; QA_PUBLIC and PRODUCTION use
         * names.
         */
        public static final String QA_PRIVATE = "https://10.5.1.109:7102/mobilebackend/";
        public static final String QA_PUBLIC = "https://mobile-qa.company.example:7102/mobilebackend/";
        public static final String PRODUCTION = "https://mobile.company.example:7102/mobilebackend/";
        /**
         * DEV is the only base with the http scheme, and it uses a different port from the three
         * https bases, so code that compares or rewrites bases cannot assume one scheme or port.
         */
        public static final String DEV = "http://10.1.3.152:7101/mobilebackend/";
    }

    /**
     * Endpoint
     * USed to get the domain wise end point
     */
    public class Endpoint {
        /**
         * Relative paths appended to a ServerUrl base. Some carry a version prefix such as
         * "v4/api/", some only "v6/", and some none, so the prefix is part of each constant and
         * callers must not add one. Like ServerUrl, this inner class needs no instance, because
         * its fields are compile-time constants.
         */
        public static final String SALES_API = "v4/api/salesSrv4";
        public static final String LABOR_API = "v2/api/laborSrv";
        public static final String SERVICE_API = "v2/api/serviceSrv";
        public static final String ITEM_SALES_URL = "v3/api/itemSalesSrv3";
        public static final String ITEM_CATEGORY_API = "v2/api/itemCategorySrv";
        public static final String ITEM_SALES_POPUP_URL = "v2/api/itemSalesPopup";
        public static final String GROUPS_API = "v3/api/groupSrv";
        public static final String VOIDS_AND_PROMOS_API = "v2/api/voidpromoSrv";
        public static final String VOIDS_AND_PROMOS_DETAIL_1_API = "v2/api/voidPromoPop1";
        public static final String VOIDS_AND_PROMOS_DETAIL_2_API = "v2/api/voidPromoPop2";
        /**
         * These two paths and many below have no version segment, so base plus path lands directly
         * under the base path, at a different depth from the "vN/api/" services above.
         */
        public static final String CHECK_SEARCH_RESULT_API = "aVCheckSearchHistorical";
        public static final String CHECK_SEARCH_POPUP_API = "aVCheckPopupHistorical";
        public static final String CHECK_SEARCH_FILTERS_API = "v2/api/checkSearchGeneratorSrv";
        public static final String SERVICE_DETAIL_API_PAGE_3 = "serverSrv";
        public static final String SERVICE_DETAIL_API_PAGE_1 = "v2/api/servicePopupSrv";
        /**
         * TOKEN_API is a bare name while LOGIN_API carries "v6/" without "api/", so no shared
         * pattern gives a path's version; read it from each constant.
         */
        public static final String TOKEN_API = "tokenLoginSrv";
        public static final String LOGIN_API = "v6/loginSrv";
        public static final String WEATHER_API = "weatherSrv";
        public static final String RIGHT_NOW_API = "realTimeSummary2Srv";
        public static final String RIGHT_NOW_LABOR_OVERTIME_POPUP_API = "laborOvertime";
        public static final String RIGHT_NOW_LABOR_API = "laborSummary";
        public static final String RIGHT_NOW_POPUP_API = "realTimeEmpPopup";
        public static final String TODAYS_CHECK_RESULT_API = "aVCheckSearchRT";
        public static final String IS_TOKEN_EXISTS_API = "isTokenExist";
        public static final String NOTIFICATION_LIST_API = "v4/sendNotifList";
        public static final String NOTIFICATION_READ_STATUS_API = "pushNotif";
        public static final String POST_COMMENT_API = "v2/postInsightComment";
        public static final String PREV_COMMENTS_LIST_API = "v2/getInsightComments";
        public static final String GROUPS_RIGHT_NOW_API = "groupRT2Srv";
        public static final String LOGBOOK_GET_API = "v2/api/getLogbookSrv";
        public static final String LOGBOOK_PUT_API = "putLogbookSrv";
        public static final String TASK_PREV_COMMENTS_LIST_API = "getTaskComments";
        public static final String TASK_POST_COMMENT_API_LIST_API = "postTaskComment";
        public static final String TODAYS_CHECK_POPUP_API = "avCheckPopuprealTime";
        /**
         * The top-level constant REALTIME_CHECK_NOT_SELLING holds this same text; the two are
         * separate constants, so editing one leaves the other unchanged.
         */
        public static final String TODAYS_CHECK_NOTSELLING_API = "realTimeCheckNotSelling";
        public static final String GROUPS_RIGHT_NOW_WEATHER_API = "weatherRTSrv";
        public static final String CREATE_INVENTORY_API = "createWorkSheet";
        public static final String LOAD_INVENTORY_API = "getWorkSheet";
        public static final String FINISH_INVENTORY_API = "finishInventory";
        public static final String GET_INVENTORY_NOTES_API = "getNotes";
        public static final String POST_INVENTORY_NOTES_API = "setNotes";
        public static final String OPSFEED_INSIGHTS_LIST = "v2/getInsightList";
        public static final String VIEW_TASKS = "getViewTasks";
        public static final String LOGBOOK_DATASHOT_API = "logbookDatashotSrv";
        public static final String MARK_INSIGHT_ITEM = "v2/markInsight";
        public static final String TASK_COMPLETE_ITEM = "completeTask";
        /**
         * Three UBER_* paths end in an opened query such as "?userId=", so the caller appends the
         * raw value directly, e.g. UBER_GET_USER_LOGIN + "42" gives
         * "v2/uberGetUserLogin2?userId=42". Any further parameter must then begin with "&", not
         * "?". UBER_USER_ALL_BUSSINESS has no query part. A value containing URL-reserved
         * characters needs encoding first, since the constant adds none.
         */
        public static final String UBER_GET_USER_LOGIN = "v2/uberGetUserLogin2?userId=";
        public static final String UBER_USER_ALL_BUSSINESS = "uberGetBus";
        public static final String UBER_USER_GET_UNIT_BUSSINESS = "uberGetUnit?grpId=";
        public static final String UBER_USER_GET_USER = "uberGetUser?unitId=";
    }

    //KEYS

    public static final String CONTENT_TYPE = "Content-Type";
    /**
     * HTTP header name and media-type value that mark a request body as JSON; they work as a pair,
     * with CONTENT_TYPE as the header and APPLICATION_JSON as its value.
     */
    public static final String APPLICATION_JSON = "application/json";
    public static final String GROSS = "gross";
    /**
     * Lower-case whole-word keys; JSON keys are case-sensitive, so a field named "Result" would
     * not match RESULT.
     */
    public static final String RESULT = "result";
    public static final String RESPONSE = "response";
    public static final String TOKEN = "token";
    public static final String REFRESH = "refresh";
    /**
     * From here the short keys follow a textual pattern of one leading period letter, d, w, m or
     * y, before a shared suffix, e.g. "dS", "wS", "mS", "yS" for DAILY_, WEEKLY_, MONTHLY_ and
     * YEARLY_SALES. Keys are case-sensitive, so "dS" and "DS" are different fields.
     */
    public static final String DAILY_SALES = "dS";
    public static final String DAILY_MINUTES = "dM";
    public static final String DAILY_COVERS = "dCovers";
    public static final String DAILY_COUNT = "dC";
    public static final String DAILY_GROSS = "dG";
    public static final String DAILY_NET = "dN";
    public static final String DAILY_DAYS = "dailyDays";
    public static final String DAILY_CHECKS = "dChecks";
    /**
     * DAILY_COVERS_SHORT repeats DAILY_COUNT's text "dC", so both names read the same field.
     * Likewise each of WEEKLY_, MONTHLY_ and YEARLY_COVERS_SHORT equals the matching *_COUNT
     * constant ("wC", "mC", "yC").
     */
    public static final String DAILY_COVERS_SHORT = "dC";
    public static final String DAILY_DAYS_SHORT = "dD";
    public static final String EMPLOYEE = "emp";
    public static final String DAILY_PAY = "dPay";
    public static final String DAILY_REGULAR_PAY = "dRP";
    public static final String DAILY_OVERTIME_PAY = "dOTP";
    public static final String DAILY_REGULAR_HOURS = "dRH";
    public static final String DAILY_OVERTIME_HOURS = "dOTH";
    public static final String SERVICE_CHARGES = "serviceCharges";
    public static final String DAILY_PROMOS = "dP";
    public static final String WEEKLY_PROMOS = "wP";
    public static final String MONTHLY_PROMOS = "mP";
    public static final String YEARLY_PROMOS = "yP";
    public static final String DAILY_AMOUNT = "dA";
    public static final String WEEKLY_AMOUNT = "wA";
    public static final String MONTHLY_AMOUNT = "mA";
    public static final String YEARLY_AMOUNT = "yA";
    /**
     * FOOD_ID, BEVERAGE_ID and OTHER_ID are the strings "1", "2" and "3", not ints, so a numeric
     * id must become a String (or these must be parsed) before comparing; in Java
     * "1".equals(Integer.valueOf(1)) is false.
     */
    public static final String FOOD_ID = "1";
    /**
     * Each of the food, beverage and other groups has a four-key set per period for gross, net,
     * base and promos, e.g. daily food "dFG", "dFN", "dF", "dFP"; the beverage and other sets swap
     * F for B or O.
     */
    public static final String FOOD_GROSS = "fG";
    public static final String DAILY_FOOD_GROSS = "dFG";
    /**
     * FOOD_NET "fN" equals FIRST_NAME further down, and BEVERAGE_NET "bN" equals BUSINESS_NUMBER,
     * so a lookup by either name of a pair reads the same field of whatever object it is applied
     * to.
     */
    public static final String FOOD_NET = "fN";
    public static final String DAILY_FOOD_NET = "dFN";
    public static final String DAILY_FOOD = "dF";
    public static final String DAILY_FOOD_PROMOS = "dFP";
    public static final String BEVERAGE_ID = "2";
    public static final String BEVERAGE_GROSS = "bG";
    public static final String DAILY_BEVERAGE_GROSS = "dBG";
    public static final String BEVERAGE_NET = "bN";
    public static final String DAILY_BEVERAGE_NET = "dBN";
    public static final String DAILY_BEVERAGE = "dB";
    public static final String DAILY_BEVERAGE_PROMOS = "dBP";
    public static final String OTHER_ID = "3";
    public static final String OTHER_GROSS = "oG";
    public static final String DAILY_OTHER_GROSS = "dOG";
    public static final String OTHER_NET = "oN";
    public static final String DAILY_OTHER_NET = "dON";
    public static final String DAILY_OTHER = "dO";
    public static final String DAILY_OTHER_PROMOS = "dOP";
    /**
     * These keys use snake_case while most others are camelCase or short codes; no case or style
     * conversion happens here, so each value must match the JSON spelling exactly.
     */
    public static final String DESC = "desc";
    public static final String ORDER_TYPE_DESC = "order_type_desc";
    public static final String CATEGORY_DESCRIPTION_SHORT = "cat_desc";
    public static final String MAJOR_CATEGORY_DESCRIPTION = "maj_categ_desc";
    public static final String GROUP = "group";
    public static final String BUSINESS_DAY = "bD";
    public static final String NAME = "name";
    public static final String DAILY_NET_AMOUNT = "dNA";
    public static final String WEEKLY_NET_AMOUNT = "wNA";
    public static final String MONTHLY_NET_AMOUNT = "mNA";
    public static final String YEARLY_NET_AMOUNT = "yNA";
    public static final String DAILY_TIPS = "dTips";
    public static final String WEEKLY_TIPS = "wTips";
    public static final String MONTHLY_TIPS = "mTips";
    public static final String YEARLY_TIPS = "yTips";
    public static final String TIP_AMOUNT = "tipA";
    public static final String DAILY_TIPPED_SALES = "dTS";
    public static final String WEEKLY_TIPPED_SALES = "wTS";
    public static final String MONTHLY_TIPPED_SALES = "mTS";
    public static final String YEARLY_TIPPED_SALES = "yTS";
    public static final String SERVICE_AMOUNT = "sA";
    public static final String TAX = "tax";
    public static final String ANCHOR_DATE_INFO = "aDI";
    public static final String YEAR_AGO_INFO = "yAI";
    public static final String COVERS = "covers";
    public static final String MONTHLY_DAYS = "monthlyDays";
    public static final String WEEKLY_DAYS = "weeklyDays";
    public static final String YEARLY_DAYS = "yearlyDays";
    public static final String MONTHLY_COVERS = "mCovers";
    public static final String WEEKLY_COVERS = "wCovers";
    public static final String YEARLY_COVERS = "yCovers";
    public static final String DATA = "data";
    public static final String DATE = "date";
    public static final String DESCRIPTION = "description";
    public static final String MONTHLY_CHECKS = "mChecks";
    public static final String WEEKLY_CHECKS = "wChecks";
    public static final String YEARLY_CHECKS = "yChecks";
    public static final String WEEKLY_DAYS_SHORT = "wD";
    public static final String YEARLY_DAYS_SHORT = "yD";
    public static final String MONTHLY_DAYS_SHORT = "mD";
    public static final String WEEKLY_COVERS_SHORT = "wC";
    public static final String MONTHLY_COVERS_SHORT = "mC";
    public static final String YEARLY_COVERS_SHORT = "yC";
    public static final String SORT_ORDER = "sO";
    public static final String TAX_AMOUNT = "taxA";
    /**
     * The twelve *_DAYS_THIS_* keys put M, R or MR before a final D after the period letter:
     * "mMRD", "mMD", "mRD" for monthly, and the same with w, y or d for the weekly, yearly and
     * daily sets, e.g. "dMRD".
     */
    public static final String MONTHLY_DAYS_THIS_MEAL_PERIOD_THIS_REV_CENTER = "mMRD";
    public static final String MONTHLY_DAYS_THIS_MEAL_PERIOD = "mMD";
    public static final String MONTHLY_DAYS_THIS_REV_CENTER = "mRD";
    public static final String WEEKLY_DAYS_THIS_MEAL_PERIOD_THIS_REV_CENTER = "wMRD";
    public static final String WEEKLY_DAYS_THIS_MEAL_PERIOD = "wMD";
    public static final String WEEKLY_DAYS_THIS_REV_CENTER = "wRD";
    public static final String YEARLY_DAYS_THIS_MEAL_PERIOD_THIS_REV_CENTER = "yMRD";
    public static final String YEARLY_DAYS_THIS_MEAL_PERIOD = "yMD";
    public static final String YEARLY_DAYS_THIS_REV_CENTER = "yRD";
    public static final String DAILY_DAYS_THIS_MEAL_PERIOD_THIS_REV_CENTER = "dMRD";
    public static final String DAILY_DAYS_THIS_MEAL_PERIOD = "dMD";
    public static final String DAILY_DAYS_THIS_REV_CENTER = "dRD";
    /**
     * The weekly labor keys mirror the daily ones with w in place of d, e.g. DAILY_REGULAR_PAY
     * "dRP" and WEEKLY_REGULAR_PAY "wRP"; the monthly and yearly sets below follow with m and y.
     */
    public static final String WEEKLY_NET = "wN";
    public static final String WEEKLY_PAY = "wPay";
    public static final String WEEKLY_REGULAR_PAY = "wRP";
    public static final String WEEKLY_OVERTIME_PAY = "wOTP";
    public static final String WEEKLY_REGULAR_HOURS = "wRH";
    public static final String WEEKLY_OVERTIME_HOURS = "wOTH";
    public static final String MONTHLY_OVERTIME_HOURS = "mOTH";

    public static final String MONTHLY_NET = "mN";
    public static final String MONTHLY_PAY = "mPay";

    public static final String MONTHLY_REGULAR_PAY = "mRP";
    public static final String MONTHLY_REGULAR_HOURS = "mRH";
    public static final String MONTHLY_OVERTIME_PAY = "mOTP";

    public static final String YEARLY_NET = "yN";
    public static final String YEARLY_PAY = "yPay";
    public static final String YEARLY_REGULAR_PAY = "yRP";
    public static final String YEARLY_OVERTIME_PAY = "yOTP";
    public static final String YEARLY_REGULAR_HOURS = "yRH";
    public static final String YEARLY_OVERTIME_HOURS = "yOTH";

    public static final String MONTHLY_GROSS = "mG";
    public static final String WEEKLY_GROSS = "wG";
    public static final String YEARLY_GROSS = "yG";
    public static final String MONTHLY_COUNT = "mC";
    public static final String MONTHLY_MINUTES = "mM";
    public static final String WEEKLY_COUNT = "wC";
    public static final String WEEKLY_MINUTES = "wM";
    public static final String WEEKLY_SALES = "wS";
    public static final String YEARLY_SALES = "yS";
    public static final String MONTHLY_SALES = "mS";
    public static final String YEARLY_COUNT = "yC";
    public static final String YEARLY_MINUTES = "yM";
    public static final String ROLES = "roles";
    public static final String MONTHLY_FOOD_GROSS = "mFG";
    public static final String MONTHLY_BEVERAGE_GROSS = "mBG";
    public static final String MONTHLY_OTHER_GROSS = "mOG";
    public static final String MONTHLY_FOOD = "mF";
    public static final String MONTHLY_FOOD_NET = "mFN";
    public static final String MONTHLY_FOOD_PROMOS = "mFP";
    public static final String MONTHLY_BEVERAGE = "mB";
    public static final String MONTHLY_BEVERAGE_NET = "mBN";
    public static final String MONTHLY_BEVERAGE_PROMOS = "mBP";
    public static final String MONTHLY_OTHER = "mO";
    public static final String MONTHLY_OTHER_NET = "mON";
    public static final String MONTHLY_OTHER_PROMOS = "mOP";
    public static final String YEARLY_FOOD_GROSS = "yFG";
    public static final String YEARLY_BEVERAGE_GROSS = "yBG";
    public static final String YEARLY_OTHER_GROSS = "yOG";
    public static final String YEARLY_FOOD = "yF";
    public static final String YEARLY_FOOD_NET = "yFN";
    public static final String YEARLY_FOOD_PROMOS = "yFP";
    public static final String YEARLY_BEVERAGE = "yB";
    public static final String YEARLY_BEVERAGE_NET = "yBN";
    public static final String YEARLY_BEVERAGE_PROMOS = "yBP";
    public static final String YEARLY_OTHER = "yO";
    public static final String YEARLY_OTHER_NET = "yON";
    public static final String YEARLY_OTHER_PROMOS = "yOP";
    public static final String WEEKLY_FOOD = "wF";
    public static final String WEEKLY_FOOD_GROSS = "wFG";
    public static final String WEEKLY_FOOD_NET = "wFN";
    public static final String WEEKLY_FOOD_PROMOS = "wFP";
    public static final String WEEKLY_BEVERAGE = "wB";
    public static final String WEEKLY_BEVERAGE_GROSS = "wBG";
    public static final String WEEKLY_BEVERAGE_NET = "wBN";
    public static final String WEEKLY_BEVERAGE_PROMOS = "wBP";
    public static final String WEEKLY_OTHER = "wO";
    public static final String WEEKLY_OTHER_GROSS = "wOG";
    public static final String WEEKLY_OTHER_NET = "wON";
    public static final String WEEKLY_OTHER_PROMOS = "wOP";
    public static final String IN_DATE = "in_date";
    public static final String OPEN_TIME = "oT";
    public static final String CLOSE_TIME = "cT";
    public static final String SALES = "sales";
    public static final String SALES_STATUS = "salesStatus";
    public static final String OPEN_STATUS = "openStatus";
    public static final String RDesc = "rdesc";
    /**
     * START_DATE "sD" and END_DATE "eD" are short keys, distinct from the whole-word START_DAY and
     * END_DAY and from START_DATE_BODY_PARAM "startDate".
     */
    public static final String START_DATE = "sD";
    public static final String END_DATE = "eD";
    public static final String START_DAY = "startDay";
    public static final String END_DAY = "endDay";
    public static final String Notif_num = "notif_num";
    /**
     * user_id holds "user_id" and USER_ID further down holds "uId"; Java names are case-sensitive,
     * so these are different constants with different values.
     */
    public static final String user_id = "user_id";
    public static final String NOTIF_NAME = "notif_name";
    public static final String VIEW_NUM = "view_num";
    public static final String NOTIF = "notif";
    public static final String CHECK_NUM = "cN";
    public static final String CHECK_DESC = "cD";
    public static final String CHECK_DESC_TRANSFER = "check_desc";
    /**
     * CHECK_EMP_NAME and EMPLOYEE_NET both hold "eN", so the two names read one field.
     */
    public static final String CHECK_EMP_NAME = "eN";
    public static final String ORDER = "order";
    public static final String ORDER_AMOUNT = "oA";
    public static final String BUSINESS_NUMBER = "bN";
    public static final String JOB_CLASS = "jc";
    public static final String EMPLOYEE_CHECKS = "eChecks";
    public static final String EMPLOYEE_GROSS = "eG";
    public static final String EMPLOYEE_NET = "eN";
    public static final String EMPLOYEE_COVERS = "eCvrs";
    public static final String EMPLOYEE_QUANTITY = "eQ";
    public static final String EMPLOYEE_CLASS_DESC = "eCD";
    /**
     * Each EMPLOYEE_ key for gross, net, checks, covers and quantity has a PEER_ twin with p in
     * place of e, e.g. "eCvrs" and "pCvrs"; EMPLOYEE_CLASS_DESC "eCD" has no peer twin.
     */
    public static final String PEER_GROSS = "pG";
    public static final String PEER_NET = "pN";
    public static final String PEER_CHECKS = "pChecks";
    public static final String PEER_COVERS = "pCvrs";
    public static final String PEER_QUANTITY = "pQ";
    public static final String CHECKS = "checks";
    public static final String PAYMENTS = "payments";
    public static final String TRANSFERS = "transfers";
    public static final String TRANSFER_AMOUNT = "transferA";
    public static final String BUSINESSES = "businesses";
    /**
     * PUNCH_DETAILS and OVERTIME_SERVER_DETAIL hold the same text "overtimeServerDetail", so both
     * names address one key.
     */
    public static final String PUNCH_DETAILS = "overtimeServerDetail";
    public static final String OVERTIME_SERVER = "overtimeServer";
    public static final String OVERTIME_SERVER_DETAIL = "overtimeServerDetail";
    public static final String OVERTIME_HOURS = "overtimeHours";
    /**
     * A _PARAM suffix does not fix a constant's shape: REVENUE_CENTER_NUM_PARAM,
     * MINOR_CATEGORY_PARAM, MEAL_PERIOD_NUM_PARAM and similar hold bare names with no "&" or "=",
     * so check the leading and trailing characters before concatenating.
     */
    public static final String REVENUE_CENTER_NUM_PARAM = "rvcNum";
    public static final String MEAL_PERIOD = "mp";
    public static final String JOB_CLASS_FLAG = "job_class";
    public static final String EMP_NAME_FLAG = "emp_name";
    public static final String REVENUE_CENTER_NAME = "rvcName";
    public static final String CHECK_NUM_PUSH = "check_num";
    public static final String NOTIF_TASK_NUM = "task_Num";
    public static final String BUSINESS_NUM_PUSH = "business_num";
    public static final String CHANNEL_ID = "channel_id";
    public static final String JOB_CLASS_PUSH = "jobclass";
    public static final String SIZE = "size";
    public static final String FIELDS = "fields";
    public static final String ENTRIES = "entries";
    public static final String TABLE = "table";
    public static final String TIME = "time";
    public static final String AT = "aT";
    public static final String TABLE_DESC = "tD";
    public static final String LAST_NAME = "lN";
    public static final String FIRST_NAME = "fN";
    public static final String USER_NAME = "uName";
    public static final String USER_ID = "uId";
    public static final String QUANTITY = "qty";
    public static final String COVER_COUNT = "cC";
    public static final String COVER_BUSINESS = "cB";
    /**
     * The same parameter appears in several forms: START_DATE_BODY_PARAM is a bare name,
     * START_DATE_PARAM_2 opens a query and START_DATE_PARAM continues one, e.g. START_DATE_PARAM_2
     * + s + END_DATE_PARAM + e gives "?startDate=s&endDate=e".
     */
    public static final String START_DATE_BODY_PARAM = "startDate";
    public static final String END_DATE_BODY_PARAM = "endDate";
    public static final String AMOUNT = "amt";
    /**
     * Fragments beginning with "&" add a name=value pair to an existing query, and those beginning
     * with "?" start one; the value goes right after "=". For example, USER_ID_PARAM + "7" +
     * BUSINESS_NUM_PARAM + "3" gives "?userId=7&businessNum=3". An "&" fragment used first, with
     * no "?" before it, leaves the URL without a query start. Values with URL-reserved characters
     * need encoding, since none is applied here.
     */
    public static final String COVER_COUNT_PARAM = "&coverCount=";
    public static final String EMPLOYEE_CLASS_ID_PARAM = "&employeeClassId=";
    public static final String EMPLOYEE_ID_PARAM = "&employeeId=";
    public static final String MINOR_CATEGORY_PARAM = "minorCatId";
    public static final String START_DATE_PARAM_2 = "?startDate=";
    public static final String MAJOR_CATEGORY_PARAM = "majorCatId";
    public static final String MAJOR_CATEGORY_ID = "majCatId";
    public static final String CHECK_DESC_PARAM = "&checkDesc=";
    public static final String TABLE_DESC_PARAM = "&tableDesc=";
    public static final String START_DATE_PARAM = "&startDate=";
    public static final String END_DATE_PARAM = "&endDate=";
    public static final String DATE_RANGE_TYPE_NUM_PARAM = "&dateRangeTypeNum=";
    public static final String JOB_CLASS_PARAM = "&jobclass=";
    public static final String JOBCLASS_ID_PARAMS = "&jobClassId=";
    public static final String NOTIF_NUM_PARAM = "&notifNum=";
    /**
     * USER_ID_PARAM_RT continues a query ("&userId=") and USER_ID_PARAM opens one ("?userId=");
     * BUSINESS_NUM_PARAM_RT and BUSINESS_NUM_PARAM pair the other way round, with the _RT form
     * opening, so pick by the lead character, not by the suffix.
     */
    public static final String USER_ID_PARAM_RT = "&userId=";
    public static final String USER_ID_PARAM = "?userId=";
    public static final String BUSINESS_ID_PARAM = "?businessId=";
    public static final String BUSINESS_NUM_PARAM_RT = "?businessNum=";
    public static final String CHECK_NUM_PARAM = "&checkNum=";
    public static final String BUSINESS_NUM_PARAM = "&businessNum=";
    public static final String MEAL_PERIOD_NUM_PARAM = "mpNum";
    public static final String CATEGORY_DESCRIPTION = "categoryDesc";
    public static final String CATEGORIES = "categories";
    public static final String CHECK_ID_PARAM = "&checkId=";
    public static final String ITEMS = "items";
    public static final String ITEM_NUM = "itemNum";
    public static final String ITEM_COST = "itemcost";
    public static final String EMP_NAME = "empName";
    public static final String LABOR_PERCENT = "laborPercent ";
    public static final String ADJUST_IN_FLAG = "adjust_in_flag";
    public static final String ADJUST_OUT_FLAG = "adjust_out_flag";
    public static final String FLAG = "&flag=";
    public static final String UNFLAG = "&unFlag=";
    public static final String NOTES_DEL_FLAG = "&delFlag=";
    public static final String NOTES_ID = "&noteId=";
    public static final String USER_ID_PUT = "userId";
    /**
     * MINCATID is the query form of the key "minCatId", which MIN_CAT_ID, MIN_CAT_ID_PARAM and
     * MINOR_CATEGORY_ID all hold as a bare name.
     */
    public static final String MINCATID = "&minCatId=";
    public static final String TYPE = "type";
    public static final String JOB_CLASSES = "jobClasses";
    public static final String JOB_CLASS_LIST = "jobClassList";
    public static final String JOB_CLASS_DESC = "jobClassDesc";
    public static final String JOBCLASS_ID = "jobClassId";
    /**
     * JOBCLASS holds "jobclass", the same text as JOB_CLASS_PUSH, while JOBCLASS_ID "jobClassId"
     * uses a capital C and is a separate key.
     */
    public static final String JOBCLASS = "jobclass";
    public static final String FLAGGED_FI_OPS = "&flaggedFI=";
    public static final String OPS_FEED = "opsFeed";
    public static final String OPSFEED_INSIGHT_LIST = "testInsightList";
    /**
     * TAKS_DATE holds "date", identical to DATE, so both names read the same key.
     */
    public static final String TAKS_DATE = "date";
    public static final String EMPLOYEE_ID = "employeeID";
    public static final String CASHIER_NAME = "cashier_name";
    /**
     * OK holds upper-case "OK"; String.equals treats "ok" or "Ok" as different.
     */
    public static final String OK = "OK";
    public static final String NOT_SELLING_STATUS = "notSellingStatus";
    public static final String REALTIME_CHECK_NOT_SELLING = "realTimeCheckNotSelling";
    public static final String PAYMENT_AMT = "payment_amt";
    /**
     * TIMESTAMP_PARAM and TIMESTAMP both hold "timestamp" and are interchangeable.
     */
    public static final String TIMESTAMP_PARAM = "timestamp";
    public static final String TIMESTAMP = "timestamp";
    public static final String EMPLOYEE_NAME = "employeeName";
    public static final String PROMO_AMT = "promo_amt";
    public static final String VOID_AMT = "void_amt";
    public static final String VOID_QTY = "voidQty";
    public static final String VOID_STATUS = "voidStatus";
    public static final String PROMO_STATUS = "promoStatus";
    public static final String TURN_TIME = "turnTime";
    public static final String CLOCK_IN_MIN = "clock_in_min";
    public static final String CLOCK_OUT_MIN = "clock_out_min";
    public static final String OT_HOURS = "ot_hrs";
    public static final String REG_HOURS = "reg_hrs";
    public static final String CLASS_ID = "classID";
    public static final String CLASS_DESC = "classDescription";
    public static final String COMMENT_TEXT = "&commentText=";
    public static final String COMMENT_USER = "&commentUser=";
    public static final String PAYMENT_TYPE = "pmt";
    public static final String MARKEDBY = "&markedByUser=";
    public static final String READY_BY_USER = "&readByusr=";
    public final static String CHK_PROMOS = "chk_promos";
    /**
     * NOTIF_NUM opens a query with "?notifNum=", NOTIF_NUM_PARAM continues one with "&notifNum=",
     * and Notif_num is the separate snake_case key "notif_num".
     */
    public static final String NOTIF_NUM = "?notifNum=";
    public static final String PROMO_VOID_TYPE_PARAM = "&promotype=";
    public static final String CURRENCY = "currency";
    public static final String CURRENCY_EXCHANGE = "currency_exchange";
    /**
     * These three values are upper case, unlike nearly all other keys, so a case-sensitive lookup
     * matches only fields spelled exactly that way.
     */
    public static final String CURR_NAME = "CURR_NAME";
    public static final String CURR_PER_USD = "CURR_PER_USD";
    public static final String USD_PER_CURR = "USD_PER_CURR";
    /**
     * INTENT_EXTRA_EMPLOYEE_NAME equals EMP_NAME "empName" and INTENT_EXTRA_TEMPLATE_ID equals
     * TEMPLATE_ID "templateId", so each pair names the same entry in any key-value store both are
     * used with. INTENT_EXTRA_EMPLOYEE_ID "employeeId" and EMPLOYEE_ID "employeeID" differ in case
     * and stay distinct.
     */
    public static final String INTENT_EXTRA_EMPLOYEE_ID = "employeeId";
    public static final String INTENT_EXTRA_EMPLOYEE_NAME = "empName";
    public static final String INTENT_EXTRA_EMPLOYEE_CLASS_ID = "employeeClassId";
    public static final String INTENT_EXTRA_EXCLUDED_EMPLOYEE_ID_LIST = "excludedEmployeeIdList";
    public static final String INTENT_EXTRA_TEMPLATE_ID = "templateId";
    public static final String BUSINESS_ID = "businessId";
    /**
     * BUSINESS_ID_JSON opens a JSON object and a string value, {"businessId":" . The caller
     * appends the value, then either another fragment starting with "," (quote, comma, quote) or
     * the closing quote and brace.
     */
    public static final String BUSINESS_ID_JSON = "{\"businessId\":\"";
    public static final String ATTRIBUTE = "attribute";
    public static final String ATTRIBUTES = "attributes";
    public static final String PAYMENT_METHOD_PARAM = "&paymentMethodNum=";
    public static final String PAYMENT_RANGE_HIGH_PARAM = "&paymentRangeHigh=";
    public static final String PAYMENT_RANGE_LOW_PARAM = "&paymentRangeLow=";
    public static final String MIN_CAT_ID = "minCatId";
    public static final String MIN_CAT_ID_PARAM = "minCatId";
    public static final String PROMOS = "promos";
    public static final String VOIDS = "voids";
    public static final String REVENUE_CENTER = "rvc";
    public static final String EDIT_FLAG_NUMBER = "edit_flag_number";
    public static final String PAYMENT_METHOD_DESC = "pMD";
    public static final String TIPS = "tips";
    public static final String AUTHORIZED_BY = "authorized_by";
    public static final String TRANS_CHECK_NUM = "trans_check_num";
    public static final String TRANS_TIME = "trans_time";
    /**
     * The *_JSON fragments that begin by closing a quote end the previous string value and open
     * the next key's value, so a body is built as opener + value + fragment + value ... + closing
     * quote and brace. For example, USERNAME_JSON + "u" + PASSWORD_JSON + "p" plus the closing
     * pair gives {"username":"u","password":"p"}. No escaping is applied, so a value holding a
     * double quote or backslash must be escaped before it is spliced in.
     */
    public static final String DEVICETOKEN_JSON = "\",\"deviceToken\":\"";
    /**
     * DEVICE_OS_JSON already contains its value Android and leaves that string open, so the next
     * piece must start by closing it, as DEVICE_VERSION_JSON does; e.g. DEVICE_OS_JSON +
     * DEVICE_VERSION_JSON + "v" yields ","deviceOs":"Android","deviceVersion":"v . Appending a
     * value directly would extend "Android".
     */
    public static final String DEVICE_OS_JSON = "\",\"deviceOs\":\"Android";
    public static final String DEVICE_VERSION_JSON = "\",\"deviceVersion\":\"";
    public static final String UAENDPOINT_JSON = "\",\"uaEndPoint\":\"";
    /**
     * USERNAME_JSON and BUSINESS_ID_JSON are the only fragments here that begin with "{", so they
     * are the only ones that can start a body; the rest assume an open string before them.
     */
    public static final String USERNAME_JSON = "{\"username\":\"";
    public static final String PASSWORD_JSON = "\",\"password\":\"";
    public static final String END_DATE_JSON = "\",\"endDate\":\"";
    public static final String START_DATE_JSON = "\",\"startDate\":\"";
    public static final String ANCHOR_DATE_JSON = "\",\"anchorDate\":\"";
    public static final String EMPLOYEE_ID_JSON = "\",\"employeeId\":\"";
    public static final String EMPLOYEE_CLASS_ID_JSON = "\",\"employeeClassId\":\"";
    public static final String DATE_RANGE_TYPE_NUM_JSON = "\",\"dateRangeTypeNum\":\"";
    /**
     * ANCHOR_DATE_PARAM is the query form of ANCHOR_DATE, and ANCHOR_DATE_JSON is its body form;
     * all three carry the name "anchorDate".
     */
    public static final String ANCHOR_DATE_PARAM = "&anchorDate=";
    public static final String INVENTORY_NUM = "&invNum=";
    public static final String KITCHEN_NUM = "&kitchenNum=";
    public static final String WORKSHEET_NUM = "&workSheetNum=";
    public static final String BUDGET_PARAM = "&budget=";
    public static final String TEMPLATE_ID = "templateId";
    public static final String TEMPLATE_ID_PARAM = "&templateId=";
    public static final String TEXT = "text";
    public static final String ITEM_ID = "&itemId=";
    public static final String NOTES_TEXT = "&notes=";
    /**
     * TASK_NUMBER opens a query with "?taskNum=" and TASK_NUM continues one with "&taskNum=";
     * KITCHEN_NUM_START_INV and KITCHEN_NUM split the same way for kitchenNum.
     */
    public static final String TASK_NUMBER = "?taskNum=";
    public static final String TASK_NUM = "&taskNum=";
    public static final String TASK = "tasks";
    public static final String KITCHEN_NUM_START_INV = "?kitchenNum=";
    public static final String VOID_PROMO_FLAG_PARAM = "&voidPromoFlag=";
    public static final String VOID_PROMO_TYPE_PARAM = "&voidPromoType=";
    public static final String OPEN_OPS = "&open=";
    public static final String LOGBOOK_DATA_ID = "logbookDataId";
    /**
     * LOGBOOK_ID and LOGBOOK_ID_PARAM both hold the bare name "logbookId", with no "&" or "=".
     */
    public static final String LOGBOOK_ID = "logbookId";
    public static final String LOGBOOK_ID_PARAM = "logbookId";
    public static final String MINOR_CATEGORY_TITLE = "minCatTitle";
    public static final String MINOR_CATEGORY_DESCRIPTION = "mCD";
    public static final String MINOR_CATEGORY_ID = "minCatId";
    public static final String MINOR_CATEGORIES = "minorCategories";
    public static final String CATEGORY_ITEMS = "categoryItems";
    public static final String ID = "id";
    /**
     * Match JSON by the values, not the names: the LW5_ constants hold text beginning "l5w_", and
     * the *_LABOUR ones end in "labor".
     */
    public static final String CW_OT_PERC_GROSS = "cw_ot_perc_gross";
    public static final String CW_OT_PAY = "cw_ot_pay";
    public static final String CW_OT_PERC_LABOUR = "cw_ot_perc_labor";
    public static final String LW5_OT_PERC_GROSS = "l5w_ot_perc_gross";
    public static final String LW5_OT_PAY = "l5w_ot_pay";
    public static final String LW5_OT_PERC_LABOUR = "l5w_ot_perc_labor";
    public static final String BUDGET = "budget";
    /**
     * LOGBOOK_EVENTS "Events" and LOGBOOK_EVENT "EVENT" differ in case and in the trailing s, so
     * neither matches the other in a case-sensitive comparison.
     */
    public static final String LOGBOOK_EVENTS = "Events";
    /**
     * EMP_ARRAY_JSON closes the previous string and opens an array, ","emp":[ ; the caller appends
     * the elements and must close with a bracket and then a brace, with no quote, because the
     * array is not inside a string.
     */
    public static final String EMP_ARRAY_JSON = "\",\"emp\":[";
    /**
     * LABOUR_CATAEGORY is the key "laborCategory"; the three values below are phrases with spaces
     * and capitals, such as "Front of House", and match only exactly.
     */
    public static final String LABOUR_CATAEGORY = "laborCategory";
    public static final String LABOUR_CATAGORY_OTHER = "Other";
    public static final String LABOUR_CATAGORY_FOH = "Front of House";
    public static final String LABOUR_CATAGORY_BOH = "Back of House";
    public static final String LOGBOOK_EVENT = "EVENT";
    /**
     * CATEGORY_ARRAY "cat_arr" and MINOR_CATEGORY_ARRAY "min_cat_arr" are distinct from CATEGORIES
     * "categories" and MINOR_CATEGORIES "minorCategories", so each name reads a different field.
     */
    public static final String CATEGORY_ARRAY = "cat_arr";
    public static final String MINOR_CATEGORY_ARRAY = "min_cat_arr";


}
