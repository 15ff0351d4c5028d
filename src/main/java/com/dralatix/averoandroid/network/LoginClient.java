/*
 * Drives sign-in against the login service and turns a successful reply into in-memory user state,
 * saved preferences and the first screen to open. getAuthStrategy asks which sign-in method a
 * username uses and shows either a SAML web view or the password field. The password and token
 * methods post credentials with device details, and startLogin(Activity) replays the last saved
 * reply without any request. All three login paths share one branch: a reply equal to UBER_USER
 * keeps its token in TOKEN and opens the uber-user screen, while any other reply goes through
 * parseData, which fills the user, currencies and businesses and picks a screen from the roles
 * bitmask. Only when parseData returns a screen does initFilters reset the saved filter choices,
 * and it depends on the state parseData wrote.
 */
package com.dralatix.averoandroid.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.Attribute;
import com.dralatix.averoandroid.models.AttributesAndTypes;
import com.dralatix.averoandroid.models.Business;
import com.dralatix.averoandroid.models.BusinessJobClass;
import com.dralatix.averoandroid.models.Currency;
import com.dralatix.averoandroid.models.Group;
import com.dralatix.averoandroid.models.MealPeriod;
import com.dralatix.averoandroid.models.RevenueCenter;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.CacheHelper;
import com.dralatix.averoandroid.tools.Features;
import com.dralatix.averoandroid.tools.PreferenceHelper;
import com.dralatix.averoandroid.ui.checksearch.CheckSearchActivity;
import com.dralatix.averoandroid.ui.groups.GroupsActivity;
import com.dralatix.averoandroid.ui.intro.IntroActivity;
import com.dralatix.averoandroid.ui.items.ItemsActivity;
import com.dralatix.averoandroid.ui.labor.LaborActivity;
import com.dralatix.averoandroid.ui.logbook.LogbookActivity;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.overtime.OvertimeActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowActivity;
import com.dralatix.averoandroid.ui.sales.SalesActivity;
import com.dralatix.averoandroid.ui.service.ServiceActivity;
import com.dralatix.averoandroid.ui.todayscheck.TodaysCheckResultActivity;
import com.dralatix.averoandroid.ui.uberuser.UberUserActivity;
import com.dralatix.averoandroid.ui.voidsandpromos.VoidsAndPromosActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Holds only static members, so the token, roles list, businesses and the Right Now flag live for
 * the whole process and are overwritten by each login that reaches them.
 */
public class LoginClient {
    /**
     * Starts as the literal "token" and is replaced with the server's token only on the uber-user
     * path; on the parseData path the token is stored on the application's user instead.
     */
    public static String TOKEN = "token";
    /**
     * Set by parseData on every login that passes the roles check: true only when the roles list
     * holds the exact text "Right Now", which depends on the right_now string resource reading
     * exactly that.
     */
    public  static boolean   ISRIGHTNOWCONTAINS;
    /**
     * Reply value that marks an uber-user login, compared with equals against the "response" field
     * in all three login paths.
     */
    public static String UBER_USER = "UBER";
    /**
     * Replaced with a fresh list each time parseData finds a non-empty businesses array.
     */
    private static List<Business> businesses;
    /**
     * Screen names collected from the roles bits in descending bit order, reversed before being
     * stored on the user.
     */
    private static List<String> rolesList;

    /**
     * Applied to each Ion request here: 600000 ms means a request waits up to ten minutes before
     * the callback receives an exception.
     */
    public static int TIMEOUT_MS = 600000;

    /**
     * First step of sign-in: posts only the username to the authStrategy endpoint and lets the
     * reply choose between a SAML web login and the password field. The dialog is made
     * non-cancelable, so the user waits for the callback, which dismisses it on both the failure
     * and the success branch.
     */
    public static void getAuthStrategy(final LoginActivity loginActivity, String userName, final ProgressDialog progressDialog) {
        progressDialog.setMessage(loginActivity.getString(R.string.logging_in));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The device token and channel ID are read and logged here but are not added to this
        // request body.
        String deviceToken = PreferenceHelper.getInstance().getDeviceToken();
        String channelID = PreferenceHelper.getInstance().getChannelID();
        Log.d("LoginClient", "device_token-> " + deviceToken);
        Log.d("LoginClient", "channel_ID-> " + channelID);
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("username", userName);
        String jsonString = requestBody.toString();

        Ion.with(loginActivity).load(AveroApplication.averoUrls.LOGIN_API_URL +"/auth/authStrategy" ).
                setTimeout(TIMEOUT_MS).
                setHeader("Content-Type", "application/json").
                setStringBody(jsonString).asJsonObject().
                setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject jsonObject) {

                        // A non-null exception covers timeouts and transport or parse failures;
                        // the user sees only the generic network error toast and stays on the
                        // login screen.
                        if (e != null) {
                            System.out.println(e.getMessage());
                            progressDialog.dismiss();
                            e.printStackTrace();
                            Toast.makeText(loginActivity, loginActivity.getString(R.string.network_error), Toast.LENGTH_LONG).show();
                        } else {
                            progressDialog.dismiss();
                            // A reply without a "strategy" key leaves the screen as it was apart
                            // from the dismissed dialog.
                            if (jsonObject.has("strategy")) {
                                String strategy = jsonObject.get("strategy").getAsString();
                                if (strategy.equals("saml")) {
                                    // The route from the reply is appended after "/login-api", so
                                    // a routeTo of "/saml/start" yields WEB_URL followed by
                                    // "/login-api/saml/start". Any strategy other than "saml"
                                    // falls through to the password field.
                                    String url =  String.format("%s/login-api%s",
                                            AveroApplication.averoUrls.WEB_URL, jsonObject.get("routeTo").getAsString());
                                    loginActivity.showSamlView(true, url);
                                } else {
                                    loginActivity.showPasswordField(true);
                                }
                            }
                        }

                    }
                });
    }



    /**
     * Password login. Posts the credentials with the SDK level, the OS name, the device token and
     * the channel ID, then routes the user by the "response" field of the reply.
     */
    public static void startLogin(final LoginActivity loginActivity, String userName, String password,
                                  final ProgressDialog progressDialog) {
        progressDialog.setMessage(loginActivity.getString(R.string.logging_in));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Called before the request is sent, so it runs whether or not the login later succeeds.
        Features.loginForUser(userName, password);
        String deviceToken = PreferenceHelper.getInstance().getDeviceToken();
        String channelID = PreferenceHelper.getInstance().getChannelID();
        Log.d("LoginClient", "device_token-> " + deviceToken);
        Log.d("LoginClient", "channel_ID-> " + channelID);
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("username", userName);
        requestBody.addProperty("password", password);
        requestBody.addProperty("deviceVersion", String.valueOf(Build.VERSION.SDK_INT));
        requestBody.addProperty("deviceOs", "Android");
        // String.valueOf turns a null token or channel ID into the text "null" rather than leaving
        // the property out of the body.
        requestBody.addProperty("deviceToken", String.valueOf(deviceToken));
        requestBody.addProperty("uaEndPoint", String.valueOf(channelID));
        String jsonString = requestBody.toString();

        Ion.with(loginActivity).load(AveroApplication.averoUrls.LOGIN_URL).
                setTimeout(TIMEOUT_MS).
                setHeader("Content-Type", "application/json").
                setStringBody(jsonString).asJsonObject().
                setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject jsonObject) {
                        Log.e("kar","kartlogin3" +  AveroApplication.averoUrls.LOGIN_URL);

                        if (e != null) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                            Toast.makeText(loginActivity, loginActivity.getString(R.string.network_error), Toast.LENGTH_LONG).show();
                        } else {
                            // Every reply with a "response" key first wipes the saved preferences;
                            // any reply other than "Error" is then stored whole, so
                            // startLogin(Activity) can replay it later.
                            if (jsonObject.has("response")) {
                                String response = jsonObject.get("response").getAsString();
                                PreferenceHelper.getInstance().clearPreference();
                                if (!response.equals("Error")) {
                                    PreferenceHelper.getInstance().setLastLoginResult(jsonObject.toString());
                                }
                                // Uber users skip parseData entirely: only the token is kept in
                                // TOKEN before the uber-user screen replaces this one, and the
                                // return ends the callback.
                                if (response.equals(UBER_USER)) {
                                    progressDialog.dismiss();
                                    TOKEN = jsonObject.get("token").getAsString();
                                    Intent nextIntent = new Intent(loginActivity, UberUserActivity.class);
                                    loginActivity.startActivity(nextIntent);
                                    loginActivity.finish();
                                    return;
                                } else {
                                    // Caches are cleared before parseData runs, so the next screen
                                    // starts without data cached during an earlier session.
                                    CacheHelper.clearAllCaches();
                                    SharedPreferences prefs = PreferenceManager.
                                            getDefaultSharedPreferences(loginActivity);
                                    int selectedServer = prefs.getInt("selectedServer", 3);
                                    // A null result means parseData has already shown its own
                                    // toast (error reply, no screen role or no businesses), and
                                    // the user stays on the login screen.
                                    Class<?> classToLaunch = parseData(loginActivity, jsonObject);
                                    // initFilters reads the first business and the currency
                                    // collection, so it runs only after parseData returned a
                                    // screen, which happens only once at least one business was
                                    // stored.
                                    if (classToLaunch != null) {
                                        initFilters(loginActivity);
                                    }

                                    progressDialog.dismiss();

                                    // The isFromLogin extra marks this launch as coming straight
                                    // from sign-in, and finishing the login activity removes it
                                    // from the back stack.
                                    if (classToLaunch != null) {
                                        Intent nextIntent = new Intent(loginActivity, classToLaunch);
                                        Log.e("kar","karlaunch" + nextIntent);
                                        nextIntent.putExtra("isFromLogin", true);
                                        loginActivity.startActivity(nextIntent);
                                        loginActivity.finish();
                                    }
                                }
                            } else {
                                // A reply with no "response" key gets the same toast as a network
                                // failure.
                                progressDialog.dismiss();
                                Toast.makeText(loginActivity, loginActivity.getString(R.string.network_error), Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                });
    }

    /**
     * Token login with the same reply handling as the password login. When isFromUberLogin is true
     * the Features call is skipped; otherwise it runs before the request is sent.
     */
    public static void startTokenLogin(final LoginActivity loginActivity, String token, boolean isFromUberLogin,
                                  final ProgressDialog progressDialog) {
        progressDialog.setMessage(loginActivity.getString(R.string.logging_in));
        progressDialog.setCancelable(false);
        progressDialog.show();
        if(!isFromUberLogin){
            Features.loginForUserWithToken(token);
        }
        String deviceToken = PreferenceHelper.getInstance().getDeviceToken();
        String channelID = PreferenceHelper.getInstance().getChannelID();
        Log.d("LoginClient", "device_token-> " + deviceToken);
        Log.d("LoginClient", "channel_ID-> " + channelID);
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("token", token);
        requestBody.addProperty("deviceVersion", String.valueOf(Build.VERSION.SDK_INT));
        requestBody.addProperty("deviceOs", "Android");
        requestBody.addProperty("deviceToken", String.valueOf(deviceToken));
        requestBody.addProperty("uaEndPoint", String.valueOf(channelID));
        String jsonString = requestBody.toString();

        Ion.with(loginActivity).load(AveroApplication.averoUrls.TOKEN_LOGIN_URL).
                setTimeout(TIMEOUT_MS).
                setHeader("Content-Type", "application/json").
                setStringBody(jsonString).asJsonObject().
                setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject jsonObject) {
                        if (e != null) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                            Toast.makeText(loginActivity, loginActivity.getString(R.string.network_error), Toast.LENGTH_LONG).show();
                        } else {
                            // Same steps as in the password login: wipe preferences, store every
                            // non-Error reply, then branch on the uber-user value.
                            if (jsonObject.has("response")) {
                                String response = jsonObject.get("response").getAsString();
                                PreferenceHelper.getInstance().clearPreference();
                                if (!response.equals("Error")) {
                                    PreferenceHelper.getInstance().setLastLoginResult(jsonObject.toString());
                                }
                                if (response.equals(UBER_USER)) {
                                    progressDialog.dismiss();
                                    TOKEN = jsonObject.get("token").getAsString();
                                    Intent nextIntent = new Intent(loginActivity, UberUserActivity.class);
                                    loginActivity.startActivity(nextIntent);
                                    loginActivity.finish();
                                    return;
                                } else {
                                    CacheHelper.clearAllCaches();
                                    SharedPreferences prefs = PreferenceManager.
                                            getDefaultSharedPreferences(loginActivity);
                                    int selectedServer = prefs.getInt("selectedServer", 3);
                                    Class<?> classToLaunch = parseData(loginActivity, jsonObject);
                                    if (classToLaunch != null) {
                                        initFilters(loginActivity);
                                    }

                                    progressDialog.dismiss();

                                    if (classToLaunch != null) {
                                        Intent nextIntent = new Intent(loginActivity, classToLaunch);
                                        Log.e("kar","karlaunch" + nextIntent);
                                        nextIntent.putExtra("isFromLogin", true);
                                        loginActivity.startActivity(nextIntent);
                                        loginActivity.finish();
                                    }
                                }
                            } else {
                                // Unlike the password login, a reply with no "response" key only
                                // closes the dialog and shows no toast.
                                progressDialog.dismiss();
                            }
                        }

                    }
                });
    }

    /**
     * Signs in again from the reply saved by an earlier network login, with no request, no
     * progress dialog and no clearing of preferences. The methods above save only non-Error
     * replies, so parseData's error branch, which looks up the password field, is not reached
     * through a result they saved.
     */
    public static void startLogin(Activity activity) {
        String lastLoginResult = PreferenceHelper.getInstance().getLastLoginResult();
        JsonParser parser = new JsonParser();
        // The cast expects the saved text to be a JSON object, which holds for text written from
        // jsonObject.toString().
        JsonObject jsonObject = (JsonObject) parser.parse(lastLoginResult);

        if (jsonObject.has("response")) {
            String response = jsonObject.get("response").getAsString();
            if (response.equals(UBER_USER)) {
                TOKEN = jsonObject.get("token").getAsString();
                Log.e("API TOKEN", "token");
                Intent nextIntent = new Intent(activity, UberUserActivity.class);
                activity.startActivity(nextIntent);
                activity.finish();
                return;
            } else {
                // Caches are cleared here too, before parseData rebuilds the user state from the
                // saved reply.
                CacheHelper.clearAllCaches();
                Class<?> classToLaunch = parseData(activity, jsonObject);
                if (classToLaunch != null) {
                    initFilters(activity);
                }
                if (classToLaunch != null) {
                    Intent nextIntent = new Intent(activity, classToLaunch);
                    nextIntent.putExtra("isFromLogin", true);
                    activity.startActivity(nextIntent);
                    activity.finish();
                }
            }
        }
    }

    /**
     * Turns a login reply into application state and returns the screen to open, or null after a
     * toast when the reply is an error, grants no screen role or lists no businesses. The user
     * fields and the currency map are written before the roles and businesses checks, so they stay
     * set even when null is returned.
     */
    private static Class<?> parseData(Activity activity, JsonObject jsonObject) {

        // An "Error" reply carries its message in "result"; the password field is emptied so the
        // user types it again.
        if (jsonObject.get("response").getAsString().equals("Error")) {
            Toast.makeText(activity, jsonObject.get("result").getAsString(), Toast.LENGTH_LONG).show();
            ((EditText) activity.findViewById(R.id.et_password)).setText(null);
            return null;
        }

        // parseField returns null for a missing key, so absent user fields are stored as null
        // instead of failing the login.
        AveroApplication.user.setId(parseField(jsonObject, "id"));
        AveroApplication.user.setToken(parseField(jsonObject, "token"));
        AveroApplication.user.setUserName(parseField(jsonObject, "name"));
        AveroApplication.user.setFirstName(parseField(jsonObject, "fN"));
        AveroApplication.user.setLastName(parseField(jsonObject, "lN"));

        PreferenceHelper.getInstance().setID(parseField(jsonObject, "token"));
        PreferenceHelper.getInstance().setID(parseField(jsonObject, "name"));
        PreferenceHelper.getInstance().setID(parseField(jsonObject, "fN"));
        PreferenceHelper.getInstance().setID(parseField(jsonObject, "lN"));
        PreferenceHelper.getInstance().setID(parseField(jsonObject, "id"));

        // The notification flag is left unchanged when "notif" is absent; any value other than
        // "1", such as "0" or "true", turns it off.
        if (parseField(jsonObject, "notif") != null) {
            if (parseField(jsonObject, "notif").equals("1")) {
                PreferenceHelper.getInstance().setNotifAccess(true);
            } else {
                PreferenceHelper.getInstance().setNotifAccess(false);

            }
        }
        // Each exchange entry is keyed by its CURR_NAME, so a later entry with the same name
        // replaces an earlier one; rates that are missing or not numeric are stored as 0.0.
        JsonArray currencyExchangeJsonArray = jsonObject.getAsJsonArray("currency_exchange");
        for (JsonElement je : currencyExchangeJsonArray) {
            JsonObject joCurrencyExchange = je.getAsJsonObject();
            Currency currencyExchange = new Currency();
            currencyExchange.setCurrencyName(parseField(joCurrencyExchange, "CURR_NAME"));
            currencyExchange.setCurrPerUsd(parseFieldAsDouble(joCurrencyExchange, "CURR_PER_USD"));
            currencyExchange.setUsdPerCurr(parseFieldAsDouble(joCurrencyExchange, "USD_PER_CURR"));
            AveroApplication.currencyMap.put(currencyExchange.getCurrencyName(), currencyExchange);
        }

        // After this step a "USD" entry is always in the map; when the reply had none, one is
        // added with a rate of 1.0 in both directions.
        if (AveroApplication.currencyMap.get("USD") == null) {
            Currency currencyExchange = new Currency();
            currencyExchange.setCurrencyName("USD");
            currencyExchange.setCurrPerUsd(1.0);
            currencyExchange.setUsdPerCurr(1.0);
            AveroApplication.currencyMap.put(currencyExchange.getCurrencyName(), currencyExchange);
        }

        // The roles value is a bitmask: bits 0x001 to 0x400 each grant a screen and 0x800 a labor
        // flag.
        int rolesInt = jsonObject.get("roles").getAsInt();
        if(jsonObject.get("opsFeed") != null){
            int opsRolesInt = jsonObject.get("opsFeed").getAsInt();
        }



        // A roles value without any screen bit (0x001 to 0x400) is rejected here, including one
        // with just 0x800 or unlisted bits.
        if ((rolesInt & 0x7FF) == 0) {
            Toast.makeText(activity, activity.getString(R.string.no_roles_message), Toast.LENGTH_LONG).show();
            return null;
        }
        rolesList = new ArrayList<>();
        rolesList.clear();
        Class<?> className = null;
        Log.e("rolesInt", "KYS "+ rolesInt);
        // Bit 0x800 adds no screen and no role name; it only records on the user whether labor is
        // among the roles, and it is written on every login that passes the check above.
        if ((rolesInt & 0x800) != 0){
            AveroApplication.user.setLaborContainsInRoles(true);
        }else {
            AveroApplication.user.setLaborContainsInRoles(false);
        }
        // Each role bit adds a screen; the last matching bit decides which screen is launched.
        if ((rolesInt & 0x400) != 0) {
            className = LogbookActivity.class;
            rolesList.add(Features.getLogbookString());
        }
        if ((rolesInt & 0x200) != 0) {
            className = CheckSearchActivity.class;
            rolesList.add(activity.getString(R.string.check_search));
        }



        if ((rolesInt & 0x100) != 0) {
            className = TodaysCheckResultActivity.class;
            rolesList.add(activity.getString(R.string.todays_check));
        }

        if ((rolesInt & 0x80) != 0) {
            className = VoidsAndPromosActivity.class;
            rolesList.add(activity.getString(R.string.voids_and_promos));
        }
        if ((rolesInt & 0x40) != 0) {
            className = OvertimeActivity.class;
            rolesList.add(activity.getString(R.string.overtime));
        }
        if ((rolesInt & 0x20) != 0) {
            className = LaborActivity.class;
            rolesList.add(activity.getString(R.string.labor));
        }
        if ((rolesInt & 0x10) != 0) {
            className = ServiceActivity.class;
            rolesList.add(activity.getString(R.string.service));
        }
        if ((rolesInt & 0x08) != 0) {
            className = ItemsActivity.class;
            rolesList.add(activity.getString(R.string.items));
        }
        if ((rolesInt & 0x04) != 0) {
            className = SalesActivity.class;
            rolesList.add(activity.getString(R.string.sales));
        }
        if ((rolesInt & 0x02) != 0) {
            className = RightNowActivity.class;
            rolesList.add(activity.getString(R.string.right_now));
        }
        // Records bit 0x01 for the single-business check made after the businesses are parsed.
        boolean isGroup = false;
        if ((rolesInt & 0x01) != 0) {
            className = GroupsActivity.class;
            isGroup = true;

            rolesList.add(activity.getString(R.string.groups));
        }
        // The checks run from 0x400 down to 0x01, so the lowest set bit picks the screen: rolesInt
        // 0x0C sets ItemsActivity and then SalesActivity, and Sales is chosen. When the list holds
        // the text "Right Now", added for bit 0x02, Right Now replaces whatever was picked,
        // including Groups at 0x01.
        if(rolesList.contains("Right Now")) {
            ISRIGHTNOWCONTAINS = true;
            className = RightNowActivity.class;
        }else {
            ISRIGHTNOWCONTAINS = false;
        }


        // With no or an empty businesses array the login is refused. The user fields and currencies set above
        // stay in place.
        JsonArray businessesJsonArray = jsonObject.getAsJsonArray("businesses");
        if (businessesJsonArray != null && businessesJsonArray.size() > 0) {
            businesses = new ArrayList<>();
            for (JsonElement je : businessesJsonArray) {
                JsonObject joBusiness = je.getAsJsonObject();
                Business business = new Business();
                business.setId(parseField(joBusiness, "id"));
                // Cover business is true only when the value reads as "1"; a JSON 1 and the string
                // "1" both qualify, while a missing key or "0" gives false.
                business.setCoverBusiness("1".equals(parseField(joBusiness, "cB")));
                business.setName(parseField(joBusiness, "name"));
                business.setBudget(parseField(joBusiness, "budget"));
                business.setCurrency(parseField(joBusiness, "currency"));
                Log.d("LoginClient", parseField(joBusiness, "notif") + "");

                // Attributes, job classes ("jc"), meal periods ("mp") and revenue centers ("rvc")
                // are each optional: a missing array leaves that list unset on the business rather
                // than set to an empty list.
                JsonArray attributesJsonArray = joBusiness.getAsJsonArray("attributes");
                if (attributesJsonArray != null) {
                    List<Attribute> attributes = new ArrayList<>();
                    for (JsonElement je_a : attributesJsonArray) {
                        JsonObject jo_a = je_a.getAsJsonObject();
                        // Each attribute element nests its own object under "attribute" and its
                        // type under "aT"; if either is missing, parseField gets a null object and
                        // the matching fields become null.
                        JsonObject joAttribute = jo_a.getAsJsonObject("attribute");
                        JsonObject joAT = jo_a.getAsJsonObject("aT");
                        Attribute attribute = new Attribute();
                        attribute.setId(parseField(joAttribute, "id"));
                        attribute.setName(parseField(joAttribute, "name"));
                        attribute.setTypeId(parseField(joAT, "id"));
                        attribute.setTypeName(parseField(joAT, "name"));
                        attributes.add(attribute);
                    }
                    business.setAttributes(attributes);
                }


                JsonArray jsonBusinessJobClassArray = joBusiness.getAsJsonArray("jc");
                if (jsonBusinessJobClassArray != null) {
                    List<BusinessJobClass> businessJobClasses = new ArrayList<>();
                    for (JsonElement je_b : jsonBusinessJobClassArray) {
                        JsonObject jo_b = je_b.getAsJsonObject();
                        BusinessJobClass businessJobClass = new BusinessJobClass();
                        businessJobClass.setId(parseField(jo_b, "id"));
                        businessJobClass.setName(parseField(jo_b, "name"));
                        // Sort orders and start and end dates are kept as the raw strings from the
                        // reply, here and in the meal period and revenue center lists below.
                        businessJobClass.setSortOrder(parseField(jo_b, "sO"));
                        businessJobClass.setStartDate(parseField(jo_b, "sD"));
                        businessJobClass.setEndDate(parseField(jo_b, "eD"));
                        businessJobClasses.add(businessJobClass);
                    }
                    business.setBusinessJobClasses(businessJobClasses);
                }


                JsonArray jsonMealPeriodArray = joBusiness.getAsJsonArray("mp");
                if (jsonMealPeriodArray != null) {
                    List<MealPeriod> mealPeriodsList = new ArrayList<>();
                    for (JsonElement je_m : jsonMealPeriodArray) {
                        JsonObject jo_m = je_m.getAsJsonObject();
                        MealPeriod mealPeriod = new MealPeriod();
                        mealPeriod.setName(parseField(jo_m, "name"));
                        mealPeriod.setId(parseField(jo_m, "id"));
                        mealPeriod.setSortOrder(parseField(jo_m, "sO"));
                        mealPeriod.setStartDate(parseField(jo_m, "sD"));
                        mealPeriod.setEndDate(parseField(jo_m, "eD"));
                        mealPeriodsList.add(mealPeriod);
                    }

                    business.setMealPeriods(mealPeriodsList);
                }


                JsonArray jsonRevenueCenterArray = joBusiness.getAsJsonArray("rvc");
                if (jsonRevenueCenterArray != null) {
                    List<RevenueCenter> revenueCentersList = new ArrayList<>();
                    for (JsonElement je_m : jsonRevenueCenterArray) {
                        JsonObject jo_rc = je_m.getAsJsonObject();
                        RevenueCenter revenueCenter = new RevenueCenter();
                        revenueCenter.setName(parseField(jo_rc, "name"));
                        revenueCenter.setId(parseField(jo_rc, "id"));
                        revenueCenter.setSortOrder(parseField(jo_rc, "sO"));
                        revenueCenter.setStartDate(parseField(jo_rc, "sD"));
                        revenueCenter.setEndDate(parseField(jo_rc, "eD"));
                        revenueCentersList.add(revenueCenter);
                    }

                    business.setRevenueCenters(revenueCentersList);
                }


                businesses.add(business);
            }

            AveroApplication.user.setBusinesses(businesses);

            // Both currency collections are refilled from scratch, walking the businesses from
            // last to first and skipping those with no currency; with businesses in USD then EUR,
            // EUR is added before USD.
            AveroApplication.currencies.clear();
            AveroApplication.groupsCurrencies.clear();
            for (int i = AveroApplication.user.getBusinesses().size() - 1; i >= 0; i--) {
                String currency = AveroApplication.user.getBusinesses().get(i).getCurrency();
                if (currency != null) {
                    AveroApplication.currencies.add(currency);
                    AveroApplication.groupsCurrencies.add(currency);
                }
            }

            // The group block is optional; without it this login does not set the user's group.
            JsonObject groupJsonObject = jsonObject.getAsJsonObject("group");
            if (groupJsonObject != null) {
                Group group = new Group();
                group.setId(parseField(groupJsonObject, "id"));
                group.setName(parseField(groupJsonObject, "name"));

                // Group meal periods and revenue centers use the same keys as a business's, but
                // are kept on the group instead of on any business.
                JsonArray jsonMealPeriodArrayGroup = groupJsonObject.getAsJsonArray("mp");
                if (jsonMealPeriodArrayGroup != null) {
                    List<MealPeriod> mealPeriodsListGroup = new ArrayList<>();
                    for (JsonElement je_m : jsonMealPeriodArrayGroup) {
                        JsonObject jo_m = je_m.getAsJsonObject();
                        MealPeriod mealPeriod = new MealPeriod();
                        mealPeriod.setName(parseField(jo_m, "name"));
                        mealPeriod.setId(parseField(jo_m, "id"));
                        mealPeriod.setSortOrder(parseField(jo_m, "sO"));
                        mealPeriod.setStartDate(parseField(jo_m, "sD"));
                        mealPeriod.setEndDate(parseField(jo_m, "eD"));

                        mealPeriodsListGroup.add(mealPeriod);
                    }

                    group.setMealPeriods(mealPeriodsListGroup);
                }


                JsonArray jsonRevenueCenterArrayGroup = groupJsonObject.getAsJsonArray("rvc");
                if (jsonRevenueCenterArrayGroup != null) {
                    List<RevenueCenter> revenueCentersListGroup = new ArrayList<>();
                    for (JsonElement je_m : jsonRevenueCenterArrayGroup) {
                        JsonObject jo_rc = je_m.getAsJsonObject();
                        RevenueCenter revenueCenter = new RevenueCenter();
                        revenueCenter.setName(parseField(jo_rc, "name"));
                        revenueCenter.setId(parseField(jo_rc, "id"));
                        revenueCenter.setSortOrder(parseField(jo_rc, "sO"));
                        revenueCenter.setStartDate(parseField(jo_rc, "sD"));
                        revenueCenter.setEndDate(parseField(jo_rc, "eD"));
                        revenueCentersListGroup.add(revenueCenter);
                    }

                    group.setRevenueCenters(revenueCentersListGroup);
                }
                AveroApplication.user.setGroup(group);
            }

            // Created and attached to the user only after the user's businesses and group are set.
            AttributesAndTypes attributesAndTypes = new AttributesAndTypes();
            attributesAndTypes.parseAttributesAndTypes(activity);
            AveroApplication.user.setAttributesAndTypes(attributesAndTypes);

            // A group user with Right Now and exactly one business opens Right Now.
            if(isGroup&&ISRIGHTNOWCONTAINS && businesses.size()==1) {
                className = RightNowActivity.class;
            }

            // Roles were added from bit 0x400 down to 0x01, so reversing puts them in ascending
            // bit order: 0x07 gives Sales, Right Now, Groups before and Groups, Right Now, Sales
            // after.
            Collections.reverse(rolesList);

            AveroApplication.user.setRoles(rolesList);
            // The chosen screen still passes through checkLaunchIntro, which may replace it with
            // the intro screen.
            return checkLaunchIntro(activity, className);
        } else {
            Toast.makeText(activity, activity.getString(R.string.no_businesses_message), Toast.LENGTH_LONG).show();
            return null;
        }
    }

    /**
     * Counts logins in the default preferences and sends the first five to the intro screen: the
     * count is read before it is incremented, so stored values 0 to 4 return IntroActivity and
     * from 5 on the role-based screen is returned. commit writes the new count synchronously.
     */
    private static Class<?> checkLaunchIntro(Activity activity, Class<?> className) {
        SharedPreferences prefs = PreferenceManager.
                getDefaultSharedPreferences(activity);
        int loginCount = prefs.getInt("login_Count", 0);
        prefs.edit().putInt("login_Count", loginCount + 1).commit();
        if (loginCount < 5) {
            return IntroActivity.class;
        } else {
            return className;
        }
    }

    /**
     * Returns the value under key as a string, or null when the key is missing, the value is JSON
     * null or an object, or jsonObject itself is null, since each of those throws and the
     * exception is caught.
     */
    private static String parseField(JsonObject jsonObject, String key) {
        try {
            return jsonObject.get(key).getAsString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same lookup as parseField, parsed with Double.parseDouble; a missing or unparsable value
     * such as "n/a" gives 0.0 instead of null, while a JSON 1.25 and the string "1.25" both give
     * 1.25.
     */
    private static Double parseFieldAsDouble(JsonObject jsonObject, String key) {
        try {
            return Double.parseDouble(jsonObject.get(key).getAsString());
        } catch (Exception e) {
            return 0.0d;
        }
    }

    /**
     * Resets every saved filter choice to its default for the new session and sets each data
     * holder to update through the API. It reads the first business and the currency collection
     * filled by parseData, so it must follow a parseData call that returned a screen.
     */
    private static void initFilters(Activity activity) {
        SharedPreferences prefs = PreferenceManager.
                getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("chooseChecksOrCovers", activity.getString(R.string.covers));
        editor.putString("chooseGrossOrNet", activity.getString(R.string.net));
        editor.putString("chooseDateRange", activity.getString(R.string.daily));
        editor.putString("chooseDateRange", activity.getString(R.string.daily));
        // The first business in reply order becomes the default selection.
        editor.putString("chooseBusiness", AveroApplication.user.getBusinesses().get(0).getId());
        // Anchor, start and end dates all take the same default from AnchorDateHelper, so the
        // range starts and ends on one value.
        editor.putLong("chooseAnchorDate", AnchorDateHelper.calculateDefaultValue());
        editor.putLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue());
        editor.putLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue());
        editor.putBoolean("chooseAllBusinesses", false);
        // Currency default: USD when any business uses it, otherwise the first element the
        // collection yields, otherwise null when no business named a currency.
        boolean found = false;

        for (String currency : AveroApplication.currencies) {
            if (currency.equals("USD")) {
                found = true;
                break;
            }
        }
        if (found) {
            editor.putString("chooseCurrency", "USD");
            editor.putString("chooseCurrency", "USD");
        } else {
            if(AveroApplication.currencies.size() >0)
            {
                editor.putString("chooseCurrency", (String) AveroApplication.currencies.toArray()[0]);
                editor.putString("chooseCurrency", (String) AveroApplication.currencies.toArray()[0]);
            }
            else
            {
                editor.putString("chooseCurrency", null);

                editor.putString("chooseCurrency", null);
            }

        }
        // One set holding only the "all" string is stored for every multi-select filter, including
        // the group and business list filters, so each starts at the "all" choice.
        HashSet<String> set = new HashSet<>();
        set.add(activity.getString(R.string.all));
        editor.putStringSet("chooseMealPeriod", set);
        editor.putStringSet("chooseRevenueCenter", set);
        editor.putStringSet("chooseEmployeeClass", set);
      //MEAL + REVENUES FOR GROUPS + Business INIT
        editor.putStringSet("chooseMealPeriodGroups", set);
        editor.putStringSet("chooseRevenueCenterGroups", set);
        editor.putStringSet("chooseBusinessList", set);
        // commit writes the filters synchronously, before the flags below are set and before the
        // caller starts the next screen.
        editor.commit();

        // Sets the update-via-API flag on each data holder; the overtime holder uses the same
        // item-categories setter as the item categories holder.
        AveroApplication.sales.setUpdateSalesViaApi(true);
        AveroApplication.labor.setUpdateLaborViaApi(true);
        AveroApplication.logbook.setUpdateLogbookViaApi(true);
        AveroApplication.service.setUpdateServiceViaApi(true);
        AveroApplication.voidsAndPromos.setUpdateVoidsAndPromosViaApi(true);
        AveroApplication.groups.setUpdateGroupsViaApi(true);
        AveroApplication.checkSearchFilters.setUpdateCheckSearchViaApi(true);
        AveroApplication.itemCategories.setUpdateItemCategoriesViaApi(true);
        AveroApplication.overTimeCategories.setUpdateItemCategoriesViaApi(true);
    }
}
