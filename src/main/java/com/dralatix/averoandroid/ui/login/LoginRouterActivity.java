/*
 * Chooses which backend the app talks to at launch, then decides where the user goes next.
 * onCreate reads a stored server index from the default shared preferences and passes it to
 * setApiUrls. setApiUrls overwrites the endpoint fields on the shared AveroApplication.averoUrls
 * object with one of four fixed URL sets. If the avero.server system property is set, it then
 * rewrites their scheme, host and port. Only after the URLs are in place does onCreate read the
 * last stored login result: a JSON object goes to TokenClient.hasValidToken, and anything else
 * opens LoginActivity. Because averoUrls is reached through a static, the selection is global
 * state that later readers share until setApiUrls runs again.
 */
package com.dralatix.averoandroid.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.constants.API;
import com.dralatix.averoandroid.models.AveroUrls;
import com.dralatix.averoandroid.network.TokenClient;
import com.dralatix.averoandroid.tools.PreferenceHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launch-time router with no screen of its own in the shown code: onCreate never calls
 * setContentView, and its work is choosing URLs and forwarding either to the token check or to the
 * login screen.
 */
public class LoginRouterActivity extends Activity {


    private TextView btnCancel;
    private TextView btnOk;
    TextView welcomeMsg;
    TextView forgotPassword = null;
    ImageView logo;
    EditText usernameEditText = null;
    EditText passwordEditText = null;
    CheckBox rememberMe;
    Button login = null;
    ProgressDialog progressDialog = null;
    private Dialog passwordDialog;
    private EditText passwordEdt;

    /**
     * Selects the URLs before it reads the login result, so the endpoints are already in place
     * when control passes to TokenClient or LoginActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // super.onCreate has to run first, as Android requires of every Activity subclass, before
        // the activity reads preferences or starts another activity.
        super.onCreate(savedInstanceState);
        // The server index is read from the default shared preferences under the key
        // selectedServer, so whatever is stored there under that key controls the choice on every
        // launch through this activity.
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // When selectedServer has never been stored, getInt returns 3, which selects the
        // production branch of setApiUrls.
        setApiUrls(defaultSharedPreferences.getInt("selectedServer", 3));

        // The last login result comes back as a plain string, and only the JSON check below
        // decides whether it is usable; there is no separate null or length test.
        String getLastLoginResult = PreferenceHelper.getInstance().getLastLoginResult();

        // Only text that org.json accepts as a JSON object passes. A JSON array, a bare value or
        // malformed text all take the login-screen branch instead of the token check.
        if(isJSONValid(getLastLoginResult)) {
            JsonParser jsonParser = new JsonParser();
            // The cast to JsonObject relies on the check above. Text already accepted as an object
            // by org.json is parsed a second time here with Gson, because the value passed on is
            // Gson's JsonObject and not the org.json object built inside isJSONValid.
            JsonObject rootObj = (JsonObject) jsonParser.parse(getLastLoginResult);

            // Passes this activity and the parsed result. Which screen follows a valid or an
            // unusable token is decided inside TokenClient, not here.
            TokenClient.hasValidToken(this,rootObj);

        } else {
            // Explicit intent straight to LoginActivity; nothing from the stored result is
            // forwarded as an extra.
            startActivity(new Intent(LoginRouterActivity.this, LoginActivity.class));
        }

    }
    /**
     * Tests validity by trial: it builds an org.json JSONObject, returns false only when that
     * constructor throws JSONException, and returns true otherwise. Other exception types are not
     * caught and propagate to onCreate.
     */
    public boolean isJSONValid(String test) {
        try {
            // The built object is discarded; only whether construction succeeds matters.
            new JSONObject(test);
        } catch (JSONException ex) {
            return false;
        }
        return true;
    }

    /**
     * Only forwards to the Activity base class; nothing extra happens when the activity becomes
     * visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Like onStart, it only forwards to the base class and releases nothing of its own.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds a login API base URL from https, the subdomain and a fixed suffix for the
     * environment, with no trailing slash or path. String.format gets the joined text and no
     * arguments, so it returns that text as is whenever it holds no format specifier.
     */
    private static String getHttpUrl(final String subdomain, final API.DOMAINS domain) {
        switch (domain) {
            // Worked case: subdomain login-api with DEV gives the scheme, then login-api, then the
            // dev AWS suffix, which is exactly what index 0 of setApiUrls stores as LOGIN_API_URL.
            case DEV: return String.format("https://" + subdomain + ".dev.aws.corp.example");
            case STG: return String.format("https://" + subdomain + ".stg.aws.corp.example");
            case TST: return String.format("https://" + subdomain + ".tst.aws.corp.example");
            // PRD is the one suffix without the aws segment that the other three environments
            // share.
            case PRD: return String.format("https://" + subdomain + ".buzz.corp.example");
        }
        // Reached only when domain is an enum constant that none of the four cases names. Error is
        // not an Exception, so a catch of Exception around a caller will not stop it. A null
        // domain never gets here, because a switch on a null enum reference throws
        // NullPointerException first.
        throw new Error("invalid domain parameter for getHttpUrl");
    }

    // Any unknown server index falls back to the production URLs.
    public static void setApiUrls(int selectedServer) {
        // Each branch assigns the same 55 endpoint fields, so a later call with another index
        // replaces every one of them. A field added to only some branches would keep the previous
        // server's value after a switch.
        switch (selectedServer) {
            case 0:
                // WEB_URL has its own host per environment and is written out by hand rather than
                // built through getHttpUrl.
                AveroApplication.averoUrls.WEB_URL= "https://sshot-dev.corp.example";
                // Index 0 pairs the DEV login API host with the backend endpoints below.
                AveroApplication.averoUrls.LOGIN_API_URL= getHttpUrl("login-api", API.DOMAINS.DEV);

                // The backend endpoints for index 0 use plain http on port 7101. The other three
                // branches use https on port 7102, and all four share the mobilebackend path
                // prefix and the same paths after it.
                AveroApplication.averoUrls.TOKEN_LOGIN_URL="http://10.1.3.152:7101/mobilebackend/tokenLoginSrv";
                AveroApplication.averoUrls.LOGIN_URL="http://10.1.3.152:7101/mobilebackend/v6/loginSrv";
                AveroApplication.averoUrls.WEATHER_URL="http://10.1.3.152:7101/mobilebackend/weatherSrv";
                AveroApplication.averoUrls.SALES_URL="http://10.1.3.152:7101/mobilebackend/v4/api/salesSrv4";
                AveroApplication.averoUrls.LABOR_URL="http://10.1.3.152:7101/mobilebackend/v2/api/laborSrv";
                AveroApplication.averoUrls.SERVICE_URL="http://10.1.3.152:7101/mobilebackend/v2/api/serviceSrv";
                AveroApplication.averoUrls.SERVICE_DETAIL_URL_PAGE_1="http://10.1.3.152:7101/mobilebackend/v2/api/servicePopupSrv";
                AveroApplication.averoUrls.SERVICE_DETAIL_URL_PAGE_3="http://10.1.3.152:7101/mobilebackend/serverSrv";
                AveroApplication.averoUrls.VOIDS_AND_PROMOS_URL="http://10.1.3.152:7101/mobilebackend/v2/api/voidpromoSrv";
                AveroApplication.averoUrls.LOGBOOK_GET="http://10.1.3.152:7101/mobilebackend/v2/api/getLogbookSrv";
                AveroApplication.averoUrls.LOGBOOK_PUT="http://10.1.3.152:7101/mobilebackend/putLogbookSrv";
                AveroApplication.averoUrls.LOGBOOK_DATASHOT_URL="http://10.1.3.152:7101/mobilebackend/logbookDatashotSrv";
                AveroApplication.averoUrls.GROUPS_URL="http://10.1.3.152:7101/mobilebackend/v3/api/groupSrv";
                AveroApplication.averoUrls.GROUPS_RIGHT_NOW_URL="http://10.1.3.152:7101/mobilebackend/groupRT2Srv";
                AveroApplication.averoUrls.GROUPS_RIGHT_NOW_WEATHER_URL="http://10.1.3.152:7101/mobilebackend/weatherRTSrv";
                // The right-now, group and popup paths are unversioned, while neighbouring
                // endpoints carry v2, v3 or v4 segments. Each path is copied verbatim into every
                // branch, so changing one means editing all four.
                AveroApplication.averoUrls.RIGHT_NOW_URL="http://10.1.3.152:7101/mobilebackend/realTimeSummary2Srv";
                AveroApplication.averoUrls.RIGHT_NOW_LABOR_URL="http://10.1.3.152:7101/mobilebackend/laborSummary";
                AveroApplication.averoUrls.RIGHT_NOW_POPUP_URL="http://10.1.3.152:7101/mobilebackend/realTimeEmpPopup";
                AveroApplication.averoUrls.RIGHT_NOW_LABOR_POPUP_URL="http://10.1.3.152:7101/mobilebackend/laborOvertime";
                AveroApplication.averoUrls.CHECK_SEARCH_FILTERS_URL="http://10.1.3.152:7101/mobilebackend/v2/api/checkSearchGeneratorSrv";
                AveroApplication.averoUrls.CHECK_SEARCH_RESULT_URL="http://10.1.3.152:7101/mobilebackend/aVCheckSearchHistorical";
                AveroApplication.averoUrls.CHECK_SEARCH_POPUP_URL="http://10.1.3.152:7101/mobilebackend/aVCheckPopupHistorical";
                AveroApplication.averoUrls.ITEM_CATEGORY_URL="http://10.1.3.152:7101/mobilebackend/v2/api/itemCategorySrv";
                AveroApplication.averoUrls.ITEM_SALES_URL="http://10.1.3.152:7101/mobilebackend/v3/api/itemSalesSrv3";
                AveroApplication.averoUrls.ITEM_SALES_POPUP_URL="http://10.1.3.152:7101/mobilebackend/v2/api/itemSalesPopup";
                AveroApplication.averoUrls.TODAYS_CHECK_RESULT_URL="http://10.1.3.152:7101/mobilebackend/aVCheckSearchRT";
                AveroApplication.averoUrls.TODAYS_CHECK_NOTSELLING_URL="http://10.1.3.152:7101/mobilebackend/realTimeCheckNotSelling";
                AveroApplication.averoUrls.TODAYS_CHECK_POPUP_URL="http://10.1.3.152:7101/mobilebackend/avCheckPopuprealTime";
                AveroApplication.averoUrls.VOIDS_AND_PROMOS_DETAIL_1_URL="http://10.1.3.152:7101/mobilebackend/v2/api/voidPromoPop1";
                AveroApplication.averoUrls.VOIDS_AND_PROMOS_DETAIL_2_URL="http://10.1.3.152:7101/mobilebackend/v2/api/voidPromoPop2";
                AveroApplication.averoUrls.OVERTIME_URL="http://10.1.3.152:7101/mobilebackend/overtimeHours";
                AveroApplication.averoUrls.APPROACHING_OVERTIME_URL="http://10.1.3.152:7101/mobilebackend/overtimeServer";
                AveroApplication.averoUrls.PUNCHDETAILS_URL="http://10.1.3.152:7101/mobilebackend/overtimeServerDetail";
                AveroApplication.averoUrls.OPSFEED_URL="http://10.1.3.152:7101/mobilebackend/v2/getInsightList";
                AveroApplication.averoUrls.TASK_URL="http://10.1.3.152:7101/mobilebackend/getViewTasks";
                AveroApplication.averoUrls.UBER_USER_ALL_BUSSINESS_URL="http://10.1.3.152:7101/mobilebackend/uberGetBus";
                // These three values end in an open query parameter (grpId=, unitId=, userId=) and
                // are only complete once an id is appended. The override in pointUrlsAtServer
                // keeps that query, because it replaces only the text before the first slash after
                // the scheme.
                AveroApplication.averoUrls.UBER_USER_GET_UNIT_BUSSINESS_URL="http://10.1.3.152:7101/mobilebackend/uberGetUnit?grpId=";
                AveroApplication.averoUrls.UBER_USER_GET_USER_URL="http://10.1.3.152:7101/mobilebackend/uberGetUser?unitId=";
                AveroApplication.averoUrls.UBER_GET_USER_LOGIN_URL="http://10.1.3.152:7101/mobilebackend/v2/uberGetUserLogin2?userId=";
                AveroApplication.averoUrls.NOTIFICATION_LIST_URL="http://10.1.3.152:7101/mobilebackend/v4/sendNotifList";
                AveroApplication.averoUrls.NOTIFICATION_READ_STATUS_URL="http://10.1.3.152:7101/mobilebackend/pushNotif";
                AveroApplication.averoUrls.POST_COMMENTS_URL="http://10.1.3.152:7101/mobilebackend/v2/postInsightComment";
                AveroApplication.averoUrls.ISTOKEN_EXISTS_URL="http://10.1.3.152:7101/mobilebackend/isTokenExist";
                AveroApplication.averoUrls.MARK_INSIGHT_URL="http://10.1.3.152:7101/mobilebackend/v2/markInsight";
                // The insight comment and task comment endpoints sit together here; the insight
                // ones carry a v2 segment and the task ones do not.
                AveroApplication.averoUrls.PREV_COMMENTS_LIST_API_URL= "http://10.1.3.152:7101/mobilebackend/v2/getInsightComments";
                AveroApplication.averoUrls.TASK_PREV_COMMENTS_LIST_API_URL= "http://10.1.3.152:7101/mobilebackend/getTaskComments";
                AveroApplication.averoUrls.TASK_POST_COMMENTS_URL= "http://10.1.3.152:7101/mobilebackend/postTaskComment";

                // The inventory, notes and task-completion endpoints come last in each branch and
                // use the same host and port as the rest of their branch.
                AveroApplication.averoUrls.LOAD_INVENTORY_DATA_URL="http://10.1.3.152:7101/mobilebackend/getWorkSheet";
                AveroApplication.averoUrls.POST_INVENTORY_DATA_URL="http://10.1.3.152:7101/mobilebackend/finishInventory";
                AveroApplication.averoUrls.TASK_STATUS_COMPLETE_URL="http://10.1.3.152:7101/mobilebackend/completeTask";
                AveroApplication.averoUrls.LOAD_INVENTORY_NOTES_URL="http://10.1.3.152:7101/mobilebackend/getNotes";
                AveroApplication.averoUrls.POST_INVENTORY_NOTES_URL="http://10.1.3.152:7101/mobilebackend/setNotes";
                AveroApplication.averoUrls.START_INVENTORY_URL="http://10.1.3.152:7101/mobilebackend/createWorkSheet";
                // The break stops fall-through; without it, index 0 would run on into case 1 and
                // end up with that branch's URLs.
                break;
            case 1:
                // Indexes 1 and 2 share this WEB_URL and the STG login API host; they differ only
                // in the backend host.
                AveroApplication.averoUrls.WEB_URL= "https://sshot-qa.corp.example";

                // Index 1 reaches the backend through a numeric host over https on port 7102. It
                // is the only branch that sets TOKEN_LOGIN_URL before LOGIN_API_URL, and that
                // order has no effect because every assignment is independent.
                AveroApplication.averoUrls.TOKEN_LOGIN_URL="https://10.5.1.109:7102/mobilebackend/tokenLoginSrv";
                // getHttpUrl with STG joins login-api to the stg AWS suffix.
                AveroApplication.averoUrls.LOGIN_API_URL= getHttpUrl("login-api", API.DOMAINS.STG);

                AveroApplication.averoUrls.LOGIN_URL="https://10.5.1.109:7102/mobilebackend/v6/loginSrv";
                AveroApplication.averoUrls.WEATHER_URL="https://10.5.1.109:7102/mobilebackend/weatherSrv";
                AveroApplication.averoUrls.SALES_URL="https://10.5.1.109:7102/mobilebackend/v4/api/salesSrv4";
                AveroApplication.averoUrls.LABOR_URL="https://10.5.1.109:7102/mobilebackend/v2/api/laborSrv";
                AveroApplication.averoUrls.SERVICE_URL="https://10.5.1.109:7102/mobilebackend/v2/api/serviceSrv";
                AveroApplication.averoUrls.SERVICE_DETAIL_URL_PAGE_1="https://10.5.1.109:7102/mobilebackend/v2/api/servicePopupSrv";
                AveroApplication.averoUrls.SERVICE_DETAIL_URL_PAGE_3="https://10.5.1.109:7102/mobilebackend/serverSrv";
                AveroApplication.averoUrls.VOIDS_AND_PROMOS_URL="https://10.5.1.109:7102/mobilebackend/v2/api/voidpromoSrv";
                AveroApplication.averoUrls.LOGBOOK_GET="https://10.5.1.109:7102/mobilebackend/v2/api/getLogbookSrv";
                AveroApplication.averoUrls.LOGBOOK_PUT="https://10.5.1.109:7102/mobilebackend/putLogbookSrv";
                AveroApplication.averoUrls.LOGBOOK_DATASHOT_URL="https://10.5.1.109:7102/mobilebackend/logbookDatashotSrv";
                AveroApplication.averoUrls.GROUPS_URL="https://10.5.1.109:7102/mobilebackend/v3/api/groupSrv";
                AveroApplication.averoUrls.GROUPS_RIGHT_NOW_URL="https://10.5.1.109:7102/mobilebackend/groupRT2Srv";
                AveroApplication.averoUrls.GROUPS_RIGHT_NOW_WEATHER_URL="https://10.5.1.109:7102/mobilebackend/weatherRTSrv";
                AveroApplication.averoUrls.RIGHT_NOW_URL="https://10.5.1.109:7102/mobilebackend/realTimeSummary2Srv";
                AveroApplication.averoUrls.RIGHT_NOW_LABOR_URL="https://10.5.1.109:7102/mobilebackend/laborSummary";
                AveroApplication.averoUrls.RIGHT_NOW_POPUP_URL="https://10.5.1.109:7102/mobilebackend/realTimeEmpPopup";
                AveroApplication.averoUrls.RIGHT_NOW_LABOR_POPUP_URL="https://10.5.1.109:7102/mobilebackend/laborOvertime";
                AveroApplication.averoUrls.CHECK_SEARCH_FILTERS_URL="https://10.5.1.109:7102/mobilebackend/v2/api/checkSearchGeneratorSrv";
                AveroApplication.averoUrls.CHECK_SEARCH_RESULT_URL="https://10.5.1.109:7102/mobilebackend/aVCheckSearchHistorical";
                AveroApplication.averoUrls.CHECK_SEARCH_POPUP_URL="https://10.5.1.109:7102/mobilebackend/aVCheckPopupHistorical";
                AveroApplication.averoUrls.ITEM_CATEGORY_URL="https://10.5.1.109:7102/mobilebackend/v2/api/itemCategorySrv";
                AveroApplication.averoUrls.ITEM_SALES_URL="https://10.5.1.109:7102/mobilebackend/v3/api/itemSalesSrv3";
                AveroApplication.averoUrls.ITEM_SALES_POPUP_URL="https://10.5.1.109:7102/mobilebackend/v2/api/itemSalesPopup";
                AveroApplication.averoUrls.TODAYS_CHECK_RESULT_URL="https://10.5.1.109:7102/mobilebackend/aVCheckSearchRT";
                AveroApplication.averoUrls.TODAYS_CHECK_NOTSELLING_URL="https://10.5.1.109:7102/mobilebackend/realTimeCheckNotSelling";
                AveroApplication.averoUrls.TODAYS_CHECK_POPUP_URL="https://10.5.1.109:7102/mobilebackend/avCheckPopuprealTime";
                AveroApplication.averoUrls.VOIDS_AND_PROMOS_DETAIL_1_URL="https://10.5.1.109:7102/mobilebackend/v2/api/voidPromoPop1";
                AveroApplication.averoUrls.VOIDS_AND_PROMOS_DETAIL_2_URL="https://10.5.1.109:7102/mobilebackend/v2/api/voidPromoPop2";
                AveroApplication.averoUrls.OVERTIME_URL="https://10.5.1.109:7102/mobilebackend/overtimeHours";
                AveroApplication.averoUrls.APPROACHING_OVERTIME_URL="https://10.5.1.109:7102/mobilebackend/overtimeServer";
                AveroApplication.averoUrls.PUNCHDETAILS_URL="https://10.5.1.109:7102/mobilebackend/overtimeServerDetail";
                AveroApplication.averoUrls.OPSFEED_URL="https://10.5.1.109:7102/mobilebackend/v2/getInsightList";
                AveroApplication.averoUrls.TASK_URL="https://10.5.1.109:7102/mobilebackend/getViewTasks";
                AveroApplication.averoUrls.UBER_USER_ALL_BUSSINESS_URL="https://10.5.1.109:7102/mobilebackend/uberGetBus";
                AveroApplication.averoUrls.UBER_USER_GET_UNIT_BUSSINESS_URL="https://10.5.1.109:7102/mobilebackend/uberGetUnit?grpId=";
                AveroApplication.averoUrls.UBER_USER_GET_USER_URL="https://10.5.1.109:7102/mobilebackend/uberGetUser?unitId=";
                AveroApplication.averoUrls.UBER_GET_USER_LOGIN_URL="https://10.5.1.109:7102/mobilebackend/v2/uberGetUserLogin2?userId=";
                AveroApplication.averoUrls.NOTIFICATION_LIST_URL="https://10.5.1.109:7102/mobilebackend/v4/sendNotifList";
                AveroApplication.averoUrls.NOTIFICATION_READ_STATUS_URL="https://10.5.1.109:7102/mobilebackend/pushNotif";
                AveroApplication.averoUrls.POST_COMMENTS_URL="https://10.5.1.109:7102/mobilebackend/v2/postInsightComment";
                AveroApplication.averoUrls.ISTOKEN_EXISTS_URL="https://10.5.1.109:7102/mobilebackend/isTokenExist";
                AveroApplication.averoUrls.MARK_INSIGHT_URL="https://10.5.1.109:7102/mobilebackend/v2/markInsight";
                AveroApplication.averoUrls.PREV_COMMENTS_LIST_API_URL= "https://10.5.1.109:7102/mobilebackend/v2/getInsightComments";
                AveroApplication.averoUrls.TASK_PREV_COMMENTS_LIST_API_URL= "https://10.5.1.109:7102/mobilebackend/getTaskComments";
                AveroApplication.averoUrls.TASK_POST_COMMENTS_URL= "https://10.5.1.109:7102/mobilebackend/postTaskComment";

                AveroApplication.averoUrls.LOAD_INVENTORY_DATA_URL="https://10.5.1.109:7102/mobilebackend/getWorkSheet";
                AveroApplication.averoUrls.POST_INVENTORY_DATA_URL="https://10.5.1.109:7102/mobilebackend/finishInventory";
                AveroApplication.averoUrls.TASK_STATUS_COMPLETE_URL="https://10.5.1.109:7102/mobilebackend/completeTask";
                AveroApplication.averoUrls.LOAD_INVENTORY_NOTES_URL="https://10.5.1.109:7102/mobilebackend/getNotes";
                AveroApplication.averoUrls.POST_INVENTORY_NOTES_URL="https://10.5.1.109:7102/mobilebackend/setNotes";
                AveroApplication.averoUrls.START_INVENTORY_URL="https://10.5.1.109:7102/mobilebackend/createWorkSheet";
                // Without this break, index 1 would fall into case 2 and end with the named QA
                // backend host instead of the numeric one.
                break;
            // Index 2 keeps the web host and STG login API of index 1 but points every backend
            // endpoint at a named QA host on port 7102.
            case 2:
                AveroApplication.averoUrls.WEB_URL= "https://sshot-qa.corp.example";
                AveroApplication.averoUrls.LOGIN_API_URL= getHttpUrl("login-api", API.DOMAINS.STG);

                AveroApplication.averoUrls.TOKEN_LOGIN_URL="https://mobile-qa.corp.example:7102/mobilebackend/tokenLoginSrv";
                AveroApplication.averoUrls.LOGIN_URL="https://mobile-qa.corp.example:7102/mobilebackend/v6/loginSrv";
                AveroApplication.averoUrls.WEATHER_URL="https://mobile-qa.corp.example:7102/mobilebackend/weatherSrv";
                AveroApplication.averoUrls.SALES_URL="https://mobile-qa.corp.example:7102/mobilebackend/v4/api/salesSrv4";
                AveroApplication.averoUrls.LABOR_URL="https://mobile-qa.corp.example:7102/mobilebackend/v2/api/laborSrv";
                AveroApplication.averoUrls.SERVICE_URL="https://mobile-qa.corp.example:7102/mobilebackend/v2/api/serviceSrv";
                AveroApplication.averoUrls.SERVICE_DETAIL_URL_PAGE_1="https://mobile-qa.corp.example:7102/mobilebackend/v2/api/servicePopupSrv";
                AveroApplication.averoUrls.SERVICE_DETAIL_URL_PAGE_3="https://mobile-qa.corp.example:7102/mobilebackend/serverSrv";
                AveroApplication.averoUrls.VOIDS_AND_PROMOS_URL="https://mobile-qa.corp.example:7102/mobilebackend/v2/api/voidpromoSrv";
                AveroApplication.averoUrls.LOGBOOK_GET="https://mobile-qa.corp.example:7102/mobilebackend/v2/api/getLogbookSrv";
                AveroApplication.averoUrls.LOGBOOK_PUT="https://mobile-qa.corp.example:7102/mobilebackend/putLogbookSrv";
                AveroApplication.averoUrls.LOGBOOK_DATASHOT_URL="https://mobile-qa.corp.example:7102/mobilebackend/logbookDatashotSrv";
                AveroApplication.averoUrls.GROUPS_URL="https://mobile-qa.corp.example:7102/mobilebackend/v3/api/groupSrv";
                AveroApplication.averoUrls.GROUPS_RIGHT_NOW_URL="https://mobile-qa.corp.example:7102/mobilebackend/groupRT2Srv";
                AveroApplication.averoUrls.GROUPS_RIGHT_NOW_WEATHER_URL="https://mobile-qa.corp.example:7102/mobilebackend/weatherRTSrv";
                AveroApplication.averoUrls.RIGHT_NOW_URL="https://mobile-qa.corp.example:7102/mobilebackend/realTimeSummary2Srv";
                AveroApplication.averoUrls.RIGHT_NOW_LABOR_URL="https://mobile-qa.corp.example:7102/mobilebackend/laborSummary";
                AveroApplication.averoUrls.RIGHT_NOW_POPUP_URL="https://mobile-qa.corp.example:7102/mobilebackend/realTimeEmpPopup";
                AveroApplication.averoUrls.RIGHT_NOW_LABOR_POPUP_URL="https://mobile-qa.corp.example:7102/mobilebackend/laborOvertime";
                AveroApplication.averoUrls.CHECK_SEARCH_FILTERS_URL="https://mobile-qa.corp.example:7102/mobilebackend/v2/api/checkSearchGeneratorSrv";
                AveroApplication.averoUrls.CHECK_SEARCH_RESULT_URL="https://mobile-qa.corp.example:7102/mobilebackend/aVCheckSearchHistorical";
                AveroApplication.averoUrls.CHECK_SEARCH_POPUP_URL="https://mobile-qa.corp.example:7102/mobilebackend/aVCheckPopupHistorical";
                AveroApplication.averoUrls.ITEM_CATEGORY_URL="https://mobile-qa.corp.example:7102/mobilebackend/v2/api/itemCategorySrv";
                AveroApplication.averoUrls.ITEM_SALES_URL="https://mobile-qa.corp.example:7102/mobilebackend/v3/api/itemSalesSrv3";
                AveroApplication.averoUrls.ITEM_SALES_POPUP_URL="https://mobile-qa.corp.example:7102/mobilebackend/v2/api/itemSalesPopup";
                AveroApplication.averoUrls.TODAYS_CHECK_RESULT_URL="https://mobile-qa.corp.example:7102/mobilebackend/aVCheckSearchRT";
                AveroApplication.averoUrls.TODAYS_CHECK_NOTSELLING_URL="https://mobile-qa.corp.example:7102/mobilebackend/realTimeCheckNotSelling";
                AveroApplication.averoUrls.TODAYS_CHECK_POPUP_URL="https://mobile-qa.corp.example:7102/mobilebackend/avCheckPopuprealTime";
                AveroApplication.averoUrls.VOIDS_AND_PROMOS_DETAIL_1_URL="https://mobile-qa.corp.example:7102/mobilebackend/v2/api/voidPromoPop1";
                AveroApplication.averoUrls.VOIDS_AND_PROMOS_DETAIL_2_URL="https://mobile-qa.corp.example:7102/mobilebackend/v2/api/voidPromoPop2";
                AveroApplication.averoUrls.OVERTIME_URL="https://mobile-qa.corp.example:7102/mobilebackend/overtimeHours";
                AveroApplication.averoUrls.APPROACHING_OVERTIME_URL="https://mobile-qa.corp.example:7102/mobilebackend/overtimeServer";
                AveroApplication.averoUrls.PUNCHDETAILS_URL="https://mobile-qa.corp.example:7102/mobilebackend/overtimeServerDetail";
                AveroApplication.averoUrls.OPSFEED_URL="https://mobile-qa.corp.example:7102/mobilebackend/v2/getInsightList";
                AveroApplication.averoUrls.TASK_URL="https://mobile-qa.corp.example:7102/mobilebackend/getViewTasks";
                AveroApplication.averoUrls.UBER_USER_ALL_BUSSINESS_URL="https://mobile-qa.corp.example:7102/mobilebackend/uberGetBus";
                AveroApplication.averoUrls.UBER_USER_GET_UNIT_BUSSINESS_URL="https://mobile-qa.corp.example:7102/mobilebackend/uberGetUnit?grpId=";
                AveroApplication.averoUrls.UBER_USER_GET_USER_URL="https://mobile-qa.corp.example:7102/mobilebackend/uberGetUser?unitId=";
                AveroApplication.averoUrls.UBER_GET_USER_LOGIN_URL="https://mobile-qa.corp.example:7102/mobilebackend/v2/uberGetUserLogin2?userId=";
                AveroApplication.averoUrls.NOTIFICATION_LIST_URL="https://mobile-qa.corp.example:7102/mobilebackend/v4/sendNotifList";
                AveroApplication.averoUrls.NOTIFICATION_READ_STATUS_URL="https://mobile-qa.corp.example:7102/mobilebackend/pushNotif";
                AveroApplication.averoUrls.POST_COMMENTS_URL="https://mobile-qa.corp.example:7102/mobilebackend/v2/postInsightComment";
                AveroApplication.averoUrls.ISTOKEN_EXISTS_URL="https://mobile-qa.corp.example:7102/mobilebackend/isTokenExist";
                AveroApplication.averoUrls.MARK_INSIGHT_URL="https://mobile-qa.corp.example:7102/mobilebackend/v2/markInsight";
                AveroApplication.averoUrls.PREV_COMMENTS_LIST_API_URL= "https://mobile-qa.corp.example:7102/mobilebackend/v2/getInsightComments";
                AveroApplication.averoUrls.TASK_PREV_COMMENTS_LIST_API_URL= "https://mobile-qa.corp.example:7102/mobilebackend/getTaskComments";
                AveroApplication.averoUrls.TASK_POST_COMMENTS_URL= "https://mobile-qa.corp.example:7102/mobilebackend/postTaskComment";

                AveroApplication.averoUrls.LOAD_INVENTORY_DATA_URL="https://mobile-qa.corp.example:7102/mobilebackend/getWorkSheet";
                AveroApplication.averoUrls.POST_INVENTORY_DATA_URL="https://mobile-qa.corp.example:7102/mobilebackend/finishInventory";
                AveroApplication.averoUrls.TASK_STATUS_COMPLETE_URL="https://mobile-qa.corp.example:7102/mobilebackend/completeTask";
                AveroApplication.averoUrls.LOAD_INVENTORY_NOTES_URL="https://mobile-qa.corp.example:7102/mobilebackend/getNotes";
                AveroApplication.averoUrls.POST_INVENTORY_NOTES_URL="https://mobile-qa.corp.example:7102/mobilebackend/setNotes";
                AveroApplication.averoUrls.START_INVENTORY_URL="https://mobile-qa.corp.example:7102/mobilebackend/createWorkSheet";
                break;
            // Because case 3 and default share one body, the stored default of 3 from onCreate
            // gives the same URL set as any index the switch does not recognise.
            case 3:
            default:
                AveroApplication.averoUrls.WEB_URL= "https://login.corp.example";
                // PRD makes getHttpUrl use the suffix without the aws segment.
                AveroApplication.averoUrls.LOGIN_API_URL= getHttpUrl("login-api", API.DOMAINS.PRD);

                // The production backend endpoints use a named host over https on port 7102, with
                // the same port and paths as indexes 1 and 2.
                AveroApplication.averoUrls.TOKEN_LOGIN_URL="https://mobile.corp.example:7102/mobilebackend/tokenLoginSrv";
                AveroApplication.averoUrls.LOGIN_URL="https://mobile.corp.example:7102/mobilebackend/v6/loginSrv";
                AveroApplication.averoUrls.WEATHER_URL="https://mobile.corp.example:7102/mobilebackend/weatherSrv";
                AveroApplication.averoUrls.SALES_URL="https://mobile.corp.example:7102/mobilebackend/v4/api/salesSrv4";
                AveroApplication.averoUrls.LABOR_URL="https://mobile.corp.example:7102/mobilebackend/v2/api/laborSrv";
                AveroApplication.averoUrls.SERVICE_URL="https://mobile.corp.example:7102/mobilebackend/v2/api/serviceSrv";
                AveroApplication.averoUrls.SERVICE_DETAIL_URL_PAGE_1="https://mobile.corp.example:7102/mobilebackend/v2/api/servicePopupSrv";
                AveroApplication.averoUrls.SERVICE_DETAIL_URL_PAGE_3="https://mobile.corp.example:7102/mobilebackend/serverSrv";
                AveroApplication.averoUrls.VOIDS_AND_PROMOS_URL="https://mobile.corp.example:7102/mobilebackend/v2/api/voidpromoSrv";
                AveroApplication.averoUrls.LOGBOOK_GET="https://mobile.corp.example:7102/mobilebackend/v2/api/getLogbookSrv";
                AveroApplication.averoUrls.LOGBOOK_PUT="https://mobile.corp.example:7102/mobilebackend/putLogbookSrv";
                AveroApplication.averoUrls.LOGBOOK_DATASHOT_URL="https://mobile.corp.example:7102/mobilebackend/logbookDatashotSrv";
                AveroApplication.averoUrls.GROUPS_URL="https://mobile.corp.example:7102/mobilebackend/v3/api/groupSrv";
                AveroApplication.averoUrls.GROUPS_RIGHT_NOW_URL="https://mobile.corp.example:7102/mobilebackend/groupRT2Srv";
                AveroApplication.averoUrls.GROUPS_RIGHT_NOW_WEATHER_URL="https://mobile.corp.example:7102/mobilebackend/weatherRTSrv";
                AveroApplication.averoUrls.RIGHT_NOW_URL="https://mobile.corp.example:7102/mobilebackend/realTimeSummary2Srv";
                AveroApplication.averoUrls.RIGHT_NOW_LABOR_URL="https://mobile.corp.example:7102/mobilebackend/laborSummary";
                AveroApplication.averoUrls.RIGHT_NOW_POPUP_URL="https://mobile.corp.example:7102/mobilebackend/realTimeEmpPopup";
                AveroApplication.averoUrls.RIGHT_NOW_LABOR_POPUP_URL="https://mobile.corp.example:7102/mobilebackend/laborOvertime";
                AveroApplication.averoUrls.CHECK_SEARCH_FILTERS_URL="https://mobile.corp.example:7102/mobilebackend/v2/api/checkSearchGeneratorSrv";
                AveroApplication.averoUrls.CHECK_SEARCH_RESULT_URL="https://mobile.corp.example:7102/mobilebackend/aVCheckSearchHistorical";
                AveroApplication.averoUrls.CHECK_SEARCH_POPUP_URL="https://mobile.corp.example:7102/mobilebackend/aVCheckPopupHistorical";
                AveroApplication.averoUrls.ITEM_CATEGORY_URL="https://mobile.corp.example:7102/mobilebackend/v2/api/itemCategorySrv";
                AveroApplication.averoUrls.ITEM_SALES_URL="https://mobile.corp.example:7102/mobilebackend/v3/api/itemSalesSrv3";
                AveroApplication.averoUrls.ITEM_SALES_POPUP_URL="https://mobile.corp.example:7102/mobilebackend/v2/api/itemSalesPopup";
                AveroApplication.averoUrls.TODAYS_CHECK_RESULT_URL="https://mobile.corp.example:7102/mobilebackend/aVCheckSearchRT";
                AveroApplication.averoUrls.TODAYS_CHECK_NOTSELLING_URL="https://mobile.corp.example:7102/mobilebackend/realTimeCheckNotSelling";
                AveroApplication.averoUrls.TODAYS_CHECK_POPUP_URL="https://mobile.corp.example:7102/mobilebackend/avCheckPopuprealTime";
                AveroApplication.averoUrls.VOIDS_AND_PROMOS_DETAIL_1_URL="https://mobile.corp.example:7102/mobilebackend/v2/api/voidPromoPop1";
                AveroApplication.averoUrls.VOIDS_AND_PROMOS_DETAIL_2_URL="https://mobile.corp.example:7102/mobilebackend/v2/api/voidPromoPop2";
                AveroApplication.averoUrls.OVERTIME_URL="https://mobile.corp.example:7102/mobilebackend/overtimeHours";
                AveroApplication.averoUrls.APPROACHING_OVERTIME_URL="https://mobile.corp.example:7102/mobilebackend/overtimeServer";
                AveroApplication.averoUrls.PUNCHDETAILS_URL="https://mobile.corp.example:7102/mobilebackend/overtimeServerDetail";
                AveroApplication.averoUrls.OPSFEED_URL="https://mobile.corp.example:7102/mobilebackend/v2/getInsightList";
                AveroApplication.averoUrls.TASK_URL="https://mobile.corp.example:7102/mobilebackend/getViewTasks";
                AveroApplication.averoUrls.UBER_USER_ALL_BUSSINESS_URL="https://mobile.corp.example:7102/mobilebackend/uberGetBus";
                AveroApplication.averoUrls.UBER_USER_GET_UNIT_BUSSINESS_URL="https://mobile.corp.example:7102/mobilebackend/uberGetUnit?grpId=";
                AveroApplication.averoUrls.UBER_USER_GET_USER_URL="https://mobile.corp.example:7102/mobilebackend/uberGetUser?unitId=";
                AveroApplication.averoUrls.UBER_GET_USER_LOGIN_URL="https://mobile.corp.example:7102/mobilebackend/v2/uberGetUserLogin2?userId=";
                AveroApplication.averoUrls.NOTIFICATION_LIST_URL="https://mobile.corp.example:7102/mobilebackend/v4/sendNotifList";
                AveroApplication.averoUrls.NOTIFICATION_READ_STATUS_URL="https://mobile.corp.example:7102/mobilebackend/pushNotif";
                AveroApplication.averoUrls.POST_COMMENTS_URL="https://mobile.corp.example:7102/mobilebackend/v2/postInsightComment";
                AveroApplication.averoUrls.ISTOKEN_EXISTS_URL="https://mobile.corp.example:7102/mobilebackend/isTokenExist";
                AveroApplication.averoUrls.MARK_INSIGHT_URL="https://mobile.corp.example:7102/mobilebackend/v2/markInsight";
                AveroApplication.averoUrls.PREV_COMMENTS_LIST_API_URL= "https://mobile.corp.example:7102/mobilebackend/v2/getInsightComments";
                AveroApplication.averoUrls.TASK_PREV_COMMENTS_LIST_API_URL= "https://mobile.corp.example:7102/mobilebackend/getTaskComments";
                AveroApplication.averoUrls.TASK_POST_COMMENTS_URL= "https://mobile.corp.example:7102/mobilebackend/postTaskComment";

                AveroApplication.averoUrls.LOAD_INVENTORY_DATA_URL="https://mobile.corp.example:7102/mobilebackend/getWorkSheet";
                AveroApplication.averoUrls.POST_INVENTORY_DATA_URL="https://mobile.corp.example:7102/mobilebackend/finishInventory";
                AveroApplication.averoUrls.TASK_STATUS_COMPLETE_URL="https://mobile.corp.example:7102/mobilebackend/completeTask";
                AveroApplication.averoUrls.LOAD_INVENTORY_NOTES_URL="https://mobile.corp.example:7102/mobilebackend/getNotes";
                AveroApplication.averoUrls.POST_INVENTORY_NOTES_URL="https://mobile.corp.example:7102/mobilebackend/setNotes";
                AveroApplication.averoUrls.START_INVENTORY_URL="https://mobile.corp.example:7102/mobilebackend/createWorkSheet";
                break;


        }
        // The override runs after the switch on purpose: if it ran before, the branch assignments
        // would overwrite the redirected values. Because it runs on every call, a set property
        // redirects whichever index was chosen.
        pointUrlsAtServer(System.getProperty("avero.server"));
    }

    /**
     * When the system property avero.server is set (e.g. http://127.0.0.1:8080), every URL keeps
     * its path and query but takes the scheme, host and port of that server. Unset, nothing changes.
     */
    private static void pointUrlsAtServer(String server) {
        // A null or empty property leaves the values written by the chosen branch untouched.
        if (server == null || server.isEmpty()) {
            return;
        }
        // getFields returns only public fields, inherited ones included, so an endpoint field of
        // AveroUrls that is not public is never redirected.
        for (java.lang.reflect.Field field : AveroUrls.class.getFields()) {
            try {
                // get and set with a null receiver are how reflection reads and writes static
                // fields. The cast expects every public field to hold a String.
                String url = (String) field.get(null);
                // A field still holding null is skipped, so it is not turned into the bare server
                // text.
                if (url != null) {
                    // The pattern matches a lowercase scheme, then ://, then everything up to the
                    // first slash, which covers host and port. Worked case: an https value on port
                    // 7102 ending in /mobilebackend/weatherSrv becomes the server text followed by
                    // /mobilebackend/weatherSrv. WEB_URL has no path, so it becomes exactly the
                    // server text. A value that does not start with a lowercase scheme does not
                    // match and stays as it is.
                    field.set(null, url.replaceFirst("^[a-z]+://[^/]+", server));
                }
            } catch (IllegalAccessException e) {
                // A field that cannot be accessed is only logged. The loop goes on with the
                // remaining fields, so a partial redirect can result.
                e.printStackTrace();
            }
        }
    }
}
