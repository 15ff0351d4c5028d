/*
 * Fetches the uber user's group list for a unit number and stores it on the shared
 * AveroApplication.uberUser. getUbeUserGroup shows the progress bar, builds the URL with
 * prepareRequestString and sends an Ion request carrying the login token header. On completion the
 * JSON goes to parseData before NetworkCallback is told the outcome, keyed by the activity's
 * simple class name. The progress bar is hidden here only on a network exception or a "Session
 * Terminated" error, so in other cases the caller must hide it.
 */
package com.dralatix.averoandroid.network;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.UberUserGroup;
import com.dralatix.averoandroid.ui.uberuser.UberUserActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

public class UberUserGroupUserClient {

    public static void getUbeUserGroup(final UberUserActivity uberUserActivity, final ProgressBar progressBar, String unitNum, final NetworkCallback callback) {
        progressBar.setVisibility(View.VISIBLE);

        String requestString = prepareRequestString(unitNum);
        Ion.with(uberUserActivity)
                .load(requestString)
                .setHeader("token", LoginClient.TOKEN)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {

                        if (e == null) {
                            // parseData runs before the callback so a listener reacting to success
                            // already sees the refreshed group list.
                            parseData(result, uberUserActivity, progressBar, callback);

                            // This runs before the Error check; the callback reports false for
                            // error responses and true for every other response.
                            callback.operationCompleted(uberUserActivity.getClass().getSimpleName(),
                                    !result.get("response").getAsString().equalsIgnoreCase("Error"));

                            // Only the "Session Terminated" result gets handling here; other error
                            // results leave the progress bar showing and show no message.
                            if (result.get("response").getAsString().equalsIgnoreCase("Error"))
                                if (result.get("result").getAsString().equalsIgnoreCase("Session Terminated")) {
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(uberUserActivity, uberUserActivity.getString(R.string.session_terminated_message), Toast.LENGTH_LONG).show();

                                }

                        } else {
                            // A transport or parse exception leaves result null, so it is never
                            // touched on this path.
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            callback.operationCompleted(uberUserActivity.getClass().getSimpleName(), false);
                        }
                    }
                });
    }

    private static String prepareRequestString(String unitNum) {

        StringBuilder stringBuilder = new StringBuilder();
        // The unit number is appended directly with no separator or encoding, so unitNum "123"
        // yields the base URL followed by "123".
        stringBuilder.append(AveroApplication.averoUrls.UBER_USER_GET_UNIT_BUSSINESS_URL);
        stringBuilder.append(unitNum);

        Log.d("stringBuilder", "stringBuilder" + stringBuilder);
        return stringBuilder.toString();
    }

    private static void parseData(JsonObject json, UberUserActivity uberUserActivity, ProgressBar progressBar, NetworkCallback callback) {

        if (json != null && !json.isJsonNull()) {
            Log.d("group api call", "group api call result");
            List<UberUserGroup> groupUserBusinessesList = new ArrayList<>();
            Gson gson = new Gson();
            // When the response has no "data" array, getAsJsonArray yields null and Gson returns
            // null, so the list stays unset below.
            groupUserBusinessesList = gson.fromJson(json.getAsJsonArray("data"), new TypeToken<List<UberUserGroup>>() {
            }.getType());
            // Clearing first means an error body or an empty data array leaves the stored list
            // empty rather than holding the previous unit's groups.
            if(AveroApplication.uberUser.getUberUserGroupUserList()!=null) {
                AveroApplication.uberUser.getUberUserGroupUserList().clear();
            }
            if (groupUserBusinessesList != null && groupUserBusinessesList.size() > 0) {
                groupUserBusinessesList.get(0).getUnitNum();

                AveroApplication.uberUser.setUberUserGroupUserList(groupUserBusinessesList);
            }


        }

    }


}
