package com.dralatix.averoandroid.network;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.RightNowLaborOvertimePopup;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowLaborOvertimePopupActivity;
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
public class RightNowLaborOvertimePopupClient {
    /**
     * In milliseconds, as Ion expects: 300000 is five minutes before the request fails.
     */
    final static int CUSTOM_TIMEOUT = 300000;

    /**
     * Loads the employees of one job class who are nearing overtime. Progress is shown and both
     * layouts are hidden until the reply picks one. The activity treats a callback under its own
     * class name as data and any other name as no data, so NO DATA is reported under this
     * client's name.
     */
    public static void getRightNowLaborOvertimePopup(final RightNowLaborOvertimePopupActivity rightNowLaborOvertimePopupActivity, final LinearLayout llMain, final LinearLayout llError, final ProgressBar progressbar, Map<String, String> hashMap, final RightNowLaborOvertimePopupActivity networkCallback) {

        progressbar.setVisibility(View.VISIBLE);
        llError.setVisibility(View.GONE);
        llMain.setVisibility(View.GONE);

        String stringBuilder = prepareRequestString(hashMap);

        Ion.with(rightNowLaborOvertimePopupActivity)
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
                            progressbar.setVisibility(View.GONE);
                            llError.setVisibility(View.VISIBLE);
                            llMain.setVisibility(View.GONE);
                            TextView tvMessage = (TextView) rightNowLaborOvertimePopupActivity.findViewById(R.id.tv_error);
                            tvMessage.setText(rightNowLaborOvertimePopupActivity.getString(R.string.network_error));
                        }else if (result.get("response").getAsString().equalsIgnoreCase("Error")) {
                            // A terminated session clears the task stack, leaves login as the only
                            // screen and closes the pop-up.
                            if (result.get("result").getAsString().equalsIgnoreCase("Session Terminated")){
                                Toast.makeText(rightNowLaborOvertimePopupActivity,rightNowLaborOvertimePopupActivity.getString(R.string.session_terminated_message),Toast.LENGTH_LONG).show();
                                Intent loginIntent = new Intent(rightNowLaborOvertimePopupActivity, LoginActivity.class);
                                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                rightNowLaborOvertimePopupActivity.startActivity(loginIntent);
                                rightNowLaborOvertimePopupActivity.finish();
                            }else  if (result.get("result").getAsString().equalsIgnoreCase("NO DATA")){
                                AveroApplication.rightNowItem.setRightNowLaborOvertimePopuuItem(new ArrayList<RightNowLaborOvertimePopup>());
                                progressbar.setVisibility(View.GONE);
                                llError.setVisibility(View.GONE);
                                llMain.setVisibility(View.VISIBLE);
                                networkCallback.operationCompleted(RightNowLaborOvertimePopupClient.class.getName(),false);
                            }else {
                                progressbar.setVisibility(View.GONE);
                                llError.setVisibility(View.VISIBLE);
                                llMain.setVisibility(View.GONE);
                                TextView tvMessage = (TextView) rightNowLaborOvertimePopupActivity.findViewById(R.id.tv_error);
                                tvMessage.setText(result.get("result").getAsString().concat("."));
                            }
                        } else {
                            // Parsing runs before the layout is shown and the callback fires, so
                            // the activity reads the new list from rightNowItem.
                            parseData(result);
                            progressbar.setVisibility(View.GONE);
                            llError.setVisibility(View.GONE);
                            llMain.setVisibility(View.VISIBLE);
                            networkCallback.operationCompleted(RightNowLaborOvertimePopupActivity.class.getName(),true);
                        }

                    }
                });

    }

    /**
     * businessId, jobclass and uId are read from the map. The job class is a display name such as
     * "Line Cook", so it is URL-encoded; the ids are appended as is. With businessId 7, job class
     * Server and user u1 the URL is RIGHT_NOW_LABOR_POPUP_URL?businessId=7&jobclass=Server&userId=u1.
     */
    private static String prepareRequestString(Map<String, String> hashMap) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(AveroApplication.averoUrls.RIGHT_NOW_LABOR_POPUP_URL);
        stringBuilder.append("?businessId=").append(hashMap.get("businessId"));
        stringBuilder.append("&jobclass=").append(Uri.encode(hashMap.get("jobclass")));
        stringBuilder.append("&userId=").append(hashMap.get("uId"));

        Log.d("stringBuilder", "stringBuilder" + stringBuilder);

        return stringBuilder.toString();
    }

    /**
     * The reply's data member must be an array of employee rows. The parsed list replaces the one
     * held in rightNowItem.
     */
    private static void parseData(JsonObject result) {
        if (result != null && !result.isJsonNull()) {
            List<RightNowLaborOvertimePopup> rightNowLaborOvertimePopups = new ArrayList<>();
            Gson gson = new Gson();
            JsonArray employeeDataArray = result.getAsJsonArray("data");
            rightNowLaborOvertimePopups = gson.fromJson(employeeDataArray, new TypeToken<List<RightNowLaborOvertimePopup>>() {
            }.getType());
            AveroApplication.rightNowItem.setRightNowLaborOvertimePopuuItem(rightNowLaborOvertimePopups);
        }
    }
}
