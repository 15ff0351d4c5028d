/*
 * Fetches per-employee detail for a Right Now pop-up, optionally narrowed to one category or one
 * item, and stores the parsed list on the shared AveroApplication.rightNowEmployeePopUp.
 * RightNowEmployeePopUp shows a progress bar and sends an Ion GET with the user's token. In the
 * callback it shows the error panel, the login screen or the main panel depending on the response,
 * and on success it calls parseData before NetworkCallback. A terminated session clears the task
 * and opens LoginActivity.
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
import com.dralatix.averoandroid.models.RightNowPopUpEmployeeItem;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowEmployeePopUpActivity;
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
public class RightNowEmployeePopUpClient {
    /**
     * Ion request timeout in milliseconds: 300000 ms is five minutes.
     */
    final static int CUSTOM_TIMEOUT = 300000;

    /**
     * Only the NO DATA and success paths call the callback, both under
     * RightNowEmployeePopUpActivity's name, with false and true respectively. Network failures and
     * other server errors only switch to the error panel with a message.
     */
    public static void RightNowEmployeePopUp(final RightNowEmployeePopUpActivity rightNowPopUpActivity, final LinearLayout llError, final LinearLayout llMain, final ProgressBar progressbar, Map<String,String> hashMap,final NetworkCallback networkCallback) {

        progressbar.setVisibility(View.VISIBLE);
        llError.setVisibility(View.GONE);
        llMain.setVisibility(View.GONE);

        String stringBuilder = prepareRequestString(hashMap);

        Ion.with(rightNowPopUpActivity)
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
                            TextView tvMessage = (TextView) rightNowPopUpActivity.findViewById(R.id.tv_error);
                            tvMessage.setText(rightNowPopUpActivity.getString(R.string.network_error));
                        }else if (result.get("response").getAsString().equalsIgnoreCase("Error")) {
                            // Session Terminated closes this pop-up and restarts at LoginActivity
                            // in a cleared task, so Back cannot return here.
                            if (result.get("result").getAsString().equalsIgnoreCase("Session Terminated")){
                                Toast.makeText(rightNowPopUpActivity,rightNowPopUpActivity.getString(R.string.session_terminated_message),Toast.LENGTH_LONG).show();
                                Intent loginIntent = new Intent(rightNowPopUpActivity, LoginActivity.class);
                                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                rightNowPopUpActivity.startActivity(loginIntent);
                                rightNowPopUpActivity.finish();
                            }else  if (result.get("result").getAsString().equalsIgnoreCase("NO DATA")){
                                // NO DATA shows the main panel instead of the error panel and
                                // reports false to the callback.
                                progressbar.setVisibility(View.GONE);
                                llError.setVisibility(View.GONE);
                                llMain.setVisibility(View.VISIBLE);
                                networkCallback.operationCompleted(RightNowEmployeePopUpActivity.class.getName(),false);
                            }else {
                                progressbar.setVisibility(View.GONE);
                                llError.setVisibility(View.VISIBLE);
                                llMain.setVisibility(View.GONE);
                                TextView tvMessage = (TextView) rightNowPopUpActivity.findViewById(R.id.tv_error);
                                // Any other server reason is shown as it is with a period
                                // appended.
                                tvMessage.setText(result.get("result").getAsString().concat("."));
                            }
                        } else {
                            // The list is parsed before the panel is shown and the callback fires,
                            // so readers of rightNowEmployeePopUp see this response's list.
                            parseData(result);
                            progressbar.setVisibility(View.GONE);
                            llError.setVisibility(View.GONE);
                            llMain.setVisibility(View.VISIBLE);
                            networkCallback.operationCompleted(RightNowEmployeePopUpActivity.class.getName(),true);


                        }

                    }
                });

    }
    /**
     * Adds at most one filter beside businessId, and minCatId wins over itemId. {businessId=7,
     * minCatId=3, itemId=9} yields RIGHT_NOW_POPUP_URL?businessId=7&minCatId=3, while
     * {businessId=7, itemId=9} yields ?businessId=7&itemId=9.
     */
    private static String prepareRequestString(Map<String, String> hashMap) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(AveroApplication.averoUrls.RIGHT_NOW_POPUP_URL);
        if(hashMap.containsKey("minCatId")){
            stringBuilder.append("?businessId=" + hashMap.get("businessId")).append("&minCatId=").append(hashMap.get("minCatId"));
        }else if (hashMap.containsKey("itemId")){
            stringBuilder.append("?businessId=" + hashMap.get("businessId")).append("&itemId=").append(hashMap.get("itemId"));
        }else {
            stringBuilder.append("?businessId=" + hashMap.get("businessId"));
        }

        Log.d("stringBuilder", "stringBuilder" + stringBuilder);

        return stringBuilder.toString();    }

    private static void parseData(JsonObject result) {
        if (result != null && !result.isJsonNull()) {

            List<RightNowPopUpEmployeeItem> rightNowPopUpEmployeeItems=new ArrayList<>();
            Gson gson = new Gson();
            // Here data is a top-level array, unlike the dashboard payload. Each element becomes
            // one RightNowPopUpEmployeeItem, and the resulting list replaces the previous one on
            // the shared holder.
            JsonArray hourDataArray=result.getAsJsonArray("data");
            rightNowPopUpEmployeeItems = gson.fromJson(hourDataArray, new TypeToken<List<RightNowPopUpEmployeeItem>>() {
            }.getType());
            AveroApplication.rightNowEmployeePopUp.setRightNowPopUpEmployeeItems(rightNowPopUpEmployeeItems);

        }
    }
}
