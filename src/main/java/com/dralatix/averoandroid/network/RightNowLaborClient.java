/*
 * Fetches the labor rows of the Right Now screen for one business and stores them in the shared
 * AveroApplication.rightNowItem, where the pages read them. Each of the three public methods
 * builds the same URL through prepareRequestString and requests it with Ion, sending the user's
 * token and a 300000 ms timeout. Each reply takes one of four paths: a transport exception, or a
 * "response" of Error whose "result" is Session Terminated, NO DATA or some other message, or
 * success. On success, parseData stores the list before any view changes or callback, so the
 * listener finds the new rows in place. The two getRightNowLabor variants switch progress, error
 * and main views, while the filter variant only reports; the class name passed to
 * operationCompleted tells the listener which page the answer is for.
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
import com.dralatix.averoandroid.models.RightNowLaborItem;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowFilterActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowLaborFragment;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every member is static and the labor list lives in AveroApplication, so whichever reply
 * completes last decides which list the pages show.
 */
@SuppressWarnings("Duplicates")
public class RightNowLaborClient {
    /**
     * Ion's setTimeout takes milliseconds, so 300000 is five minutes per request.
     */
    final static int CUSTOM_TIMEOUT = 300000;

    /**
     * Second half of the Right Now first display for users with the labor role, chained by
     * RightNowClient after its own data is parsed. The progress bar RightNowClient left visible is
     * hidden here. Success is reported under RightNowActivity's class name, which is the name the
     * activity answers with a redraw of every page.
     */
    public static void getRightNowLabor(final RightNowActivity rightNowActivity, final LinearLayout llError, final LinearLayout llMain, final ProgressBar progressbar, Map<String, String> hashMap, final NetworkCallback networkCallback) {
        // Only the progress bar is visible until the callback chooses the error or the main
        // layout.
        progressbar.setVisibility(View.VISIBLE);
        llError.setVisibility(View.GONE);
        llMain.setVisibility(View.GONE);

        // The URL carries businessId alone; any other keys in the map are ignored.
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

                        // A non-null exception means no usable JSON arrived, so this test must
                        // come first; the later branches call result.get and would fail on a
                        // missing result.
                        if(e!=null){
                            e.printStackTrace();
                            progressbar.setVisibility(View.GONE);
                            llError.setVisibility(View.VISIBLE);
                            llMain.setVisibility(View.GONE);
                            TextView tvMessage = (TextView) rightNowActivity.findViewById(R.id.tv_error);
                            tvMessage.setText(rightNowActivity.getString(R.string.network_error));
                        }else if (result.get("response").getAsString().equalsIgnoreCase("Error")) {
                            // The server's Error reply names its reason in "result", compared
                            // case-insensitively, so "no data" and "NO DATA" take the same path.
                            if (result.get("result").getAsString().equalsIgnoreCase("Session Terminated")){
                                Toast.makeText(rightNowActivity,rightNowActivity.getString(R.string.session_terminated_message),Toast.LENGTH_LONG).show();
                                Intent loginIntent = new Intent(rightNowActivity, LoginActivity.class);
                                // NEW_TASK with CLEAR_TASK empties the back stack, so Back from
                                // the login screen cannot return to the Right Now pages; the views
                                // are left as they are because the activity is finishing.
                                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                rightNowActivity.startActivity(loginIntent);
                                rightNowActivity.finish();
                            }else  if (result.get("result").getAsString().equalsIgnoreCase("NO DATA")){
                                // The sales data RightNowClient already parsed is still shown;
                                // only the labor list is emptied.
                                AveroApplication.rightNowItem.setRightNowLaborItem(new ArrayList<RightNowLaborItem>());
                                progressbar.setVisibility(View.GONE);
                                llError.setVisibility(View.GONE);
                                llMain.setVisibility(View.VISIBLE);
                                // false tells RightNowActivity there are no labor rows, while the
                                // RightNowActivity name still makes it redraw every page with the
                                // emptied list.
                                networkCallback.operationCompleted(RightNowActivity.class.getName(),false);
                            }else {
                                // For any other server message the error layout is shown and no
                                // callback fires, so the listener is never told about this
                                // outcome.
                                progressbar.setVisibility(View.GONE);
                                llError.setVisibility(View.VISIBLE);
                                llMain.setVisibility(View.GONE);
                                TextView tvMessage = (TextView) rightNowActivity.findViewById(R.id.tv_error);
                                // The server's text is shown with a period appended, so "Invalid
                                // business" is displayed as "Invalid business.".
                                tvMessage.setText(result.get("result").getAsString().concat("."));
                            }
                        } else {
                            // Parsing comes before the layout is shown and the callback fires,
                            // because the pages read the labor list from
                            // AveroApplication.rightNowItem.
                            parseData(result);
                            progressbar.setVisibility(View.GONE);
                            llError.setVisibility(View.GONE);
                            llMain.setVisibility(View.VISIBLE);
                            // true under RightNowActivity's name means fresh rows are stored and
                            // every page should redraw from rightNowItem.
                            networkCallback.operationCompleted(RightNowActivity.class.getName(),true);
                        }

                    }
                });

    }

    /**
     * Pull-to-refresh and retry variant of the labor page. The page's own error and main layouts
     * are switched, and tv_error is looked up in the page's root view. The result is reported
     * under RightNowLaborFragment's class name, which the page checks.
     */
    public static void getRightNowLabor(final RightNowActivity rightNowActivity, final View rootView, final LinearLayout llError, final LinearLayout llMain, final SwipeRefreshLayout swipeRefreshLayout, Map<String, String> hashMap, final RightNowLaborFragment rightNowLaborFragment) {
        // Unlike the first variant, the layouts are not hidden here, so the old list stays on
        // screen while the refresh spinner runs.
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

                        // Same ordering as the first variant: the exception test guards every
                        // later read of result.
                        if(e!=null){
                            e.printStackTrace();
                            swipeRefreshLayout.setRefreshing(false);
                            llError.setVisibility(View.VISIBLE);
                            llMain.setVisibility(View.GONE);
                            // The error text view is taken from the fragment's view, not the
                            // activity's, so the page's own error layout shows the message.
                            TextView tvMessage = (TextView) rootView.findViewById(R.id.tv_error);
                            tvMessage.setText(rightNowActivity.getString(R.string.network_error));
                        }else if (result.get("response").getAsString().equalsIgnoreCase("Error")) {
                            if (result.get("result").getAsString().equalsIgnoreCase("Session Terminated")){
                                // The spinner is stopped before leaving, because this branch
                                // finishes the activity without reaching the other branches'
                                // cleanup.
                                swipeRefreshLayout.setRefreshing(false);
                                Toast.makeText(rightNowActivity,rightNowActivity.getString(R.string.session_terminated_message),Toast.LENGTH_LONG).show();
                                Intent loginIntent = new Intent(rightNowActivity, LoginActivity.class);
                                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                rightNowActivity.startActivity(loginIntent);
                                rightNowActivity.finish();
                            }else  if (result.get("result").getAsString().equalsIgnoreCase("NO DATA")){
                                // Only the labor list is reset; other data held in rightNowItem is
                                // left untouched.
                                AveroApplication.rightNowItem.setRightNowLaborItem(new ArrayList<RightNowLaborItem>());
                                swipeRefreshLayout.setRefreshing(false);
                                llError.setVisibility(View.GONE);
                                llMain.setVisibility(View.VISIBLE);
                                // Reporting under RightNowLaborFragment's name with false lets the
                                // page show its empty state instead of a redraw of every page.
                                rightNowLaborFragment.operationCompleted(RightNowLaborFragment.class.getName(),false);
                            }else {
                                // As in the first variant, other server messages only show the
                                // error layout and skip the callback.
                                swipeRefreshLayout.setRefreshing(false);
                                llError.setVisibility(View.VISIBLE);
                                llMain.setVisibility(View.GONE);
                                TextView tvMessage = (TextView) rootView.findViewById(R.id.tv_error);
                                tvMessage.setText(result.get("result").getAsString().concat("."));
                            }
                        } else {
                            parseData(result);
                            // The spinner stops only after parsing, so a refresh never looks
                            // finished while the list is still old.
                            swipeRefreshLayout.setRefreshing(false);
                            llError.setVisibility(View.GONE);
                            llMain.setVisibility(View.VISIBLE);
                            // true under the fragment's name makes the labor page rebuild its list
                            // from the rows parseData just stored.
                            rightNowLaborFragment.operationCompleted(RightNowLaborFragment.class.getName(),true);
                        }

                    }
                });
    }

    /**
     * Filter-screen variant that changes no views, chained by RightNowClient after a business
     * change. Among server errors, only session termination and NO DATA are handled.
     */
    public static void getRightNowLaborFromFilter(final RightNowFilterActivity rightNowFilterActivity, Map<String, String> hashMap, final NetworkCallback networkCallback) {

        // No progress is shown and no view is touched: the filter screen waits only on the
        // callback.
        String stringBuilder = prepareRequestString(hashMap);

        Ion.with(rightNowFilterActivity)
                .load(stringBuilder)
                .setTimeout(CUSTOM_TIMEOUT)
                .setHeader("Content-Type", "application/json")
                .setHeader("token", AveroApplication.user.getToken())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {

                        if(e!=null){
                            // The filter screen has no error layout, so a failure is logged,
                            // the labor list is emptied and the callback reports no data.
                            e.printStackTrace();
                            AveroApplication.rightNowItem.setRightNowLaborItem(new ArrayList<RightNowLaborItem>());
                            // Even from the filter screen the name is RightNowActivity's, so the
                            // listener handles it like a first load with no labor data.
                            networkCallback.operationCompleted(RightNowActivity.class.getName(), false);
                        }else if (result.get("response").getAsString().equalsIgnoreCase("Error")) {
                            if (result.get("result").getAsString().equalsIgnoreCase("Session Terminated")){
                                Toast.makeText(rightNowFilterActivity,rightNowFilterActivity.getString(R.string.session_terminated_message),Toast.LENGTH_LONG).show();
                                Intent loginIntent = new Intent(rightNowFilterActivity, LoginActivity.class);
                                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                rightNowFilterActivity.startActivity(loginIntent);
                                // The filter activity is finished without a callback, so the
                                // listener never hears about this request.
                                rightNowFilterActivity.finish();
                            }else  if (result.get("result").getAsString().equalsIgnoreCase("NO DATA")) {
                                AveroApplication.rightNowItem.setRightNowLaborItem(new ArrayList<RightNowLaborItem>());
                                networkCallback.operationCompleted(RightNowActivity.class.getName(), false);
                            }
                        } else {
                            // Parsing precedes the callback so the filter listener reads the new
                            // rows from rightNowItem when it is told true.
                            parseData(result);
                            networkCallback.operationCompleted(RightNowActivity.class.getName(),true);
                        }

                    }
                });
    }

    /**
     * Only businessId is read from the map, and its value is appended as is. A missing key appends
     * the text "null", so businessId=42 gives RIGHT_NOW_LABOR_URL?businessId=42.
     */
    private static String prepareRequestString(Map<String, String> hashMap) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(AveroApplication.averoUrls.RIGHT_NOW_LABOR_URL);
        // Values are not URL-encoded, so a businessId holding spaces or "&" would change the
        // query.
        stringBuilder.append("?businessId=").append(hashMap.get("businessId"));

        // The full request URL is written to the debug log under the tag "stringBuilder".
        Log.d("stringBuilder", "stringBuilder" + stringBuilder);

        return stringBuilder.toString();
    }

    /**
     * The reply's data member must be an array of labor rows, one per job class and group
     * category. The parsed list replaces the one held in rightNowItem.
     */
    private static void parseData(JsonObject result) {
        // When result is null nothing is replaced, and the previous labor list stays in
        // rightNowItem.
        if (result != null && !result.isJsonNull()) {
            List<RightNowLaborItem> rightNowLaborItems = new ArrayList<>();
            Gson gson = new Gson();
            JsonArray laborDataArray = result.getAsJsonArray("data");
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds RightNowLaborItem objects rather than generic maps.
            rightNowLaborItems = gson.fromJson(laborDataArray, new TypeToken<List<RightNowLaborItem>>() {
            }.getType());
            // The stored reference is replaced with the new list rather than the old list being
            // changed in place.
            AveroApplication.rightNowItem.setRightNowLaborItem(rightNowLaborItems);
        }
    }
}
