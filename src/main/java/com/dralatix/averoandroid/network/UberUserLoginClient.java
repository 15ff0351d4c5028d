/*
 * Logs an uber user into a chosen unit and sends them to their first screen. startUberUserLogin
 * shows a non-cancelable dialog, runs the Features setup, then sends an Ion request for the unit's
 * login data. On a response it clears caches and parseData fills AveroApplication.user, the
 * currency tables and the roles list from the JSON and picks a start screen. If a screen came
 * back, initFilters resets the stored filter preferences and the activity is replaced by that
 * screen. A network exception only dismisses the dialog and shows a toast, and a rejected parse
 * returns null and leaves the activity open. State is shared through AveroApplication statics,
 * this class's static businesses and rolesList, and default SharedPreferences.
 */
package com.dralatix.averoandroid.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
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
import com.dralatix.averoandroid.ui.checksearch.CheckSearchActivity;
import com.dralatix.averoandroid.ui.groups.GroupsActivity;
import com.dralatix.averoandroid.ui.intro.IntroActivity;
import com.dralatix.averoandroid.ui.items.ItemsActivity;
import com.dralatix.averoandroid.ui.labor.LaborActivity;
import com.dralatix.averoandroid.ui.logbook.LogbookActivity;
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
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UberUserLoginClient {

    public static String TOKEN = "token";
    public static String UBER_USER = "UBER";
    /**
     * Both lists are rebuilt from scratch by each login that passes the roles check.
     */
    private static List<Business> businesses;
    private static List<String> rolesList;
    public static boolean ISRIGHTNOWCONTAINS=false;

    public static void startUberUserLogin(final UberUserActivity uberUserActivity, final String unitId, final ProgressDialog progressDialog) {
        progressDialog.setMessage(uberUserActivity.getString(R.string.logging_in));
        progressDialog.setCancelable(false);
        progressDialog.show();

        if (Features.rememberMeEnabled()) Features.initRememberMeFeatures();

        // Both Features calls happen before the request is sent, so they take effect even if the
        // login then fails.
        Features.impersonateUser(unitId);

        final String requestString = prepareRequestString(unitId);
        Ion.with(uberUserActivity)
                .load(requestString)
                .setTimeout(LoginClient.TIMEOUT_MS)
                .setHeader("Content-Type", "application/json")
                .setHeader("token", LoginClient.TOKEN)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e != null) {
                            progressDialog.dismiss();
                            Toast.makeText(uberUserActivity, uberUserActivity.getString(R.string.network_error), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Caches are cleared on every response that is not an exception, including
                        // error and rejected logins, before parsing.
                        CacheHelper.clearAllCaches();

                        Class<?> loginIntent = parseData(uberUserActivity, result);

                        // initFilters reads the first business, which exists only when parseData
                        // accepted a non-empty businesses array and returned a screen.
                        if (loginIntent != null)
                            initFilters(uberUserActivity);

                        progressDialog.dismiss();

                        if (loginIntent != null) {
                            Intent intent = new Intent(uberUserActivity, loginIntent);
                            // The target screen receives isFromLogin so it can tell it was opened
                            // straight after login.
                            intent.putExtra("isFromLogin", true);
                            uberUserActivity.startActivity(intent);
                            // Finishing the uber user screen keeps it from being returned to with
                            // Back.
                            uberUserActivity.finish();
                        }
                    }
                });
    }

    private static String prepareRequestString(String unitId) {
        StringBuilder stringBuilder = new StringBuilder();
        // The unit id is appended directly to the base URL with no separator.
        stringBuilder.append(AveroApplication.averoUrls.UBER_GET_USER_LOGIN_URL);
        stringBuilder.append(unitId);

        Log.d("stringBuilder", "stringBuilder" + stringBuilder);
        return stringBuilder.toString();
    }

    /**
     * Returns the start screen class, or null after showing a toast when the response is Error,
     * roles is 0, or businesses is absent or empty. User fields and currencies are written before the roles
     * check, so a rejected login has already overwritten them.
     */
    private static Class<?> parseData(Activity activity, JsonObject json) {
        String errorFlag;
        Class<?> intent = null;

        // The "response" field must be present, since get returns null for a missing key and
        // getAsString would then throw.
        errorFlag = json.get("response").getAsString();

        Log.d("parseData", "response: " + errorFlag);

        // This match is exact and case-sensitive, so only "Error" itself rejects the login.
        if (errorFlag.equals("Error")) {
            Toast.makeText(activity, json.get("result").getAsString(), Toast.LENGTH_LONG).show();
            return null;
        }

        // parseField turns a missing or null field into null, so these setters may receive null.
        AveroApplication.user.setId(parseField(json, "id"));
        AveroApplication.user.setToken(parseField(json, "token"));
        AveroApplication.user.setUserName(parseField(json, "name"));
        AveroApplication.user.setFirstName(parseField(json, "fN"));
        AveroApplication.user.setLastName(parseField(json, "lN"));


        // The "currency_exchange" array must be present; each entry is stored by name, overwriting
        // an entry of the same name, and names from earlier logins stay in the map.
        JsonArray currencyArray = json.getAsJsonArray("currency_exchange");


        for (JsonElement element : currencyArray) {
            JsonObject currencyObject = element.getAsJsonObject();
            Currency currency = new Currency();
            currency.setCurrencyName(parseField(currencyObject, "CURR_NAME"));
            currency.setCurrPerUsd(parseFieldAsDouble(currencyObject, "CURR_PER_USD"));
            currency.setUsdPerCurr(parseFieldAsDouble(currencyObject, "USD_PER_CURR"));
            AveroApplication.currencyMap.put(currency.getCurrencyName(), currency);
        }

        // A fallback USD entry at a 1.0 rate in both directions is added only when no USD rate is
        // stored.
        if (AveroApplication.currencyMap.get("USD") == null) {
            Currency defaultUsdCurrency = new Currency();
            defaultUsdCurrency.setCurrencyName("USD");
            defaultUsdCurrency.setCurrPerUsd(1.0);
            defaultUsdCurrency.setUsdPerCurr(1.0);
            AveroApplication.currencyMap.put(defaultUsdCurrency.getCurrencyName(), defaultUsdCurrency);
        }

        int rolesInt = json.get("roles").getAsInt();


        // "opsFeed" is optional and defaults to 0; the resulting flag is only logged here.
        int opsFeedFlag = json.get("opsFeed") != null ? json.get("opsFeed").getAsInt() : 0;

        boolean isOpsViewerVersion = (opsFeedFlag == 1);
        if (rolesInt == 0) {
            Toast.makeText(activity, activity.getString(R.string.no_roles_message), Toast.LENGTH_LONG).show();
            return null;
        }

        rolesList = new ArrayList<>();
        rolesList.clear();

        Log.d("rolesInt", rolesInt + " opsFeedFlag: " + isOpsViewerVersion);
        // Bit 2048 sets the labor flag on the user but adds no section to the roles list.
        if ((rolesInt & 2048) != 0 ) {
            AveroApplication.user.setLaborContainsInRoles(true);
        }else{
            AveroApplication.user.setLaborContainsInRoles(false);
        }
        // Each role bit adds a section; the last matching one becomes the start screen.
        if ((rolesInt & (1 << 10)) != 0) {
            rolesList.add(Features.getLogbookString());
            intent = LogbookActivity.class;
        }
        if ((rolesInt & (1 << 9)) != 0) {
            rolesList.add(activity.getString(R.string.check_search));
            intent = CheckSearchActivity.class;
        }

        if ((rolesInt & (1 << 8)) != 0) {
            rolesList.add(activity.getString(R.string.todays_check));
            intent = TodaysCheckResultActivity.class;
        }

        if ((rolesInt & 128) != 0 ) {
            rolesList.add(activity.getString(R.string.voids_and_promos));
            intent = VoidsAndPromosActivity.class;
        }


        if ((rolesInt & 64) != 0 ) {
            rolesList.add(activity.getString(R.string.overtime));
            intent = OvertimeActivity.class;
        }

        if ((rolesInt & 32) != 0 ) {
            rolesList.add(activity.getString(R.string.labor));
            intent = LaborActivity.class;
        }

        if ((rolesInt & 16) != 0 ) {
            rolesList.add(activity.getString(R.string.service));
            intent = ServiceActivity.class;
        }

        if ((rolesInt & 8) != 0) {
            rolesList.add(activity.getString(R.string.items));
            intent = ItemsActivity.class;
        }

        if ((rolesInt & 4) != 0 ) {
            rolesList.add(activity.getString(R.string.sales));
            intent = SalesActivity.class;
        }

        // Example: rolesInt 38 (32 + 4 + 2) adds Labor, Sales, Right Now in that order and leaves
        // the start screen as RightNowActivity.
        if ((rolesInt & 2) != 0 ) {
            rolesList.add(activity.getString(R.string.right_now));
            intent = RightNowActivity.class;
        }
        // This matches the literal text "Right Now", not the resource string, and stores the
        // result on LoginClient for the groups check further down.
        if(rolesList.contains("Right Now")){
            LoginClient.ISRIGHTNOWCONTAINS=true;
        }
        else
            LoginClient.ISRIGHTNOWCONTAINS=false;

        JsonArray businessesArray = json.getAsJsonArray("businesses");

        if (businessesArray != null && businessesArray.size() > 0) {
            businesses = new ArrayList<Business>();


            // Each business's attributes, job classes, meal periods and revenue centers are
            // optional; a missing array leaves that setter uncalled rather than setting an empty
            // list.
            for (JsonElement element : businessesArray) {
                JsonObject businessObject = element.getAsJsonObject();
                Business business = new Business();
                business.setId(parseField(businessObject, "id"));
                String coverBusiness = parseField(businessObject, "cB");
                // This is true only when the value is 1; a missing field gives false.
                business.setCoverBusiness("1".equals(coverBusiness));
                business.setName(parseField(businessObject, "name"));
                business.setBudget(parseField(businessObject, "budget"));
                business.setCurrency(parseField(businessObject, "currency"));

                // Each attribute entry holds nested "attribute" and "aT" objects; if either is
                // missing, parseField swallows the failure and those fields become null.
                JsonArray attributesArray = businessObject.getAsJsonArray("attributes");
                if (attributesArray != null) {
                    final List<Attribute> attributesForBusiness = new ArrayList<>();
                    for (JsonElement attributeElement : attributesArray) {
                        JsonObject attributeTypesObject = attributeElement.getAsJsonObject();
                        JsonObject attributesObject = attributeTypesObject.getAsJsonObject("attribute");
                        JsonObject attributesTypeObject = attributeTypesObject.getAsJsonObject("aT");
                        Attribute attribute = new Attribute();
                        attribute.setId(parseField(attributesObject, "id"));
                        attribute.setName(parseField(attributesObject, "name"));
                        attribute.setTypeId(parseField(attributesTypeObject, "id"));
                        attribute.setTypeName(parseField(attributesTypeObject, "name"));

                        attributesForBusiness.add(attribute);
                    }
                    business.setAttributes(attributesForBusiness);
                }


                JsonArray businessJobClasses = businessObject.getAsJsonArray("jc");
                if (businessJobClasses != null) {
                    final List<BusinessJobClass> businessJobClassesList = new ArrayList<>();
                    for (JsonElement jobClassElement : businessJobClasses) {
                        JsonObject jobClassObject = jobClassElement.getAsJsonObject();
                        BusinessJobClass businessJobClass = new BusinessJobClass();
                        businessJobClass.setId(parseField(jobClassObject, "id"));
                        businessJobClass.setName(parseField(jobClassObject, "name"));
                        businessJobClass.setSortOrder(parseField(jobClassObject, "sO"));
                        businessJobClass.setStartDate(parseField(jobClassObject, "sD"));
                        businessJobClass.setEndDate(parseField(jobClassObject, "eD"));

                        businessJobClassesList.add(businessJobClass);
                    }
                    business.setBusinessJobClasses(businessJobClassesList);
                }

                JsonArray mealPeriodsArray = businessObject.getAsJsonArray("mp");
                if (mealPeriodsArray != null) {
                    final List<MealPeriod> mealPeriodList = new ArrayList<>();
                    for (JsonElement jobClassElement : mealPeriodsArray) {
                        JsonObject mealPeriodsObject = jobClassElement.getAsJsonObject();
                        MealPeriod mealPeriod = new MealPeriod();
                        mealPeriod.setName(parseField(mealPeriodsObject, "name"));
                        mealPeriod.setId(parseField(mealPeriodsObject, "id"));
                        mealPeriod.setSortOrder(parseField(mealPeriodsObject, "sO"));
                        mealPeriod.setStartDate(parseField(mealPeriodsObject, "sD"));
                        mealPeriod.setEndDate(parseField(mealPeriodsObject, "eD"));
                        mealPeriodList.add(mealPeriod);
                    }
                    business.setMealPeriods(mealPeriodList);
                }


                JsonArray revenueCenterArray = businessObject.getAsJsonArray("rvc");
                if (revenueCenterArray != null) {
                    final List<RevenueCenter> businessRevenueCenters = new ArrayList<>();
                    for (JsonElement revenueCenterElement : revenueCenterArray) {
                        JsonObject revenueCenterObject = revenueCenterElement.getAsJsonObject();
                        RevenueCenter revenueCenter = new RevenueCenter();
                        revenueCenter.setName(parseField(revenueCenterObject, "name"));
                        revenueCenter.setId(parseField(revenueCenterObject, "id"));
                        revenueCenter.setSortOrder(parseField(revenueCenterObject, "sO"));
                        revenueCenter.setStartDate(parseField(revenueCenterObject, "sD"));
                        revenueCenter.setEndDate(parseField(revenueCenterObject, "eD"));
                        businessRevenueCenters.add(revenueCenter);
                    }
                    business.setRevenueCenters(businessRevenueCenters);
                }

                businesses.add(business);
            }
            AveroApplication.user.setBusinesses(businesses);

            AveroApplication.currencies.clear();
            AveroApplication.groupsCurrencies.clear();
            // Both currency collections are cleared and refilled from the businesses in reverse
            // order, skipping businesses whose currency is null.
            for (int i = AveroApplication.user.getBusinesses().size() - 1; i >= 0; i--) {
                String currency = AveroApplication.user.getBusinesses().get(i).getCurrency();
                if (currency != null) {
                    AveroApplication.currencies.add(currency);
                    AveroApplication.groupsCurrencies.add(currency);
                }
            }

            // The group object is optional; without it the user's group is left as it was.
            JsonObject userGroup = json.getAsJsonObject("group");
            if (userGroup != null) {
                Group group = new Group();
                group.setId(parseField(userGroup, "id"));
                group.setName(parseField(userGroup, "name"));


                JsonArray mealPeriodsArray = userGroup.getAsJsonArray("mp");
                if (mealPeriodsArray != null) {
                    final List<MealPeriod> mealPeriodList = new ArrayList<>();
                    for (JsonElement jobClassElement : mealPeriodsArray) {
                        JsonObject mealPeriodsObject = jobClassElement.getAsJsonObject();
                        MealPeriod mealPeriod = new MealPeriod();
                        mealPeriod.setName(parseField(mealPeriodsObject, "name"));
                        mealPeriod.setId(parseField(mealPeriodsObject, "id"));
                        mealPeriod.setSortOrder(parseField(mealPeriodsObject, "sO"));
                        mealPeriod.setStartDate(parseField(mealPeriodsObject, "sD"));
                        mealPeriod.setEndDate(parseField(mealPeriodsObject, "eD"));
                        mealPeriodList.add(mealPeriod);
                    }
                    group.setMealPeriods(mealPeriodList);
                }

                JsonArray revenueCenterArray = userGroup.getAsJsonArray("rvc");
                if (revenueCenterArray != null) {
                    final List<RevenueCenter> revenueCenterList = new ArrayList<>();
                    for (JsonElement revenueCenterElement : revenueCenterArray) {
                        JsonObject revenueCenterObject = revenueCenterElement.getAsJsonObject();
                        RevenueCenter revenueCenter = new RevenueCenter();
                        revenueCenter.setName(parseField(revenueCenterObject, "name"));
                        revenueCenter.setId(parseField(revenueCenterObject, "id"));
                        revenueCenter.setSortOrder(parseField(revenueCenterObject, "sO"));
                        revenueCenter.setStartDate(parseField(revenueCenterObject, "sD"));
                        revenueCenter.setEndDate(parseField(revenueCenterObject, "eD"));
                        revenueCenterList.add(revenueCenter);
                    }
                    group.setRevenueCenters(revenueCenterList);
                }
                AveroApplication.user.setGroup(group);
            }

            AttributesAndTypes attributesAndTypes = new AttributesAndTypes();
            attributesAndTypes.parseAttributesAndTypes(activity);
            AveroApplication.user.setAttributesAndTypes(attributesAndTypes);


            // Bit 1 is checked last, after businesses are known, so it overrides any screen chosen
            // above: Right Now when that role is present and there is exactly one business, Groups
            // otherwise.
            if ((rolesInt & (1)) != 0 ) {

                if(LoginClient.ISRIGHTNOWCONTAINS && businesses.size()==1) {
                    rolesList.add(activity.getString(R.string.groups));
                    intent = (Class<?>) RightNowActivity.class;
                }
                else {
                    rolesList.add(activity.getString(R.string.groups));
                    intent = GroupsActivity.class;
                }
            }
            // Reversing puts the sections in ascending bit order; in the rolesInt 38 example the
            // stored order becomes Right Now, Sales, Labor, and a Groups entry from bit 1 would
            // come first.
            Collections.reverse(rolesList);
            AveroApplication.user.setRoles(rolesList);

        } else {
            Toast.makeText(activity, activity.getString(R.string.no_businesses_message), Toast.LENGTH_LONG).show();
            return null;
        }

        // The chosen screen can still be replaced by the intro screen during the first logins.
        return checkLaunchIntro(activity, intent);
    }

    /**
     * Counts successful logins in default preferences: stored counts 0 through 4 return
     * IntroActivity, so the intro shows on the first five logins and className from the sixth on.
     * The count is committed before returning.
     */
    private static Class<?> checkLaunchIntro(Activity activity, Class<?> className) {
        SharedPreferences globalSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        int loginCount = globalSharedPreferences.getInt("login_Count", 0);
        int updatedLoginCount = loginCount + 1;
        globalSharedPreferences.edit().putInt("login_Count", updatedLoginCount).commit();
        if (loginCount < 5) {
            return IntroActivity.class;
        }
        return className;
    }

    /**
     * Returns null for a missing field, a null object or a JSON null or non-primitive value,
     * because any exception from the lookup is caught.
     */
    private static String parseField(JsonObject jsonObject, String fieldName) {
        try {
            return jsonObject.get(fieldName).getAsString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Missing or unparsable values give 0.0; for example "abc" makes parseDouble throw and yields
     * 0d.
     */
    private static Double parseFieldAsDouble(JsonObject jsonObject, String fieldName) {
        try {
            return Double.parseDouble(jsonObject.get(fieldName).getAsString());
        } catch (Exception e) {
            return 0d;
        }
    }

    /**
     * Overwrites the saved filter choices with defaults after a login. It requires
     * AveroApplication.user to hold at least one business, since the first business becomes the
     * selected one.
     */
    private static void initFilters(Activity activity) {
        final SharedPreferences globalSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        final SharedPreferences.Editor globalSharedPreferencesEditor = globalSharedPreferences.edit();

        globalSharedPreferencesEditor.putString("chooseChecksOrCovers", activity.getString(R.string.covers));
        globalSharedPreferencesEditor.putString("chooseGrossOrNet", activity.getString(R.string.net));
        globalSharedPreferencesEditor.putString("chooseDateRange", activity.getString(R.string.daily));
        globalSharedPreferencesEditor.putString("chooseDateRange", activity.getString(R.string.daily));
        globalSharedPreferencesEditor.putString("chooseBusiness", AveroApplication.user.getBusinesses().get(0).getId());
        globalSharedPreferencesEditor.putLong("chooseAnchorDate", AnchorDateHelper.calculateDefaultValue());
        globalSharedPreferencesEditor.putLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue());
        globalSharedPreferencesEditor.putLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue());
        globalSharedPreferencesEditor.putBoolean("chooseAllBusinesses", false);

        boolean containUsd = false;
        // USD is preferred whenever any business uses it; otherwise the first element of the
        // currencies collection in its toArray order is used, or null when it is empty.
        for (String currency : AveroApplication.currencies) {
            if (currency.equals("USD")) containUsd = true;
        }

        if (containUsd) {
            globalSharedPreferencesEditor.putString("chooseCurrency", "USD");
            globalSharedPreferencesEditor.putString("chooseCurrency", "USD");
        } else {
            if (AveroApplication.currencies.size() > 0) {
                globalSharedPreferencesEditor.putString("chooseCurrency", (String) AveroApplication.currencies.toArray()[0]);
                globalSharedPreferencesEditor.putString("chooseCurrency", (String) AveroApplication.currencies.toArray()[0]);
            } else {
                globalSharedPreferencesEditor.putString("chooseCurrency", null);
                globalSharedPreferencesEditor.putString("chooseCurrency", null);
            }

        }

        // One shared set holding only the "all" string is the default for every multi-select
        // filter.
        Set<String> localSet = new HashSet<>();
        localSet.add(activity.getString(R.string.all));

        globalSharedPreferencesEditor.putStringSet("chooseMealPeriod", localSet);
        globalSharedPreferencesEditor.putStringSet("chooseRevenueCenter", localSet);
        globalSharedPreferencesEditor.putStringSet("chooseEmployeeClass", localSet);
        globalSharedPreferencesEditor.putStringSet("chooseMealPeriodGroups", localSet);
        globalSharedPreferencesEditor.putStringSet("chooseRevenueCenterGroups", localSet);
        // Passing null to putStringSet removes the stored business list.
        globalSharedPreferencesEditor.putStringSet("chooseBusinessList", null);


        // commit writes synchronously, so the new filters are saved before the next screen starts.
        globalSharedPreferencesEditor.commit();

        // Each data area is flagged to reload through the API so no data from the previous user or
        // unit is shown.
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
