/*
 * Fetches one business's service figures for a date range, turns the JSON reply into a Service
 * held in AveroApplication.service, and switches the activity between its progress, error and main
 * views. getServiceData sends the request with the user's token. Its callback handles transport
 * failures, server errors, ended sessions and empty results. Only a good reply goes through
 * parseData, which builds one ServiceItem per employee and one Item per row, reading each field
 * through parseField. After a good parse the activity redraws from the shared Service, its update
 * flags are cleared, and the same object is added to serviceCache.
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
import com.dralatix.averoandroid.models.Item;
import com.dralatix.averoandroid.models.Service;
import com.dralatix.averoandroid.models.ServiceCacheItem;
import com.dralatix.averoandroid.models.ServiceItem;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.service.ServiceActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

/**
 * handles the API call to receive service data,
 * one row per employee and job class, for the service list
 */

public class ServiceClient {

    /**
     * requests the service data for the given business and date range
     * and caches the parsed result
     */
    public static void getServiceData(final ServiceActivity serviceActivity, final LinearLayout errorContainer, final LinearLayout mainContainer,
                                      final ProgressBar progressBar, final String businessId, final String startDate, final String endDate) {
        // The three containers are switched together on every path, so only one of progress, error
        // or main is visible at a time. Here progress shows while the request is in flight.
        progressBar.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);
        mainContainer.setVisibility(View.GONE);

        // The three values are appended to the query string exactly as given.
        Ion.with(serviceActivity)
                .load(AveroApplication.averoUrls.SERVICE_URL + "?businessId=" + businessId + "&startDate=" + startDate + "&endDate=" + endDate)
                .setHeader("token", AveroApplication.user.getToken())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    // onCompleted gets either an exception or a parsed object, and result is read
                    // only after e has been checked for null.
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // A transport failure leaves AveroApplication.service unchanged, unlike
                        // the server-error branches below, which replace it.
                        if (e != null) {
                            progressBar.setVisibility(View.GONE);
                            errorContainer.setVisibility(View.VISIBLE);
                            mainContainer.setVisibility(View.GONE);
                            // tv_error is looked up in the activity's own layout, so
                            // ServiceActivity must contain a view with that id or setText throws
                            // NullPointerException.
                            TextView errorText = serviceActivity.findViewById(R.id.tv_error);
                            errorText.setText(serviceActivity.getString(R.string.network_error));
                            return;
                        }

                        // The comparisons are case-insensitive, so "error" or "ERROR" also take
                        // this branch.
                        if (result.get("response").getAsString().equalsIgnoreCase("Error")) {
                            // A terminated session shows a toast and moves to LoginActivity. This
                            // branch does not touch the three containers, so the progress bar
                            // stays as it was.
                            if (result.get("result").getAsString().equalsIgnoreCase("Session Terminated")) {
                                Toast.makeText(serviceActivity, serviceActivity.getString(R.string.session_terminated_message), Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(serviceActivity, LoginActivity.class);
                                // NEW_TASK together with CLEAR_TASK replaces the whole back stack
                                // with LoginActivity, so Back does not return to the service
                                // screen.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                serviceActivity.startActivity(intent);
                                serviceActivity.finish();

                            } else if (result.get("result").getAsString().equalsIgnoreCase("NO DATA")) {
                                // An empty Service replaces the old one, so the list is rebuilt
                                // with no rows rather than stale employees.
                                AveroApplication.service = new Service();

                                // NO DATA counts as a valid empty result, so the main list is
                                // shown with no rows instead of an error.
                                progressBar.setVisibility(View.GONE);
                                errorContainer.setVisibility(View.GONE);
                                mainContainer.setVisibility(View.VISIBLE);

                                // updateListViewData is called after the empty Service has been
                                // stored. This path neither resets the update flags nor adds a
                                // cache entry.
                                serviceActivity.updateListViewData();
                            } else {
                                // Any other error message also clears the shared data, but it
                                // shows the error container instead of the list.
                                AveroApplication.service = new Service();

                                progressBar.setVisibility(View.GONE);
                                errorContainer.setVisibility(View.VISIBLE);
                                mainContainer.setVisibility(View.GONE);

                                TextView errorText = serviceActivity.findViewById(R.id.tv_error);
                                // The server's result text is shown with a period appended.
                                errorText.setText(result.get("result").getAsString().concat("."));
                            }

                            // Every error branch returns here, so none of them reach parseData,
                            // the flag reset or caching.
                            return;
                        }

                        //DATA RETURNED OK
                        parseData(result);
                        // parseData has already replaced AveroApplication.service before the views
                        // switch and the list refreshes.
                        progressBar.setVisibility(View.GONE);
                        errorContainer.setVisibility(View.GONE);
                        mainContainer.setVisibility(View.VISIBLE);
                        serviceActivity.updateListViewData();

                        // Both flags are set false only after a successful parse. The empty
                        // Services stored on the error paths keep whatever defaults Service has.
                        AveroApplication.service.setUpdateServiceViaApi(false);
                        AveroApplication.service.setUpdateGraph(false);

                        // The cache entry holds the same Service object as
                        // AveroApplication.service, keyed by business and date range.
                        AveroApplication.serviceCache.add(new ServiceCacheItem(businessId, startDate, endDate, AveroApplication.service));
                    }
                });
    }

    /**
     * parsing json data to object data model for the service list
     * <p>
     * "data" is an array of employees, each with its job class, the days worked per period and an
     * "items" array of figures per meal period and revenue center.
     *
     * @param jsonObject
     */
    private static void parseData(JsonObject jsonObject) {
        // A fresh Service replaces the shared one before any data is read, so a reply with no data
        // array still leaves no previous employees behind.
        AveroApplication.service = new Service();

        List<ServiceItem> serviceItemList = new ArrayList<>();

        // getAsJsonArray returns null when "data" is absent, and the null check below then leaves
        // the list empty. A JSON null or non-array value under "data" fails the cast and throws.
        JsonArray employeesJsonArray = jsonObject.getAsJsonArray("data");

        if (employeesJsonArray != null) {
            for (JsonElement employeeJsonElement : employeesJsonArray) {
                // getAsJsonObject throws IllegalStateException if an element is not an object,
                // which aborts the whole parse. Only single fields get parseField's null fallback.
                JsonObject employee = employeeJsonElement.getAsJsonObject();

                // Each employee becomes one ServiceItem, in array order. Entries with the same
                // employee and class are not merged.
                ServiceItem serviceItem = new ServiceItem();
                serviceItem.setEmployeeID(parseField(employee, "employeeID"));
                serviceItem.setEmployeeName(parseField(employee, "empName"));
                serviceItem.setClassID(parseField(employee, "classID"));
                serviceItem.setClassDescription(parseField(employee, "classDescription"));
                // The d, w, m and y prefixes feed the Daily, Weekly, Monthly and Yearly setters.
                // The same pattern repeats for every figure below.
                serviceItem.setDailyDays(parseField(employee, "dD"));
                serviceItem.setWeeklyDays(parseField(employee, "wD"));
                serviceItem.setMonthlyDays(parseField(employee, "mD"));
                serviceItem.setYearlyDays(parseField(employee, "yD"));

                // Each employee gets a fresh list, so items never carry over between employees. An
                // employee without "items" gets an empty list, not null.
                ArrayList<Item> itemList = new ArrayList<>();

                JsonArray itemsJsonArray = employee.getAsJsonArray("items");
                if (itemsJsonArray != null) {
                    for (JsonElement itemJsonElement : itemsJsonArray) {
                        JsonObject row = itemJsonElement.getAsJsonObject();

                        Item item = new Item();
                        // Meal period and revenue center label the row. The figures that follow
                        // come in groups of four, one per period, and are all stored as text.
                        item.setMealPeriod(parseField(row, "mp"));
                        item.setRevenueCenter(parseField(row, "rvc"));

                        item.setDailyGross(parseField(row, "dG"));
                        item.setWeeklyGross(parseField(row, "wG"));
                        item.setMonthlyGross(parseField(row, "mG"));
                        item.setYearlyGross(parseField(row, "yG"));

                        item.setDailyNet(parseField(row, "dN"));
                        item.setWeeklyNet(parseField(row, "wN"));
                        item.setMonthlyNet(parseField(row, "mN"));
                        item.setYearlyNet(parseField(row, "yN"));

                        // Each key is the period letter plus the metric name, so "wChecks" goes to
                        // setWeeklyChecks and "yCovers" goes to setYearlyCovers.
                        item.setDailyChecks(parseField(row, "dChecks"));
                        item.setWeeklyChecks(parseField(row, "wChecks"));
                        item.setMonthlyChecks(parseField(row, "mChecks"));
                        item.setYearlyChecks(parseField(row, "yChecks"));

                        item.setDailyCovers(parseField(row, "dCovers"));
                        item.setWeeklyCovers(parseField(row, "wCovers"));
                        item.setMonthlyCovers(parseField(row, "mCovers"));
                        item.setYearlyCovers(parseField(row, "yCovers"));

                        item.setDailyTippedSales(parseField(row, "dTS"));
                        item.setWeeklyTippedSales(parseField(row, "wTS"));
                        item.setMonthlyTippedSales(parseField(row, "mTS"));
                        item.setYearlyTippedSales(parseField(row, "yTS"));

                        item.setDailyTips(parseField(row, "dTips"));
                        item.setWeeklyTips(parseField(row, "wTips"));
                        item.setMonthlyTips(parseField(row, "mTips"));
                        item.setYearlyTips(parseField(row, "yTips"));

                        item.setDailyMinutes(parseField(row, "dM"));
                        item.setWeeklyMinutes(parseField(row, "wM"));
                        item.setMonthlyMinutes(parseField(row, "mM"));
                        item.setYearlyMinutes(parseField(row, "yM"));

                        // The MD, RD and MRD groups fill the days-this-meal-period,
                        // days-this-revenue-center and days-for-both setters.
                        item.setDailyDaysThisMealPeriod(parseField(row, "dMD"));
                        item.setWeeklyDaysThisMealPeriod(parseField(row, "wMD"));
                        item.setMonthlyDaysThisMealPeriod(parseField(row, "mMD"));
                        item.setYearlyDaysThisMealPeriod(parseField(row, "yMD"));

                        item.setDailyDaysThisRevenueCenter(parseField(row, "dRD"));
                        item.setWeeklyDaysThisRevenueCenter(parseField(row, "wRD"));
                        item.setMonthlyDaysThisRevenueCenter(parseField(row, "mRD"));
                        item.setYearlyDaysThisRevenueCenter(parseField(row, "yRD"));

                        item.setDailyDaysThisMealPeriodThisRevenueCenter(parseField(row, "dMRD"));
                        item.setWeeklyDaysThisMealPeriodThisRevenueCenter(parseField(row, "wMRD"));
                        item.setMonthlyDaysThisMealPeriodThisRevenueCenter(parseField(row, "mMRD"));
                        item.setYearlyDaysThisMealPeriodThisRevenueCenter(parseField(row, "yMRD"));

                        // The food, beverage and other splits are stored as sent. Nothing here
                        // checks that they add up to the gross or net totals.
                        item.setDailyFoodGross(parseField(row, "dFG"));
                        item.setWeeklyFoodGross(parseField(row, "wFG"));
                        item.setMonthlyFoodGross(parseField(row, "mFG"));
                        item.setYearlyFoodGross(parseField(row, "yFG"));

                        item.setDailyBeverageGross(parseField(row, "dBG"));
                        item.setWeeklyBeverageGross(parseField(row, "wBG"));
                        item.setMonthlyBeverageGross(parseField(row, "mBG"));
                        item.setYearlyBeverageGross(parseField(row, "yBG"));

                        item.setDailyOtherGross(parseField(row, "dOG"));
                        item.setWeeklyOtherGross(parseField(row, "wOG"));
                        item.setMonthlyOtherGross(parseField(row, "mOG"));
                        item.setYearlyOtherGross(parseField(row, "yOG"));

                        item.setDailyFoodNet(parseField(row, "dFN"));
                        item.setWeeklyFoodNet(parseField(row, "wFN"));
                        item.setMonthlyFoodNet(parseField(row, "mFN"));
                        item.setYearlyFoodNet(parseField(row, "yFN"));

                        item.setDailyBeverageNet(parseField(row, "dBN"));
                        item.setWeeklyBeverageNet(parseField(row, "wBN"));
                        item.setMonthlyBeverageNet(parseField(row, "mBN"));
                        item.setYearlyBeverageNet(parseField(row, "yBN"));

                        item.setDailyOtherNet(parseField(row, "dON"));
                        item.setWeeklyOtherNet(parseField(row, "wON"));
                        item.setMonthlyOtherNet(parseField(row, "mON"));
                        item.setYearlyOtherNet(parseField(row, "yON"));

                        // Rows are appended in the order of the items array.
                        itemList.add(item);
                    }
                }

                serviceItem.setItemList(itemList);
                serviceItemList.add(serviceItem);
            }
        }

        // The list is set once, after every employee has been parsed. If an exception escapes
        // midway, AveroApplication.service stays the fresh Service without this list.
        AveroApplication.service.setServiceItemList(serviceItemList);
    }

    /**
     * An absent, JSON-null or non-primitive field yields null, so one bad field does not abort the
     * parse. Numbers are returned as text.
     */
    private static String parseField(JsonObject jsonObject, String fieldName) {
        try {
            // For a missing key, get returns null and the call throws NullPointerException. For an
            // array, an object or a JSON null, getAsString throws. All of these are caught below.
            return jsonObject.get(fieldName).getAsString();
        } catch (Exception e) {
            // Catching Exception also swallows any other runtime failure on this line, so callers
            // must treat null as "no value" rather than as an error.
            return null;
        }
    }

}
