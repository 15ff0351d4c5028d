package com.dralatix.averoandroid.network;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.UberUserGetUser;
import com.dralatix.averoandroid.ui.uberuser.UberUserActivity;
import com.dralatix.averoandroid.ui.uberuser.UberUserLoginFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the users of one unit and stores them on AveroApplication.uberUser for the uber user
 * screens.
 */
public class UberUserGetUserClient {

    /**
     * The progress bar is shown here but hidden only on a network failure or a Session Terminated
     * error; otherwise the fragment hides it when its operationCompleted runs.
     */
    public static void getUberUserGetUser(final UberUserActivity uberUserActivity, final ProgressBar progressBar, String unitId, final UberUserLoginFragment uberUserLoginFragment) {
        progressBar.setVisibility(View.VISIBLE);

        String requestString = prepareRequestString(unitId);
        Ion.with(uberUserActivity)
                .load(requestString)
                .setHeader("token", LoginClient.TOKEN)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {

                        if (e == null) {
                            parseData(result);

                            // This runs before the Error check; the fragment is told false for
                            // error responses and true for every other response.
                            uberUserLoginFragment.operationCompleted(uberUserActivity.getClass().getSimpleName(),
                                    !result.get("response").getAsString().equalsIgnoreCase("Error"));

                            if (result.get("response").getAsString().equalsIgnoreCase("Error"))
                                if (result.get("result").getAsString().equalsIgnoreCase("Session Terminated")) {
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(uberUserActivity, uberUserActivity.getString(R.string.session_terminated_message), Toast.LENGTH_LONG).show();

                                }

                        } else {
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            uberUserLoginFragment.operationCompleted(uberUserActivity.getClass().getSimpleName(), false);
                        }
                    }
                });
    }

    /**
     * The URL already ends with "?unitId=", so the unit id is appended as is, with no encoding.
     */
    private static String prepareRequestString(String unitId) {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(AveroApplication.averoUrls.UBER_USER_GET_USER_URL);
        stringBuilder.append(unitId);

        Log.d("stringBuilder", "stringBuilder" + stringBuilder);
        return stringBuilder.toString();
    }

    /**
     * The stored list is cleared before the new data is checked, so a missing or empty data array
     * leaves an empty list rather than the previous entries.
     */
    private static void parseData(JsonObject json) {

        if (json != null && !json.isJsonNull()) {
            List<UberUserGetUser> getUserList = new ArrayList<>();
            Gson gson = new Gson();
            // A missing data member gives a null array, which Gson turns into a null list; the
            // size check below covers that case.
            getUserList = gson.fromJson(json.getAsJsonArray("data"), new TypeToken<List<UberUserGetUser>>() {
            }.getType());
            if (AveroApplication.uberUser.getUberUserGetUserList() != null) {
                AveroApplication.uberUser.getUberUserGetUserList().clear();
            }
            if (getUserList != null && getUserList.size() > 0) {
                AveroApplication.uberUser.setUberUserGetUserList(getUserList);
            }
        }

    }


}
