/*
 * Loads labor figures for one business and date range and turns them into LaborWeek, LaborCategory
 * and LaborJobClass objects in the shared AveroApplication.labor, then has the LaborActivity
 * redraw. getLaborData sends a GET with the range in the query string and a ten-second timeout.
 * Its callback handles network errors, an ended session and server messages. On success it calls
 * parseData, shows the graphs, clears the model's update flags and appends the result to
 * AveroApplication.laborCache. parseData keys each week by the requested end date, falling back to
 * two last-year dates, and sorts weeks newest first. Unlike the item sales clients, it drives an
 * activity directly and has no isAdded checks.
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
import com.dralatix.averoandroid.models.Labor;
import com.dralatix.averoandroid.models.LaborCacheItem;
import com.dralatix.averoandroid.models.LaborCategory;
import com.dralatix.averoandroid.models.LaborJobClass;
import com.dralatix.averoandroid.models.LaborWeek;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.ui.labor.LaborActivity;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * handles the API call to receive labor data
 * for the labor bar graphs
 */

public class LaborClient {

    /**
     * requests the labor data for the given business and date range
     * and caches the parsed result
     */
    public static void getLaborData(final LaborActivity activity, final LinearLayout errorContainer, final LinearLayout mainContainer,
                                    final ProgressBar progressBar, String businessId, final String startDate, final String endDate) {
        // Only the spinner is visible until the reply is handled.
        progressBar.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);
        mainContainer.setVisibility(View.GONE);

        // businessId, startDate and endDate go into the query string as given, so they must hold
        // no characters that need encoding. endDate must also be yyyyMMdd for parseData.
        Builders.Any.B data = Ion.with(activity)
                .load(AveroApplication.averoUrls.LABOR_URL + "?businessId=" + businessId + "&startDate=" + startDate + "&endDate=" + endDate);

        data.setHeader("token", AveroApplication.user.getToken());
        // Ten seconds in milliseconds, far shorter than the item sales timeouts.
        data.setTimeout(10000);

        data.asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Network failure or timeout shows the generic error in tv_error; the
                        // cache and the shared model stay as they were.
                        if (e != null) {
                            progressBar.setVisibility(View.GONE);
                            errorContainer.setVisibility(View.VISIBLE);
                            mainContainer.setVisibility(View.GONE);
                            TextView errorText = activity.findViewById(R.id.tv_error);
                            errorText.setText(activity.getString(R.string.network_error));
                            return;
                        }

                        JsonObject jsonObject = result;
                        // Server-reported failures carry a response of Error, with the reason in
                        // result.
                        if (jsonObject.get("response").getAsString().equalsIgnoreCase("Error")) {
                            // Ending the session replaces the task with LoginActivity and finishes
                            // this activity, leaving no labor screen to return to.
                            if (jsonObject.get("result").getAsString().equalsIgnoreCase("Session Terminated")) {
                                Toast.makeText(activity, activity.getString(R.string.session_terminated_message), Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(activity, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                activity.startActivity(intent);
                                activity.finish();

                            } else if (jsonObject.get("result").getAsString().equalsIgnoreCase("NO DATA")) {
                                // No data still triggers a redraw, from an empty Labor, so old
                                // bars are cleared; nothing is cached.
                                AveroApplication.labor = new Labor();

                                progressBar.setVisibility(View.GONE);
                                errorContainer.setVisibility(View.GONE);
                                mainContainer.setVisibility(View.VISIBLE);

                                activity.updateGraphs();
                            } else {
                                // Any other message empties the model and shows the message with a
                                // period added, without redrawing.
                                AveroApplication.labor = new Labor();

                                progressBar.setVisibility(View.GONE);
                                errorContainer.setVisibility(View.VISIBLE);
                                mainContainer.setVisibility(View.GONE);

                                TextView errorText = activity.findViewById(R.id.tv_error);
                                errorText.setText(jsonObject.get("result").getAsString().concat("."));
                            }

                            return;
                        }

                        //DATA RETURNED OK
                        parseData(result, endDate);
                        // parseData has already installed a new AveroApplication.labor, which
                        // updateGraphs then draws.
                        progressBar.setVisibility(View.GONE);
                        errorContainer.setVisibility(View.GONE);
                        mainContainer.setVisibility(View.VISIBLE);
                        activity.updateGraphs();

                        // The flags are cleared only after updateGraphs has run on the new model.
                        AveroApplication.labor.setUpdateLaborViaApi(false);
                        AveroApplication.labor.setUpdateGraph(false);

                        // Each success appends one entry holding the request's business, dates and
                        // the freshly parsed Labor. The no-data and error paths add nothing.
                        AveroApplication.laborCache.add(new LaborCacheItem(businessId, startDate, endDate, AveroApplication.labor));
                    }
                });
    }

    /**
     * parsing json data to object data model for bar graph organization
     *
     * @param jsonObject
     * @param endDate
     */
    private static void parseData(JsonObject jsonObject, String endDate) {
        // The shared model is replaced up front, so if data is absent it stays an empty Labor with
        // no weeks set.
        AveroApplication.labor = new Labor();

        // endDate must have at least eight characters in yyyyMMdd form, or substring throws. The
        // hyphenated form, YYYYMMDD to YYYY-MM-DD, is the first key looked up in each week object.
        String formattedEndDate = endDate.substring(0, 4) + "-" + endDate.substring(4, 6) + "-" + endDate.substring(6, 8);

        // First fallback key, obtained from AnchorDateHelper for the hyphenated end date.
        String date2 = AnchorDateHelper.getLastYearSameDateinHyphenatedApiFormat(formattedEndDate);

        // Second fallback key: the same month and day with the year lowered by one. The string is
        // built without any calendar check.
        int y = Integer.parseInt(endDate.substring(0, 4));
        y--;
        String date3 = y + "-" + endDate.substring(4, 6) + "-" + endDate.substring(6, 8);

        JsonArray weeksJsonArray = jsonObject.getAsJsonArray("data");
        JsonElement jsonElement;

        // Only weeks that matched one of the three keys are added, so the list can be shorter than
        // data.
        ArrayList<LaborWeek> weekList = new ArrayList<>();

        if (weeksJsonArray != null) {
            for (Iterator<JsonElement> iterator = weeksJsonArray.iterator(); iterator.hasNext(); ) {
                jsonElement = iterator.next();
                JsonObject week = jsonElement.getAsJsonObject();

                LaborWeek laborWeek = new LaborWeek();

                // the week is keyed by the end date, falling back to last year's dates
                JsonObject week1Date = week.getAsJsonObject(formattedEndDate);
                // The date is set before each lookup, so it always names the key that matched. If
                // no key matches, the week is dropped below.
                laborWeek.setDate(formattedEndDate);
                if (week1Date == null) {
                    // Tried only when the end-date key is missing.
                    week1Date = week.getAsJsonObject(date2);
                    laborWeek.setDate(date2);
                }

                if (week1Date == null) {
                    // Tried only when neither of the first two keys matched.
                    week1Date = week.getAsJsonObject(date3);
                    laborWeek.setDate(date3);
                }

                // Gross and net values, read for the daily, weekly, monthly and yearly setters,
                // are copied as strings, or null when absent.
                if (week1Date != null) {
                    JsonObject week1 = week1Date;
                    laborWeek.setDailyGross(parseField(week1, "dG"));
                    laborWeek.setWeeklyGross(parseField(week1, "wG"));
                    laborWeek.setMonthlyGross(parseField(week1, "mG"));
                    laborWeek.setYearlyGross(parseField(week1, "yG"));
                    laborWeek.setDailyNet(parseField(week1, "dN"));
                    laborWeek.setWeeklyNet(parseField(week1, "wN"));
                    laborWeek.setMonthlyNet(parseField(week1, "mN"));
                    laborWeek.setYearlyNet(parseField(week1, "yN"));

                    // Categories nest job classes. A missing categories or jobClasses array yields
                    // an empty list, never null.
                    JsonArray categoriesJsonArray = week1.getAsJsonArray("categories");
                    JsonElement categoryElement;

                    ArrayList<LaborCategory> laborCategoryList = new ArrayList<>();

                    if (categoriesJsonArray != null) {
                        for (Iterator<JsonElement> jobCategoryIterator = categoriesJsonArray.iterator(); jobCategoryIterator.hasNext(); ) {
                            categoryElement = jobCategoryIterator.next();
                            // Every category element must be an object, since getAsJsonObject
                            // throws otherwise.
                            JsonObject categoryJsonObject = categoryElement.getAsJsonObject();
                            LaborCategory laborCategory = new LaborCategory();
                            laborCategory.setCategoryDescription(parseField(categoryJsonObject, "categoryDesc"));

                            ArrayList<LaborJobClass> laborJobClassList = new ArrayList<>();

                            JsonArray jobClassesJsonArray = categoryJsonObject.getAsJsonArray("jobClasses");
                            JsonElement jobElement;

                            if (jobClassesJsonArray != null) {
                                for (Iterator<JsonElement> jobIterator = jobClassesJsonArray.iterator(); jobIterator.hasNext(); ) {
                                    jobElement = jobIterator.next();
                                    JsonObject laborJobClassJsonObject = jobElement.getAsJsonObject();

                                    LaborJobClass laborJobClass = new LaborJobClass();
                                    // Sixteen values per job class: regular and overtime hours and
                                    // pay, each for day, week, month and year, all as strings or
                                    // null.
                                    laborJobClass.setDailyRegHours(parseField(laborJobClassJsonObject, "dRH"));
                                    laborJobClass.setWeeklyRegHours(parseField(laborJobClassJsonObject, "wRH"));
                                    laborJobClass.setMonthlyRegHours(parseField(laborJobClassJsonObject, "mRH"));
                                    laborJobClass.setYearlyRegHours(parseField(laborJobClassJsonObject, "yRH"));
                                    laborJobClass.setDailyOTHours(parseField(laborJobClassJsonObject, "dOTH"));
                                    laborJobClass.setWeeklyOTHours(parseField(laborJobClassJsonObject, "wOTH"));
                                    laborJobClass.setMonthlyOTHours(parseField(laborJobClassJsonObject, "mOTH"));
                                    laborJobClass.setYearlyOTHours(parseField(laborJobClassJsonObject, "yOTH"));
                                    laborJobClass.setDailyRegPay(parseField(laborJobClassJsonObject, "dRP"));
                                    laborJobClass.setWeeklyRegPay(parseField(laborJobClassJsonObject, "wRP"));
                                    laborJobClass.setMonthlyRegPay(parseField(laborJobClassJsonObject, "mRP"));
                                    laborJobClass.setYearlyRegPay(parseField(laborJobClassJsonObject, "yRP"));
                                    laborJobClass.setDailyOTPay(parseField(laborJobClassJsonObject, "dOTP"));
                                    laborJobClass.setWeeklyOTPay(parseField(laborJobClassJsonObject, "wOTP"));
                                    laborJobClass.setMonthlyOTPay(parseField(laborJobClassJsonObject, "mOTP"));
                                    laborJobClass.setYearlyOTPay(parseField(laborJobClassJsonObject, "yOTP"));

                                    laborJobClassList.add(laborJobClass);
                                }
                            }

                            laborCategory.setLaborJobClasses(laborJobClassList);

                            laborCategoryList.add(laborCategory);
                        }
                    }

                    laborWeek.setLaborCategories(laborCategoryList);
                    weekList.add(laborWeek);
                }
            }

            // pad a single week with a placeholder entry
            if (weekList.size() == 1) {
                // With exactly one matched week, a placeholder dated z is added so the list holds
                // two entries; it has no figures or categories. Since z sorts above any digit, the
                // descending sort puts it first.
                LaborWeek laborWeek = new LaborWeek();
                laborWeek.setDate("z");
                weekList.add(laborWeek);
            }
            // Every week in the list has a non-null date, because each added week got one from a
            // lookup or the placeholder, so the comparator can call equals and compareTo directly.
            java.util.Collections.sort(weekList, new Comparator<LaborWeek>() {
                @Override
                public int compare(LaborWeek laborWeek, LaborWeek t1) {
                    // Reverse string order. Because yyyy-MM-dd compares as text in time order, the
                    // latest week comes first; for example, this year's key precedes last year's.
                    String first = laborWeek.getDate();
                    String second = t1.getDate();

                    if (first.equals(second)) {
                        return 0;
                    } else if (first.compareTo(second) > 0) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            });
            // Set only when data was present; otherwise the fresh Labor keeps whatever week list
            // it starts with.
            AveroApplication.labor.setLaborWeeks(weekList);
        }
    }

    /**
     * Missing keys and values without a string form both come back as null.
     */
    private static String parseField(JsonObject jsonObject, String fieldName) {
        try {
            return jsonObject.get(fieldName).getAsString();
        } catch (Exception e) {
            return null;
        }
    }

}
