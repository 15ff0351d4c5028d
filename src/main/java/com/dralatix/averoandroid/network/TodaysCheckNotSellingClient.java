/*
 * Fetches a list of check IDs for a businessId and minCatId pair and stores them in
 * AveroApplication.todaysCheckNotSellingDataList. The single entry point builds the URL through
 * prepareRequestString and sends the user's token. It reads the same "response"/"result" contract
 * as TodayCheckClient, and successful replies pass through parseData before the NetworkCallback
 * runs.
 */
package com.dralatix.averoandroid.network;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.todayscheck.TodaysCheckSearchActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TodaysCheckNotSellingClient {
    /**
     * Five minutes (5 × 60 × 1000 = 300000 ms), used as the Ion timeout for the request below.
     */
    static final int CUSTOM_TIMEOUT = 5 * 60 * 1000;/* milliseconds */

    /**
     * Only a TodaysCheckSearchActivity can start this request. The callback runs for no-data and
     * success replies and is tagged with this class's name. Network failures, other server errors
     * and session termination end without it. On success the progress bar and layouts stay as set
     * below, and changing them is left to the callback.
     */
    public static void getTodaysCheckNotSellingData(final TodaysCheckSearchActivity context, final LinearLayout errorlayout,
                                                    final LinearLayout mainlayout, final ProgressBar progressBar,
                                                    Map<String, String> requestParams,
                                                    final NetworkCallback networkCallback) {
        progressBar.setVisibility(View.VISIBLE);
        errorlayout.setVisibility(View.GONE);
        mainlayout.setVisibility(View.GONE);

        String url = prepareRequestString(requestParams);

        Ion.with(context)
                .load(url).setTimeout(TodaysCheckNotSellingClient.CUSTOM_TIMEOUT)
                .setHeader("Content-Type", "application/json")
                .setHeader("token", AveroApplication.user.getToken())
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {

                Log.d("elements", "" + result);
                if (e != null) {

                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    errorlayout.setVisibility(View.VISIBLE);
                    mainlayout.setVisibility(View.GONE);
                    final TextView tv_error = (TextView) context.findViewById(R.id.tv_error);
                    tv_error.setText(context.getString(R.string.network_error));

                    return;
                }

                String response = result.get("response").getAsString();

                // The reply must carry string "response" and, on error, "result" fields; a missing
                // field makes get return null and the call throw.
                if (response.equalsIgnoreCase("Error")) {

                    String messageString = result.get("result").getAsString();

                    if (messageString.equalsIgnoreCase("Session Terminated")) {
                        Toast.makeText(context, context.getString(R.string.session_terminated_message), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                        context.finish();

                    } else if (messageString.equalsIgnoreCase("NO DATA")) {
                        // Unlike TodayCheckClient, a no-data reply leaves the shared check-ID list
                        // as it was.
                        progressBar.setVisibility(View.GONE);
                        errorlayout.setVisibility(View.GONE);
                        mainlayout.setVisibility(View.VISIBLE);
                        networkCallback.operationCompleted(TodaysCheckNotSellingClient.class.getName(), false);
                        return;


                    } else {
                        progressBar.setVisibility(View.GONE);
                        errorlayout.setVisibility(View.VISIBLE);
                        mainlayout.setVisibility(View.GONE);
                        final TextView errorTxtView = (TextView) context.findViewById(R.id.tv_error);
                        // The server message is shown with a period appended, e.g. "Invalid
                        // business" becomes "Invalid business.".
                        errorTxtView.setText(messageString.concat("."));

                    }
                    return;
                }

                parseData(result);
                networkCallback.operationCompleted(TodaysCheckNotSellingClient.class.getName(), true);
                return;

            }
        });
    }

    /**
     * Builds a query of the form "?businessId=<businessId>&minCatId=<minCatId>", so businessId
     * "12" and minCatId "3" give "?businessId=12&minCatId=3". A missing key appends the text
     * "null".
     */
    private static String prepareRequestString(Map<String, String> requestParams) {
        StringBuilder stringBuilder = new StringBuilder(AveroApplication.averoUrls.TODAYS_CHECK_NOTSELLING_URL);

        stringBuilder.append("?businessId=")
                .append(requestParams.get("businessId"))
                .append("&")
                .append("minCatId")
                .append("=")
                .append(requestParams.get("minCatId"));


        Log.d("stringBuilder", "stringBuilder" + stringBuilder);
        return stringBuilder.toString();
    }

    private static void parseData(JsonObject jsonObject) {
        Log.d("result", "" + jsonObject);
        if (jsonObject == null || jsonObject.isJsonNull())
            return;


        List<String> checkIdList = new ArrayList<>();
        // The reply must hold a "data" array; if it is missing, this returns null and the loop
        // throws.
        JsonArray checkIdArray = jsonObject.getAsJsonArray("data");
        for(int i=0; i<checkIdArray.size(); i++){
            // toString gives each element's JSON text: the number 42 becomes 42, but the JSON
            // string "42" keeps its surrounding quote characters.
            checkIdList.add(checkIdArray.get(i).toString());
        }
        // The setter replaces the list on the shared object, which must already exist before this
        // call.
        AveroApplication.todaysCheckNotSellingDataList.setCheckIdList(checkIdList);



        return;


    }
}
