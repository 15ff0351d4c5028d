/*
 * Fetches per-business group figures for a date range and turns the JSON reply into the shared
 * AveroApplication.groups model that GroupsActivity draws. getGroupsData sends one GET carrying
 * the session token. Its callback switches among the progress bar, the error container and the
 * main container according to the outcome. On success, parseData builds a fresh Groups and hands
 * each business's sales and budget arrays to two row parsers that share one short-key layout, with
 * parseField turning each key into a nullable string. Only after parsing does the callback call
 * updateGraphs and record the result in AveroApplication.groupsCache.
 */
package com.dralatix.averoandroid.network;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.Groups;
import com.dralatix.averoandroid.models.GroupsAnchorDateInfo;
import com.dralatix.averoandroid.models.GroupsBudgetItem;
import com.dralatix.averoandroid.models.GroupsCacheItem;
import com.dralatix.averoandroid.models.GroupsItem;
import com.dralatix.averoandroid.models.GroupsSalesItem;
import com.dralatix.averoandroid.models.GroupsYearAgoInfo;
import com.dralatix.averoandroid.ui.groups.GroupsActivity;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

/**
 * handles the API call to receive groups data, one entry per business of the user,
 * for the groups graphs
 */

public class GroupsClient {

    /**
     * requests the groups data for the given date range and caches the parsed result. The
     * request covers all of the user's businesses, so only the dates are sent.
     */
    public static void getGroupsData(final GroupsActivity groupsActivity, final LinearLayout errorContainer, final LinearLayout mainContainer,
                                     final ProgressBar progressBar, final String startDate, final String endDate) {
        // Only the progress bar stays visible until the callback picks one of the outcome layouts
        // below.
        progressBar.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);
        mainContainer.setVisibility(View.GONE);

        // Both dates are appended to the query string exactly as given.
        Ion.with(groupsActivity)
                .load(AveroApplication.averoUrls.GROUPS_URL + "?startDate=" + startDate + "&endDate=" + endDate)
                .setHeader("token", AveroApplication.user.getToken())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    // Ion calls this once the request finishes, and result is read only after e
                    // has been found to be null.
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // On a network failure or an unreadable body, the previous
                        // AveroApplication.groups is kept, updateGraphs is not called and nothing
                        // is cached.
                        if (e != null) {
                            progressBar.setVisibility(View.GONE);
                            errorContainer.setVisibility(View.VISIBLE);
                            mainContainer.setVisibility(View.GONE);
                            TextView errorText = groupsActivity.findViewById(R.id.tv_error);
                            errorText.setText(groupsActivity.getString(R.string.network_error));
                            return;
                        }

                        // The body must carry a string "response", or get returns null and this
                        // line throws. Any value other than "Error", in any letter case, counts as
                        // success.
                        if (result.get("response").getAsString().equalsIgnoreCase("Error")) {
                            // When the session has ended, login opens in a cleared task and this
                            // screen finishes, so Back cannot lead to stale graphs; groups is left
                            // as it was.
                            if (result.get("result").getAsString().equalsIgnoreCase("Session Terminated")) {
                                Toast.makeText(groupsActivity, groupsActivity.getString(R.string.session_terminated_message), Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(groupsActivity, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                groupsActivity.startActivity(intent);
                                groupsActivity.finish();

                            } else if (result.get("result").getAsString().equalsIgnoreCase("NO DATA")) {
                                // An empty Groups replaces the old one, so updateGraphs redraws
                                // with no data rather than stale businesses.
                                AveroApplication.groups = new Groups();

                                progressBar.setVisibility(View.GONE);
                                errorContainer.setVisibility(View.GONE);
                                mainContainer.setVisibility(View.VISIBLE);

                                groupsActivity.updateGraphs();
                            } else {
                                // Any other server error also empties groups but, unlike NO DATA,
                                // it hides the main container and does not call updateGraphs.
                                AveroApplication.groups = new Groups();

                                progressBar.setVisibility(View.GONE);
                                errorContainer.setVisibility(View.VISIBLE);
                                mainContainer.setVisibility(View.GONE);

                                TextView errorText = groupsActivity.findViewById(R.id.tv_error);
                                // The server's result text is shown with a period appended.
                                errorText.setText(result.get("result").getAsString().concat("."));
                            }

                            // Every error branch ends here, so nothing below runs and no cache
                            // entry is written.
                            return;
                        }

                        //DATA RETURNED OK
                        parseData(result);
                        // updateGraphs runs only after parseData has replaced
                        // AveroApplication.groups, so it reads the businesses of this reply.
                        progressBar.setVisibility(View.GONE);
                        errorContainer.setVisibility(View.GONE);
                        mainContainer.setVisibility(View.VISIBLE);
                        groupsActivity.updateGraphs();

                        // Both flags are cleared on the Groups that parseData just built, and only
                        // after updateGraphs has returned.
                        AveroApplication.groups.setUpdateGroupsViaApi(false);
                        AveroApplication.groups.setUpdateGraph(false);

                        // The cache entry holds the same Groups object as AveroApplication.groups,
                        // keyed by the date range only.
                        AveroApplication.groupsCache.add(new GroupsCacheItem(startDate, endDate, AveroApplication.groups));
                    }
                });
    }

    /**
     * parsing json data to object data model for the groups graphs
     * <p>
     * "data" is an array of businesses. Each carries its number under "bN", the anchor date
     * figures under "aDI" and the same figures a year ago under "yAI". Amounts are in the
     * business's own currency, taken from the user's business list.
     *
     * @param jsonObject
     */
    private static void parseData(JsonObject jsonObject) {
        // A new Groups is assigned before any parsing, so a parse that throws midway leaves a
        // fresh Groups with none of this reply's items rather than the previous range's data.
        AveroApplication.groups = new Groups();

        ArrayList<GroupsItem> groupsItems = new ArrayList<>();

        // An absent "data" key gives null and so an empty item list, while any element that is not
        // a JSON object makes getAsJsonObject throw and stops the whole parse.
        JsonArray businessesJsonArray = jsonObject.getAsJsonArray("data");

        if (businessesJsonArray != null) {
            for (JsonElement businessJsonElement : businessesJsonArray) {
                JsonObject business = businessJsonElement.getAsJsonObject();

                GroupsItem groupsItem = new GroupsItem();
                groupsItem.setBusinessNumber(parseField(business, "bN"));
                // The currency is read only after the business number is set, and the same string
                // goes to both info blocks and to every sales and budget row of this business.
                String currency = groupsItem.getBusinessCurrency();

                // A missing "aDI" leaves the item without anchor date info instead of failing; the
                // "yAI" block below follows the same rule.
                JsonObject anchorDateJsonObject = business.getAsJsonObject("aDI");
                if (anchorDateJsonObject != null) {
                    GroupsAnchorDateInfo anchorDateInfo = new GroupsAnchorDateInfo();
                    anchorDateInfo.setCurrency(currency);
                    anchorDateInfo.setDate(parseField(anchorDateJsonObject, "date"));
                    anchorDateInfo.setDailyPay(parseField(anchorDateJsonObject, "dPay"));
                    anchorDateInfo.setWeeklyPay(parseField(anchorDateJsonObject, "wPay"));
                    anchorDateInfo.setMonthlyPay(parseField(anchorDateJsonObject, "mPay"));
                    anchorDateInfo.setYearlyPay(parseField(anchorDateJsonObject, "yPay"));
                    // A missing "sales" or "budget" array is passed on as null and comes back as
                    // an empty list.
                    anchorDateInfo.setAnchorDateInfoSalesList(parseSalesItems(anchorDateJsonObject.getAsJsonArray("sales"), currency));
                    anchorDateInfo.setAnchorDateInfoBudgetList(parseBudgetItems(anchorDateJsonObject.getAsJsonArray("budget"), currency));
                    groupsItem.setAnchorDateInfo(anchorDateInfo);
                }

                JsonObject yearAgoJsonObject = business.getAsJsonObject("yAI");
                if (yearAgoJsonObject != null) {
                    GroupsYearAgoInfo yearAgoInfo = new GroupsYearAgoInfo();
                    yearAgoInfo.setCurrency(currency);
                    yearAgoInfo.setDate(parseField(yearAgoJsonObject, "date"));
                    yearAgoInfo.setDailyPay(parseField(yearAgoJsonObject, "dPay"));
                    yearAgoInfo.setWeeklyPay(parseField(yearAgoJsonObject, "wPay"));
                    yearAgoInfo.setMonthlyPay(parseField(yearAgoJsonObject, "mPay"));
                    yearAgoInfo.setYearlyPay(parseField(yearAgoJsonObject, "yPay"));
                    yearAgoInfo.setYearAgoInfoSalesList(parseSalesItems(yearAgoJsonObject.getAsJsonArray("sales"), currency));
                    yearAgoInfo.setYearAgoInfoBudgetList(parseBudgetItems(yearAgoJsonObject.getAsJsonArray("budget"), currency));
                    groupsItem.setYearAgoInfo(yearAgoInfo);
                }

                groupsItems.add(groupsItem);
            }
        }

        // The list is attached once, after every business is parsed, in the order the server sent
        // them.
        AveroApplication.groups.setGroupsItems(groupsItems);
    }

    /**
     * One row per meal period and revenue center. A missing array gives an empty list.
     */
    private static ArrayList<GroupsSalesItem> parseSalesItems(JsonArray salesJsonArray, String currency) {
        // Each key is a period letter (d, w, m, y) plus a measure: C for covers, Checks for
        // checks, S for sales and P for promos. For example, "wS" fills weekly sales and "yChecks"
        // fills yearly checks.
        ArrayList<GroupsSalesItem> salesItems = new ArrayList<>();
        if (salesJsonArray != null) {
            for (JsonElement salesJsonElement : salesJsonArray) {
                JsonObject row = salesJsonElement.getAsJsonObject();
                // Each row receives the business currency through its constructor rather than
                // through a setter.
                GroupsSalesItem salesItem = new GroupsSalesItem(currency);
                salesItem.setMealPeriod(parseField(row, "mp"));
                salesItem.setRevenueCenter(parseField(row, "rvc"));
                salesItem.setDailyCovers(parseField(row, "dC"));
                salesItem.setDailyChecks(parseField(row, "dChecks"));
                salesItem.setDailySales(parseField(row, "dS"));
                salesItem.setDailyPromos(parseField(row, "dP"));
                salesItem.setWeeklyCovers(parseField(row, "wC"));
                salesItem.setWeeklyChecks(parseField(row, "wChecks"));
                salesItem.setWeeklySales(parseField(row, "wS"));
                salesItem.setWeeklyPromos(parseField(row, "wP"));
                salesItem.setMonthlyCovers(parseField(row, "mC"));
                salesItem.setMonthlyChecks(parseField(row, "mChecks"));
                salesItem.setMonthlySales(parseField(row, "mS"));
                salesItem.setMonthlyPromos(parseField(row, "mP"));
                salesItem.setYearlyCovers(parseField(row, "yC"));
                salesItem.setYearlyChecks(parseField(row, "yChecks"));
                salesItem.setYearlySales(parseField(row, "yS"));
                salesItem.setYearlyPromos(parseField(row, "yP"));
                salesItems.add(salesItem);
            }
        }
        return salesItems;
    }

    /**
     * Same row layout as the sales rows. A missing array gives an empty list.
     */
    private static ArrayList<GroupsBudgetItem> parseBudgetItems(JsonArray budgetJsonArray, String currency) {
        // This loop reads the same keys as parseSalesItems and differs only in the item type it
        // builds.
        ArrayList<GroupsBudgetItem> budgetItems = new ArrayList<>();
        if (budgetJsonArray != null) {
            for (JsonElement budgetJsonElement : budgetJsonArray) {
                JsonObject row = budgetJsonElement.getAsJsonObject();
                GroupsBudgetItem budgetItem = new GroupsBudgetItem(currency);
                budgetItem.setMealPeriod(parseField(row, "mp"));
                budgetItem.setRevenueCenter(parseField(row, "rvc"));
                budgetItem.setDailyCovers(parseField(row, "dC"));
                budgetItem.setDailyChecks(parseField(row, "dChecks"));
                budgetItem.setDailySales(parseField(row, "dS"));
                budgetItem.setDailyPromos(parseField(row, "dP"));
                budgetItem.setWeeklyCovers(parseField(row, "wC"));
                budgetItem.setWeeklyChecks(parseField(row, "wChecks"));
                budgetItem.setWeeklySales(parseField(row, "wS"));
                budgetItem.setWeeklyPromos(parseField(row, "wP"));
                budgetItem.setMonthlyCovers(parseField(row, "mC"));
                budgetItem.setMonthlyChecks(parseField(row, "mChecks"));
                budgetItem.setMonthlySales(parseField(row, "mS"));
                budgetItem.setMonthlyPromos(parseField(row, "mP"));
                budgetItem.setYearlyCovers(parseField(row, "yC"));
                budgetItem.setYearlyChecks(parseField(row, "yChecks"));
                budgetItem.setYearlySales(parseField(row, "yS"));
                budgetItem.setYearlyPromos(parseField(row, "yP"));
                budgetItems.add(budgetItem);
            }
        }
        return budgetItems;
    }

    /**
     * An absent, JSON-null or non-primitive field yields null, so one bad field does not abort the
     * parse. Numbers are returned as text.
     */
    private static String parseField(JsonObject jsonObject, String fieldName) {
        // get returns null for an absent key, so getAsString then throws a NullPointerException,
        // which the catch turns into null; a JSON null value makes getAsString throw as well.
        try {
            return jsonObject.get(fieldName).getAsString();
        } catch (Exception e) {
            return null;
        }
    }

}
