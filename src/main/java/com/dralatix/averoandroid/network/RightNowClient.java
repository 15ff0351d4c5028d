/*
 * Fetches the Right Now dashboard payload for one business through Ion, sending the user's token
 * as a header, and turns it into model lists stored on the shared AveroApplication.rightNowItem.
 * Three entry points share prepareRequestString and parseData: one drives a progress bar with
 * error and main panels, one serves the filter screen and touches no views, and one drives a
 * SwipeRefreshLayout and reports under a fragment-specific class name. On success each callback
 * parses before calling NetworkCallback.operationCompleted, so listeners read the new lists. When
 * the user's roles include labor, the first two then chain into RightNowLaborClient with the same
 * map and callback, and a terminated session sends the user to LoginActivity.
 */
package com.dralatix.averoandroid.network;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.RightNowEmpData;
import com.dralatix.averoandroid.models.RightNowHourData;
import com.dralatix.averoandroid.models.RightNowHourLaborData;
import com.dralatix.averoandroid.models.RightNowItemData;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowAllItemSalesFragment;
import com.dralatix.averoandroid.ui.rightNow.RightNowCategorySalesFragment;
import com.dralatix.averoandroid.ui.rightNow.RightNowEmployeeFragment;
import com.dralatix.averoandroid.ui.rightNow.RightNowFilterActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowHourlyFragment;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("Duplicates")
public class RightNowClient {
    /**
     * Ion request timeout in milliseconds: 300000 ms is five minutes, applied to every request
     * this class sends.
     */
    final static int CUSTOM_TIMEOUT = 300000;

    /**
     * Loads data for the main Right Now screen. The progress bar is shown and both panels hidden
     * before the request, and each outcome in the callback decides which of the three ends up
     * visible. The callback runs asynchronously, so this method returns before any of it happens.
     */
    public static void getRightNow(final RightNowActivity rightNowActivity, final LinearLayout llError, final LinearLayout llMain, final ProgressBar progressbar, Map<String, String> hashMap, final NetworkCallback networkCallback) {
        progressbar.setVisibility(View.VISIBLE);
        llError.setVisibility(View.GONE);
        llMain.setVisibility(View.GONE);

        String stringBuilder = prepareRequestString(hashMap);

        Ion.with(rightNowActivity)
                .load(stringBuilder)
                .setTimeout(CUSTOM_TIMEOUT)
                .setHeader("Content-Type", "application/json")
                .setHeader("token", AveroApplication.user.getToken())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {

                        // A transport failure or timeout shows the error panel with the generic
                        // network error text, and the callback is not called on this path.
                        if(e!=null){
                            e.printStackTrace();
                            progressbar.setVisibility(View.GONE);
                            llError.setVisibility(View.VISIBLE);
                            llMain.setVisibility(View.GONE);
                            TextView tvMessage = (TextView) rightNowActivity.findViewById(R.id.tv_error);
                            tvMessage.setText(rightNowActivity.getString(R.string.network_error));
                        }else if (result.get("response").getAsString().equalsIgnoreCase("Error")) {
                            // The server signals failure inside the body: response equals Error,
                            // compared case-insensitively, and the result string holds the reason
                            // that picks one of the branches below.
                            if (result.get("result").getAsString().equalsIgnoreCase("Session Terminated")){
                                Toast.makeText(rightNowActivity,rightNowActivity.getString(R.string.session_terminated_message),Toast.LENGTH_LONG).show();
                                // NEW_TASK together with CLEAR_TASK empties the back stack, so
                                // Back cannot return to the Right Now screen after a new login;
                                // finish() also closes this screen.
                                Intent loginIntent = new Intent(rightNowActivity, LoginActivity.class);
                                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                rightNowActivity.startActivity(loginIntent);
                                rightNowActivity.finish();
                            }else  if (result.get("result").getAsString().equalsIgnoreCase("NO DATA")){
                                // NO DATA is not shown as an error: the main panel becomes visible
                                // and the callback receives false under this class's name.
                                progressbar.setVisibility(View.GONE);
                                llError.setVisibility(View.GONE);
                                llMain.setVisibility(View.VISIBLE);
                                networkCallback.operationCompleted(RightNowClient.class.getName(),false);
                            }else {
                                progressbar.setVisibility(View.GONE);
                                llError.setVisibility(View.VISIBLE);
                                llMain.setVisibility(View.GONE);
                                TextView tvMessage = (TextView) rightNowActivity.findViewById(R.id.tv_error);
                                // Any other server reason is shown as it is with a period
                                // appended, so a result of Invalid business is displayed as
                                // Invalid business.
                                tvMessage.setText(result.get("result").getAsString().concat("."));
                            }
                        } else {
                            // Parsing comes before the callback so the shared rightNowItem already
                            // holds the new lists when listeners read them.
                            parseData(result);
                            networkCallback.operationCompleted(RightNowActivity.class.getName(),true);
                            // With a labor role the spinner is left visible, and the same views,
                            // map and callback pass to RightNowLaborClient for a second request.
                            // Otherwise loading ends here and the main panel is shown.
                            if(AveroApplication.user.isLaborContainsInRoles()){
                                RightNowLaborClient.getRightNowLabor(rightNowActivity, llError, llMain, progressbar, hashMap, networkCallback);
                            }else {
                                progressbar.setVisibility(View.GONE);
                                llError.setVisibility(View.GONE);
                                llMain.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                });

    }

    /**
     * Filter-screen variant with no views to update: it reports only through the callback and, for
     * labor roles, chains to the filter form of the labor request. An Error response whose reason
     * is neither Session Terminated nor NO DATA ends without a callback.
     */
    public static void getRightNowFtomFilter(final RightNowFilterActivity rightNowActivity, Map<String, String> hashMap, final NetworkCallback networkCallback) {

        String stringBuilder = prepareRequestString(hashMap);

        Ion.with(rightNowActivity)
                .load(stringBuilder)
                .setTimeout(CUSTOM_TIMEOUT)
                .setHeader("Content-Type", "application/json")
                .setHeader("token", AveroApplication.user.getToken())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {

                        if(e!=null){
                            // The filter screen has no error layout, so a failure is logged
                            // and the callback reports no data.
                            e.printStackTrace();
                            networkCallback.operationCompleted(RightNowClient.class.getName(), false);
                        }else if (result.get("response").getAsString().equalsIgnoreCase("Error")) {
                            if (result.get("result").getAsString().equalsIgnoreCase("Session Terminated")){
                                Toast.makeText(rightNowActivity,rightNowActivity.getString(R.string.session_terminated_message),Toast.LENGTH_LONG).show();
                                Intent loginIntent = new Intent(rightNowActivity, LoginActivity.class);
                                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                rightNowActivity.startActivity(loginIntent);
                                rightNowActivity.finish();
                            }else  if (result.get("result").getAsString().equalsIgnoreCase("NO DATA")) {
                                networkCallback.operationCompleted(RightNowClient.class.getName(), false);
                            }
                        } else {
                            parseData(result);
                            // Success is reported before any labor request is started.
                            networkCallback.operationCompleted(RightNowClient.class.getName(),true);
                            if(AveroApplication.user.isLaborContainsInRoles()){
                                RightNowLaborClient.getRightNowLaborFromFilter(rightNowActivity, hashMap, networkCallback);
                            }

                        }

                    }
                });

    }

    /**
     * Pull-to-refresh variant: the SwipeRefreshLayout spinner takes the place of the progress bar,
     * and fragmentNum picks the class name passed to the callback. This variant never chains to
     * the labor client.
     */
    public static void getRightNow(final RightNowActivity rightNowActivity, final SwipeRefreshLayout swipeRefreshLayout, Map<String, String> hashMap, final NetworkCallback networkCallback, final int fragmentNum){
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(true);
        String stringBuilder = prepareRequestString(hashMap);

        Ion.with(rightNowActivity)
                .load(stringBuilder)
                .setTimeout(CUSTOM_TIMEOUT)
                .setHeader("Content-Type", "application/json")
                .setHeader("token", AveroApplication.user.getToken())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {

                        if(e!=null){
                            e.printStackTrace();
                            // On failure only the refresh spinner stops and the tv_error text is
                            // set. No panel visibility changes and no callback is made.
                            swipeRefreshLayout.setRefreshing(false);
                            TextView tvMessage = (TextView) rightNowActivity.findViewById(R.id.tv_error);
                            tvMessage.setText(rightNowActivity.getString(R.string.network_error));
                        }else if (result.get("response").getAsString().equalsIgnoreCase("Error")) {
                            if (result.get("result").getAsString().equalsIgnoreCase("Session Terminated")){
                                swipeRefreshLayout.setRefreshing(false);
                                Toast.makeText(rightNowActivity,rightNowActivity.getString(R.string.session_terminated_message),Toast.LENGTH_LONG).show();
                                Intent loginIntent = new Intent(rightNowActivity, LoginActivity.class);
                                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                rightNowActivity.startActivity(loginIntent);
                                rightNowActivity.finish();
                            }else  if (result.get("result").getAsString().equalsIgnoreCase("NO DATA")){

                                swipeRefreshLayout.setRefreshing(false);
                                // Maps fragmentNum to a class name: 0 is the activity, 1 hourly, 2
                                // employee, 3 category sales and 4 all item sales. Any other
                                // number stops the spinner with no callback.
                                switch (fragmentNum){
                                    case 0:
                                        networkCallback.operationCompleted(RightNowActivity.class.getName(),false);
                                        break;
                                    case 1:
                                        networkCallback.operationCompleted(RightNowHourlyFragment.class.getName(),false);
                                        break;
                                    case 2:
                                        networkCallback.operationCompleted(RightNowEmployeeFragment.class.getName(),false);
                                        break;
                                    case 3:
                                        networkCallback.operationCompleted(RightNowCategorySalesFragment.class.getName(),false);
                                        break;
                                    case 4:
                                        networkCallback.operationCompleted(RightNowAllItemSalesFragment.class.getName(),false);
                                        break;
                                }


                            }else {

                                swipeRefreshLayout.setRefreshing(false);
                                TextView tvMessage = (TextView) rightNowActivity.findViewById(R.id.tv_error);
                                tvMessage.setText(result.get("result").getAsString().concat("."));
                            }
                        } else {
                            parseData(result);
                            swipeRefreshLayout.setRefreshing(false);
                            // Uses the same mapping as the NO DATA branch but passes true. For
                            // example, fragmentNum 3 reports RightNowCategorySalesFragment with
                            // true after parseData has filled rightNowItem.
                            switch (fragmentNum){
                                case 0:
                                    networkCallback.operationCompleted(RightNowActivity.class.getName(),true);
                                    break;
                                case 1:
                                    networkCallback.operationCompleted(RightNowHourlyFragment.class.getName(),true);
                                    break;
                                case 2:
                                    networkCallback.operationCompleted(RightNowEmployeeFragment.class.getName(),true);
                                    break;
                                case 3:
                                    networkCallback.operationCompleted(RightNowCategorySalesFragment.class.getName(),true);
                                    break;
                                case 4:
                                    networkCallback.operationCompleted(RightNowAllItemSalesFragment.class.getName(),true);
                                    break;
                            }
                        }

                    }
                });
        // This check runs as soon as the request is queued, not from its callback, so for users
        // without a labor role updateGraphs sees whatever rightNowItem holds at that moment.
        if(!AveroApplication.user.isLaborContainsInRoles()){
            rightNowActivity.updateGraphs();
        }
    }


    /**
     * Builds the GET URL from RIGHT_NOW_URL and businessId only, ignoring any other map keys. With
     * businessId 42 the result is RIGHT_NOW_URL?businessId=42. A missing key appends the text
     * null, since StringBuilder prints a null String that way.
     */
    private static String prepareRequestString(Map<String, String> hashMap) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(AveroApplication.averoUrls.RIGHT_NOW_URL);
        stringBuilder.append("?businessId=").append(hashMap.get("businessId"));

        // Logs the full request URL at debug level under the tag stringBuilder.
        Log.d("stringBuilder", "stringBuilder" + stringBuilder);

        return stringBuilder.toString();    }
    /**
     * Parse retrieved data to Right Now custom Objects
     */

    private static void parseData(JsonObject result) {
        // Expects data to hold rt_hour_data, an object with a sales array and an optional labor
        // array, plus the rt_emp_data and rt_item_data arrays. Gson maps each array to a list of
        // the matching model through a TypeToken, because a generic List type cannot be passed as
        // a plain class.
        if (result != null && !result.isJsonNull()) {
            List<RightNowHourData> rtHourSalesList = new ArrayList<>();
            List<RightNowHourLaborData>rtHourLaborList=new ArrayList<>();
            List<RightNowEmpData> rtEmpList = new ArrayList<>();
            List<RightNowItemData> rtItemList = new ArrayList<>();
            Gson gson = new Gson();

            JsonObject dataObj = result.getAsJsonObject("data");
            JsonObject hourDataObj = dataObj.getAsJsonObject("rt_hour_data");
            JsonArray hourDataArray = hourDataObj.getAsJsonArray("sales");
            // The labor list is replaced only when the labor key exists. If the key is absent,
            // rightNowItem keeps the labor list from an earlier call.
            if(hourDataObj.has("labor")){
                rtHourLaborList=gson.fromJson(hourDataObj.getAsJsonArray("labor"), new TypeToken<List<RightNowHourLaborData>>() {
                }.getType());
                AveroApplication.rightNowItem.setRtHourLaborList(rtHourLaborList);
            }

            JsonArray empDataObj = dataObj.getAsJsonArray("rt_emp_data");
            JsonArray itemDataObj = dataObj.getAsJsonArray("rt_item_data");

            rtHourSalesList = gson.fromJson(hourDataArray, new TypeToken<List<RightNowHourData>>() {
            }.getType());

            rtEmpList = gson.fromJson(empDataObj, new TypeToken<List<RightNowEmpData>>() {
            }.getType());
            rtItemList = gson.fromJson(itemDataObj, new TypeToken<List<RightNowItemData>>() {
            }.getType());

            // The three lists are written to the shared rightNowItem last, and each one replaces
            // the list held before.
            AveroApplication.rightNowItem.setRtHourSalesList(rtHourSalesList);
            AveroApplication.rightNowItem.setRtEmpList(rtEmpList);
            AveroApplication.rightNowItem.setRtItemList(rtItemList);
        }
    }
}
