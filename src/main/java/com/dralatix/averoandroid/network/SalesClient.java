/*
 * Fetches a business's sales and budget rows for a date range with one Ion GET, then turns the
 * reply into one of three outcomes: the graphs, an error message, or the login screen when the
 * session has ended. Data moves through shared application state: parseData builds a new
 * AveroApplication.sales, updateGraphs on the activity reads it, two of its flags are then
 * cleared, and the same object is stored in salesCache. The views passed in are only toggled,
 * never created, and error text goes into the activity's tv_error view, so the activity's layout
 * must contain that view.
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
import com.dralatix.averoandroid.models.Sales;
import com.dralatix.averoandroid.models.SalesBudgetItem;
import com.dralatix.averoandroid.models.SalesCacheItem;
import com.dralatix.averoandroid.models.SalesItem;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.sales.SalesActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.List;

/**
 * handles the API call to receive sales data
 * for the sales bar graphs
 */

public class SalesClient {

    /**
     * requests the sales and budget data for the given business and date range
     * and caches the parsed result
     */
    public static void getSalesData(final SalesActivity salesActivity, final LinearLayout errorContainer, final LinearLayout mainContainer,
                                    final ProgressBar progressBar, final String businessId, final String startDate, final String endDate, String budget) {
        // Progress shows and both containers hide until the callback picks one; every branch
        // except the session-ended one hides the progress bar again.
        progressBar.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);
        mainContainer.setVisibility(View.GONE);

        // The four values are appended to the query string exactly as given.
        Ion.with(salesActivity)
                .load(AveroApplication.averoUrls.SALES_URL + "?businessId=" + businessId + "&startDate=" + startDate + "&endDate=" + endDate + "&budget=" + budget)
                .setHeader("token", AveroApplication.user.getToken())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // A transport failure, such as no connection or a reply that is not a JSON
                        // object, shows the generic network message and leaves
                        // AveroApplication.sales as it was.
                        if (e != null) {
                            progressBar.setVisibility(View.GONE);
                            errorContainer.setVisibility(View.VISIBLE);
                            mainContainer.setVisibility(View.GONE);
                            TextView errorText = salesActivity.findViewById(R.id.tv_error);
                            errorText.setText(salesActivity.getString(R.string.network_error));
                            // Returning here keeps the code below from reading result when e is
                            // set.
                            return;
                        }

                        // The server signals failure in the response member and puts the reason in
                        // result; only a response other than Error is treated as data.
                        if (result.get("response").getAsString().equalsIgnoreCase("Error")) {
                            if (result.get("result").getAsString().equalsIgnoreCase("Session Terminated")) {
                                Toast.makeText(salesActivity, salesActivity.getString(R.string.session_terminated_message), Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(salesActivity, LoginActivity.class);
                                // NEW_TASK with CLEAR_TASK empties the task stack so login becomes
                                // the only screen, and finish then closes this activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                salesActivity.startActivity(intent);
                                salesActivity.finish();

                            } else if (result.get("result").getAsString().equalsIgnoreCase("NO DATA")) {
                                // An empty Sales replaces the old one, so updateGraphs redraws
                                // with no data rather than stale days.
                                AveroApplication.sales = new Sales();

                                // No data still counts as success: the main container shows and
                                // updateGraphs runs on the empty Sales.
                                progressBar.setVisibility(View.GONE);
                                errorContainer.setVisibility(View.GONE);
                                mainContainer.setVisibility(View.VISIBLE);

                                salesActivity.updateGraphs();
                            } else {
                                // Any other server message also drops the previous Sales, so
                                // nothing stale stays behind the error view.
                                AveroApplication.sales = new Sales();

                                progressBar.setVisibility(View.GONE);
                                errorContainer.setVisibility(View.VISIBLE);
                                mainContainer.setVisibility(View.GONE);

                                TextView errorText = salesActivity.findViewById(R.id.tv_error);
                                // The server's result text is shown with a period appended.
                                errorText.setText(result.get("result").getAsString().concat("."));
                            }

                            // Every error branch stops here, so the data path below never runs on
                            // an error reply.
                            return;
                        }

                        //DATA RETURNED OK
                        parseData(result);
                        // Views switch only after parseData has finished, so updateGraphs reads
                        // the fully built Sales.
                        progressBar.setVisibility(View.GONE);
                        errorContainer.setVisibility(View.GONE);
                        mainContainer.setVisibility(View.VISIBLE);
                        salesActivity.updateGraphs();

                        // Both flags are cleared on the new Sales only after updateGraphs has
                        // drawn it; the NO DATA path leaves them at whatever the Sales constructor
                        // sets.
                        AveroApplication.sales.setUpdateSalesViaApi(false);
                        AveroApplication.sales.setUpdateGraph(false);

                        // The cache entry holds the same Sales object as AveroApplication.sales,
                        // keyed by business and date range.
                        AveroApplication.salesCache.add(new SalesCacheItem(businessId, startDate, endDate, AveroApplication.sales));
                    }
                });
    }

    /**
     * parsing json data to object data model for bar graph organization
     * <p>
     * "data" is an array of day objects, {"date":"yyyy-MM-dd","sales":[...],"budget":[...]}. Day i
     * fills the i-th inner list of the sales and budget parent lists, and every row gets the day's
     * date. Sales holds seven inner lists, so days past the seventh are ignored. The graphs sort
     * the lists by that date, newest first.
     *
     * @param jsonObject
     */
    private static void parseData(JsonObject jsonObject) {
        // A fresh Sales replaces the old one first, so days from an earlier reply never mix with
        // this one, and an absent data member leaves it empty.
        AveroApplication.sales = new Sales();

        // getAsJsonArray gives null when data is missing, which the check below handles.
        JsonArray daysJsonArray = jsonObject.getAsJsonArray("data");

        if (daysJsonArray != null) {
            // The loop stops at the shorter of the reply and the parent list. With three days in
            // data, lists 0 to 2 fill and the rest stay empty; with nine days, days 7 and 8 are
            // skipped.
            for (int i = 0; i < daysJsonArray.size() && i < AveroApplication.sales.getSalesParentList().size(); i++) {
                JsonObject day = daysJsonArray.get(i).getAsJsonObject();
                // A missing date is stored as null on every row of that day.
                String date = parseField(day, "date");

                // This is the list held inside Sales, so adding to it fills the model directly
                // with nothing copied back.
                List<SalesItem> salesItemList = AveroApplication.sales.getSalesParentList().get(i);
                // A day without sales rows keeps an empty sales list but still fills its budget
                // list.
                JsonArray salesJsonArray = day.getAsJsonArray("sales");
                if (salesJsonArray != null) {
                    for (JsonElement salesJsonElement : salesJsonArray) {
                        JsonObject row = salesJsonElement.getAsJsonObject();
                        SalesItem salesItem = new SalesItem();
                        salesItem.setDate(date);
                        // Every field passes through parseField, so one missing or null key leaves
                        // only that property null and the row is still added.
                        salesItem.setMealPeriod(parseField(row, "mp"));
                        salesItem.setRevenueCenter(parseField(row, "rvc"));

                        // The same nine measures are read four times, with the prefixes d, w, m
                        // and y feeding the daily, weekly, monthly and yearly setters; a key
                        // absent from the row stays null.
                        salesItem.setDailyCovers(parseField(row, "dCovers"));
                        salesItem.setDailyChecks(parseField(row, "dChecks"));
                        salesItem.setDailyFood(parseField(row, "dF"));
                        salesItem.setDailyBeverage(parseField(row, "dB"));
                        salesItem.setDailyOther(parseField(row, "dO"));
                        salesItem.setDailyFoodPromos(parseField(row, "dFP"));
                        salesItem.setDailyBeveragePromos(parseField(row, "dBP"));
                        salesItem.setDailyOtherPromos(parseField(row, "dOP"));
                        salesItem.setDailyNetAmount(parseField(row, "dNA"));

                        salesItem.setWeeklyCovers(parseField(row, "wCovers"));
                        salesItem.setWeeklyChecks(parseField(row, "wChecks"));
                        salesItem.setWeeklyFood(parseField(row, "wF"));
                        salesItem.setWeeklyBeverage(parseField(row, "wB"));
                        salesItem.setWeeklyOther(parseField(row, "wO"));
                        salesItem.setWeeklyFoodPromos(parseField(row, "wFP"));
                        salesItem.setWeeklyBeveragePromos(parseField(row, "wBP"));
                        salesItem.setWeeklyOtherPromos(parseField(row, "wOP"));
                        salesItem.setWeeklyNetAmount(parseField(row, "wNA"));

                        salesItem.setMonthlyCovers(parseField(row, "mCovers"));
                        salesItem.setMonthlyChecks(parseField(row, "mChecks"));
                        salesItem.setMonthlyFood(parseField(row, "mF"));
                        salesItem.setMonthlyBeverage(parseField(row, "mB"));
                        salesItem.setMonthlyOther(parseField(row, "mO"));
                        salesItem.setMonthlyFoodPromos(parseField(row, "mFP"));
                        salesItem.setMonthlyBeveragePromos(parseField(row, "mBP"));
                        salesItem.setMonthlyOtherPromos(parseField(row, "mOP"));
                        salesItem.setMonthlyNetAmount(parseField(row, "mNA"));

                        salesItem.setYearlyCovers(parseField(row, "yCovers"));
                        salesItem.setYearlyChecks(parseField(row, "yChecks"));
                        salesItem.setYearlyFood(parseField(row, "yF"));
                        salesItem.setYearlyBeverage(parseField(row, "yB"));
                        salesItem.setYearlyOther(parseField(row, "yO"));
                        salesItem.setYearlyFoodPromos(parseField(row, "yFP"));
                        salesItem.setYearlyBeveragePromos(parseField(row, "yBP"));
                        salesItem.setYearlyOtherPromos(parseField(row, "yOP"));
                        salesItem.setYearlyNetAmount(parseField(row, "yNA"));

                        salesItemList.add(salesItem);
                    }
                }

                // Budget rows use the same keys as sales rows and land in the budget list at the
                // same index i, so a day's sales and budget share one position.
                List<SalesBudgetItem> budgetItemList = AveroApplication.sales.getBudgetParentList().get(i);
                JsonArray budgetJsonArray = day.getAsJsonArray("budget");
                // A day without budget rows keeps an empty budget list.
                if (budgetJsonArray != null) {
                    for (JsonElement budgetJsonElement : budgetJsonArray) {
                        JsonObject row = budgetJsonElement.getAsJsonObject();
                        SalesBudgetItem budgetItem = new SalesBudgetItem();
                        budgetItem.setDate(date);
                        budgetItem.setMealPeriod(parseField(row, "mp"));
                        budgetItem.setRevenueCenter(parseField(row, "rvc"));

                        budgetItem.setDailyCovers(parseField(row, "dCovers"));
                        budgetItem.setDailyChecks(parseField(row, "dChecks"));
                        budgetItem.setDailyFood(parseField(row, "dF"));
                        budgetItem.setDailyBeverage(parseField(row, "dB"));
                        budgetItem.setDailyOther(parseField(row, "dO"));
                        budgetItem.setDailyFoodPromos(parseField(row, "dFP"));
                        budgetItem.setDailyBeveragePromos(parseField(row, "dBP"));
                        budgetItem.setDailyOtherPromos(parseField(row, "dOP"));
                        budgetItem.setDailyNetAmount(parseField(row, "dNA"));

                        budgetItem.setWeeklyCovers(parseField(row, "wCovers"));
                        budgetItem.setWeeklyChecks(parseField(row, "wChecks"));
                        budgetItem.setWeeklyFood(parseField(row, "wF"));
                        budgetItem.setWeeklyBeverage(parseField(row, "wB"));
                        budgetItem.setWeeklyOther(parseField(row, "wO"));
                        budgetItem.setWeeklyFoodPromos(parseField(row, "wFP"));
                        budgetItem.setWeeklyBeveragePromos(parseField(row, "wBP"));
                        budgetItem.setWeeklyOtherPromos(parseField(row, "wOP"));
                        budgetItem.setWeeklyNetAmount(parseField(row, "wNA"));

                        budgetItem.setMonthlyCovers(parseField(row, "mCovers"));
                        budgetItem.setMonthlyChecks(parseField(row, "mChecks"));
                        budgetItem.setMonthlyFood(parseField(row, "mF"));
                        budgetItem.setMonthlyBeverage(parseField(row, "mB"));
                        budgetItem.setMonthlyOther(parseField(row, "mO"));
                        budgetItem.setMonthlyFoodPromos(parseField(row, "mFP"));
                        budgetItem.setMonthlyBeveragePromos(parseField(row, "mBP"));
                        budgetItem.setMonthlyOtherPromos(parseField(row, "mOP"));
                        budgetItem.setMonthlyNetAmount(parseField(row, "mNA"));

                        budgetItem.setYearlyCovers(parseField(row, "yCovers"));
                        budgetItem.setYearlyChecks(parseField(row, "yChecks"));
                        budgetItem.setYearlyFood(parseField(row, "yF"));
                        budgetItem.setYearlyBeverage(parseField(row, "yB"));
                        budgetItem.setYearlyOther(parseField(row, "yO"));
                        budgetItem.setYearlyFoodPromos(parseField(row, "yFP"));
                        budgetItem.setYearlyBeveragePromos(parseField(row, "yBP"));
                        budgetItem.setYearlyOtherPromos(parseField(row, "yOP"));
                        budgetItem.setYearlyNetAmount(parseField(row, "yNA"));

                        budgetItemList.add(budgetItem);
                    }
                }
            }
        }
    }

    /**
     * An absent, JSON-null or non-primitive field yields null, so one bad field does not abort the
     * parse. Numbers are returned as text.
     */
    private static String parseField(JsonObject jsonObject, String fieldName) {
        try {
            // Every exception is swallowed, so a misspelled key passed by a caller also yields
            // null silently instead of failing.
            return jsonObject.get(fieldName).getAsString();
        } catch (Exception e) {
            return null;
        }
    }

}
