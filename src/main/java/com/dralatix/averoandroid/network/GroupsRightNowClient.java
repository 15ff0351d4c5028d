/*
 * Fetches the groups "right now" sales and weather JSON with Ion, sending the session token as a
 * "token" header. Each reply ends in one of four outcomes: generic network error text, a return to
 * login on a terminated session, a "NO DATA" state, or parsed lists. Two entry points drive a
 * full-screen progress bar with error and main layouts, and the other two drive a
 * SwipeRefreshLayout spinner and leave layout visibility alone. On success, parseData stores the
 * lists on the shared AveroApplication.groupRightNowItemList before
 * NetworkCallback.operationCompleted and GroupsActivity.updateGraphs are called. The combined
 * weather variant takes a sales object fetched elsewhere and parses it just before the weather
 * reply.
 */
package com.dralatix.averoandroid.network;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.GroupRightNowItem;
import com.dralatix.averoandroid.models.GroupRightNowLaborItem;
import com.dralatix.averoandroid.ui.groups.GroupRightNowFragment;
import com.dralatix.averoandroid.ui.groups.GroupsActivity;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static request methods and no instance state; parsed results go to AveroApplication.
 */
public class GroupsRightNowClient {

    /**
     * Timeout handed to Ion's setTimeout, in milliseconds: 10 × 60000 = 600000, ten minutes.
     */
    final static int CUSTOM_TIMEOUT = 10 * 60000;

    /**
     * Full-screen sales variant. Before the request it shows only the progress bar. The callback
     * then shows either the error layout or the main layout, except in the session branch, which
     * leaves the views alone because the activity is being finished.
     */
    public static void getGroupsRightNowData(final GroupsActivity groupsActivity,
                                             final LinearLayout errorRelativeLayout,
                                             final LinearLayout mainLinearLayout,
                                             final ProgressBar progressBar, final NetworkCallback networkCallback) {

        progressBar.setVisibility(View.VISIBLE);
        errorRelativeLayout.setVisibility(View.GONE);
        mainLinearLayout.setVisibility(View.GONE);

        // The token is read from AveroApplication.user when the call is made. The request runs
        // asynchronously, so this method returns before any branch below runs.
        Ion.with(groupsActivity)
                .load(AveroApplication.averoUrls.GROUPS_RIGHT_NOW_URL)
                .setTimeout(CUSTOM_TIMEOUT)
                .setHeader("token", AveroApplication.user.getToken())
                .asJsonObject()

                .setCallback(new FutureCallback<JsonObject>() {

                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // A transport failure, a timeout or an unparseable body arrives as e. In
                        // that case the generic network message is shown and nothing is parsed.
                        if (e != null) {
                            progressBar.setVisibility(View.GONE);
                            errorRelativeLayout.setVisibility(View.VISIBLE);
                            mainLinearLayout.setVisibility(View.GONE);
                            TextView tvError = (TextView) groupsActivity.findViewById(R.id.tv_error);
                            tvError.setText(groupsActivity.getString(R.string.network_error));
                            return;
                        }

                        // A reply counts as failed only when its "response" string equals "Error",
                        // ignoring case; the "result" string then picks the branch. Both fields
                        // must be present as strings, otherwise get(...).getAsString() throws
                        // here.
                        if (result.get("response").getAsString().equalsIgnoreCase("Error")) {
                            if (result.get("result").getAsString().equalsIgnoreCase("Session Terminated")) {
                                // On a terminated session the user is told, then LoginActivity is
                                // started with CLEAR_TOP | NEW_TASK and GroupsActivity is finished
                                // so it leaves the back stack.
                                Toast.makeText(groupsActivity,
                                        groupsActivity.getString(R.string.session_terminated_message),
                                        Toast.LENGTH_LONG).show();

                                Intent i = new Intent(groupsActivity, LoginActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                groupsActivity.startActivity(i);
                                groupsActivity.finish();
                            } else {
                                // "NO DATA" is not shown as an error. The main layout appears with
                                // whatever lists were stored before, since nothing is parsed, and
                                // the callback receives false so listeners can tell an empty reply
                                // from a parsed one.
                                if (result.get("result").getAsString().equalsIgnoreCase("NO DATA")) {
                                    progressBar.setVisibility(View.GONE);
                                    errorRelativeLayout.setVisibility(View.GONE);
                                    mainLinearLayout.setVisibility(View.VISIBLE);
                                    networkCallback.operationCompleted(GroupRightNowFragment.class.getName(), false);
                                    groupsActivity.updateGraphs();
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    errorRelativeLayout.setVisibility(View.VISIBLE);
                                    mainLinearLayout.setVisibility(View.GONE);
                                    TextView tvError = (TextView) groupsActivity.findViewById(R.id.tv_error);
                                    // Any other server message is shown as sent, plus a period; a
                                    // result of "Invalid business" becomes "Invalid business.".
                                    tvError.setText(result.get("result").getAsString() + ".");
                                }
                            }
                        } else {
                            // Parsing runs first so the shared lists are already replaced when
                            // operationCompleted and updateGraphs are called.
                            parseData(result, 1);
                            progressBar.setVisibility(View.GONE);
                            errorRelativeLayout.setVisibility(View.GONE);
                            mainLinearLayout.setVisibility(View.VISIBLE);
                            networkCallback.operationCompleted(GroupRightNowFragment.class.getName(), true);
                            groupsActivity.updateGraphs();
                        }
                    }
                });
    }

    /**
     * Pull-to-refresh sales variant with the same request and branching as above. The only
     * progress feedback is the swipe spinner, which every reply branch turns off, and error text
     * goes into tv_error without changing which layout is visible.
     */
    public static void getGroupsRightNowData(final GroupsActivity groupsActivity,
                                             final NetworkCallback networkCallback, final SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setRefreshing(true);
        Ion.with(groupsActivity)
                .load(AveroApplication.averoUrls.GROUPS_RIGHT_NOW_URL)
                .setTimeout(CUSTOM_TIMEOUT)
                .setHeader("token", AveroApplication.user.getToken())
                .asJsonObject()

                .setCallback(new FutureCallback<JsonObject>() {

                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e != null) {
                            swipeRefreshLayout.setRefreshing(false);
                            TextView tvError = (TextView) groupsActivity.findViewById(R.id.tv_error);
                            tvError.setText(groupsActivity.getString(R.string.network_error));
                            return;
                        }

                        if (result.get("response").getAsString().equalsIgnoreCase("Error")) {
                            if (result.get("result").getAsString().equalsIgnoreCase("Session Terminated")) {
                                swipeRefreshLayout.setRefreshing(false);
                                Toast.makeText(groupsActivity,
                                        groupsActivity.getString(R.string.session_terminated_message),
                                        Toast.LENGTH_LONG).show();

                                Intent i = new Intent(groupsActivity, LoginActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                groupsActivity.startActivity(i);
                                groupsActivity.finish();
                            } else {
                                // On "NO DATA" the spinner stops and the callback gets false,
                                // while the activity is still asked to update its graphs.
                                if (result.get("result").getAsString().equalsIgnoreCase("NO DATA")) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    networkCallback.operationCompleted(GroupRightNowFragment.class.getName(), false);
                                    groupsActivity.updateGraphs();
                                } else {
                                    swipeRefreshLayout.setRefreshing(false);
                                    TextView tvError = (TextView) groupsActivity.findViewById(R.id.tv_error);
                                    tvError.setText(result.get("result").getAsString() + ".");
                                }
                            }
                        } else {
                            parseData(result, 1);
                            swipeRefreshLayout.setRefreshing(false);
                            networkCallback.operationCompleted(GroupRightNowFragment.class.getName(), true);
                            groupsActivity.updateGraphs();
                        }
                    }
                });
    }

    /**
     * Weather refresh for the swipe screen. It does not call setRefreshing(true) itself, though
     * every reply branch sets it to false. On "NO DATA" it only stops the spinner and calls
     * neither the callback nor updateGraphs.
     */
    public static void getGgroupsRightNowWeatherData(final GroupsActivity groupsActivity,
                                                     final NetworkCallback networkCallback, final SwipeRefreshLayout swipeRefreshLayout) {
        Ion.with(groupsActivity)
                .load(AveroApplication.averoUrls.GROUPS_RIGHT_NOW_WEATHER_URL)
                .setTimeout(CUSTOM_TIMEOUT)
                .setHeader("token", AveroApplication.user.getToken())
                .asJsonObject()

                .setCallback(new FutureCallback<JsonObject>() {

                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e != null) {
                            swipeRefreshLayout.setRefreshing(false);
                            TextView tvError = (TextView) groupsActivity.findViewById(R.id.tv_error);
                            tvError.setText(groupsActivity.getString(R.string.network_error));
                            return;
                        }

                        if (result.get("response").getAsString().equalsIgnoreCase("Error")) {
                            if (result.get("result").getAsString().equalsIgnoreCase("Session Terminated")) {
                                swipeRefreshLayout.setRefreshing(false);
                                Toast.makeText(groupsActivity,
                                        groupsActivity.getString(R.string.session_terminated_message),
                                        Toast.LENGTH_LONG).show();

                                Intent i = new Intent(groupsActivity, LoginActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                groupsActivity.startActivity(i);
                                groupsActivity.finish();
                            } else {
                                if (result.get("result").getAsString().equalsIgnoreCase("NO DATA")) {
                                    swipeRefreshLayout.setRefreshing(false);
                                } else {
                                    swipeRefreshLayout.setRefreshing(false);
                                    TextView tvError = (TextView) groupsActivity.findViewById(R.id.tv_error);
                                    tvError.setText(result.get("result").getAsString() + ".");
                                }
                            }
                        } else {
                            // Weather replies go through the same parseData as sales, so a weather
                            // payload must also contain data.sales and may carry data.labor.
                            parseData(result, 2);
                            swipeRefreshLayout.setRefreshing(false);
                            networkCallback.operationCompleted(GroupRightNowFragment.class.getName(), true);
                            groupsActivity.updateGraphs();
                        }
                    }
                });
    }

    /**
     * Full-screen weather variant that also receives a sales reply obtained earlier. Nothing from
     * salesJsonObject is stored unless the weather request itself succeeds.
     */
    public static void getGgroupsRightNowWeatherData(final GroupsActivity groupsActivity,
                                                     final LinearLayout errorRelativeLayout,
                                                     final LinearLayout mainLinearLayout,
                                                     final ProgressBar progressBar, final JsonObject salesJsonObject, final NetworkCallback networkCallback) {

        progressBar.setVisibility(View.VISIBLE);
        errorRelativeLayout.setVisibility(View.GONE);
        mainLinearLayout.setVisibility(View.GONE);

        Ion.with(groupsActivity)
                .load(AveroApplication.averoUrls.GROUPS_RIGHT_NOW_WEATHER_URL)
                .setTimeout(CUSTOM_TIMEOUT)
                .setHeader("token", AveroApplication.user.getToken())
                .asJsonObject()

                .setCallback(new FutureCallback<JsonObject>() {

                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e != null) {
                            progressBar.setVisibility(View.GONE);
                            errorRelativeLayout.setVisibility(View.VISIBLE);
                            mainLinearLayout.setVisibility(View.GONE);
                            TextView tvError = (TextView) groupsActivity.findViewById(R.id.tv_error);
                            tvError.setText(groupsActivity.getString(R.string.network_error));
                            return;
                        }

                        if (result.get("response").getAsString().equalsIgnoreCase("Error")) {
                            if (result.get("result").getAsString().equalsIgnoreCase("Session Terminated")) {
                                Toast.makeText(groupsActivity,
                                        groupsActivity.getString(R.string.session_terminated_message),
                                        Toast.LENGTH_LONG).show();

                                Intent i = new Intent(groupsActivity, LoginActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                groupsActivity.startActivity(i);
                                groupsActivity.finish();
                            } else {
                                if (result.get("result").getAsString().equalsIgnoreCase("NO DATA")) {
                                    // "NO DATA" shows the main layout without parsing or
                                    // notifying, so neither the given sales object nor any weather
                                    // data is stored.
                                    progressBar.setVisibility(View.GONE);
                                    errorRelativeLayout.setVisibility(View.GONE);
                                    mainLinearLayout.setVisibility(View.VISIBLE);
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    errorRelativeLayout.setVisibility(View.VISIBLE);
                                    mainLinearLayout.setVisibility(View.GONE);
                                    TextView tvError = (TextView) groupsActivity.findViewById(R.id.tv_error);
                                    tvError.setText(result.get("result").getAsString() + ".");
                                }
                            }
                        } else {
                            // Order matters here. The sales object is parsed first and the weather
                            // result second, so the weather result's sales list is the last one
                            // passed to setGroupRightNowItems. A null sales object is skipped by
                            // parseData.
                            parseData(salesJsonObject, 1);
                            parseData(result, 2);
                            progressBar.setVisibility(View.GONE);
                            errorRelativeLayout.setVisibility(View.GONE);
                            mainLinearLayout.setVisibility(View.VISIBLE);
                            networkCallback.operationCompleted(GroupRightNowFragment.class.getName(), true);
                            groupsActivity.updateGraphs();
                        }
                    }
                });
    }

    /**
     * Reads data.sales into GroupRightNowItem objects and, when present, data.labor into
     * GroupRightNowLaborItem objects. Gson with a TypeToken keeps the List element type. The lists
     * are stored on AveroApplication.groupRightNowItemList instead of being returned.
     */
    private static void parseData(JsonObject groupsRightNowJsonObject, int whichData) {
        // A null object leaves the stored lists untouched.
        if (groupsRightNowJsonObject == null || groupsRightNowJsonObject.isJsonNull()) {
            return;
        }

        Gson groupsRightNowGson = new Gson();

        JsonObject dataJsonObject = groupsRightNowJsonObject.getAsJsonObject("data");
        // "data" must be an object; if it is absent, getAsJsonObject yields null and the next call
        // throws. A missing "sales" key gives a null array, which Gson's fromJson turns into a
        // null list that is then stored.
        JsonArray salesJsonArray = dataJsonObject.getAsJsonArray("sales");

        // Labor is optional. Without the key the previously stored labor list stays in place, so a
        // reply carrying only sales does not clear it.
        if (dataJsonObject.has("labor")) {
            JsonArray laborsJsonArray = dataJsonObject.getAsJsonArray("labor");
            List<GroupRightNowLaborItem> groupRightNowLaborItemList = new ArrayList<>();
            groupRightNowLaborItemList = groupsRightNowGson.fromJson(laborsJsonArray, new TypeToken<List<GroupRightNowLaborItem>>() {
            }.getType());
            AveroApplication.groupRightNowItemList.setGroupRightNowLaborItems(groupRightNowLaborItemList);
        }

        List<GroupRightNowItem> groupRightNowItemList = new ArrayList<>();
        groupRightNowItemList = groupsRightNowGson.fromJson(salesJsonArray, new TypeToken<List<GroupRightNowItem>>() {
        }.getType());
        AveroApplication.groupRightNowItemList.setGroupRightNowItems(groupRightNowItemList);

    }

}
