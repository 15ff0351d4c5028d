package com.dralatix.averoandroid.network;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.CheckSearchPopup;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.todayscheck.TodaysCheckDetailActivity;
import com.dralatix.averoandroid.ui.todayscheck.TodaysCheckResultActivity;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.Map;

/**
 * Static helper for the popup of one of today's checks, read in real time. The reply has the same
 * shape as the historical check popup and fills the same AveroApplication.checkSearchPopup.
 */
public class TodaysCheckPopupClient {

    /**
     * Five minutes: 5 * 60 * 1000 = 300000 ms, passed to Ion as the request timeout.
     */
    static final int CUSTOM_TIMEOUT = 5 * 60 * 1000;/* milliseconds */
    /**
     * Not read by calls: each call keeps the activity it was given, and its callback uses that one.
     */
    private static Activity launchActivity;

    /**
     * The context must be a TodaysCheckResultActivity when fromOtherActivity is true and a
     * TodaysCheckDetailActivity (itself, or the host of TodaysCheckDetailCommonFragment) otherwise,
     * or the cast throws ClassCastException. On success the main layout is shown before the
     * callback gets true.
     */
    public static void getCheckSearchPopup(final Activity context, final LinearLayout errorlayout,
                                           final LinearLayout mainlayout, final ProgressBar progressBar,
                                           Map<String, String> requestParams,
                                           final NetworkCallback networkCallback, final boolean fromOtherActivity) {

        final Activity launchActivity;
        if (fromOtherActivity) {
            launchActivity = (TodaysCheckResultActivity) context;

        } else {
            launchActivity = (TodaysCheckDetailActivity) context;
        }
        progressBar.setVisibility(View.VISIBLE);
        errorlayout.setVisibility(View.GONE);
        mainlayout.setVisibility(View.GONE);

        String url = prepareRequestString(requestParams);

        Ion.with(launchActivity)
                .load(url).setTimeout(TodaysCheckPopupClient.CUSTOM_TIMEOUT)
                .setHeader("Content-Type", "application/json")
                .setHeader("token", AveroApplication.user.getToken())
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // Transport failure or timeout: the error layout gets the generic network message,
                // and the callback is not invoked.
                if (e != null) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    errorlayout.setVisibility(View.VISIBLE);
                    mainlayout.setVisibility(View.GONE);
                    final TextView tv_error = (TextView) launchActivity.findViewById(R.id.tv_error);
                    tv_error.setText(launchActivity.getString(R.string.network_error));

                    return;
                }

                String response = result.get("response").getAsString();

                if (response.equalsIgnoreCase("Error")) {

                    String messageString = result.get("result").getAsString();

                    if (messageString.equalsIgnoreCase("Session Terminated")) {
                        Toast.makeText(launchActivity, launchActivity.getString(R.string.session_terminated_message), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(launchActivity, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        launchActivity.startActivity(intent);
                        launchActivity.finish();

                    } else if (messageString.equalsIgnoreCase("NO DATA")) {
                        AveroApplication.checkSearchPopup = new CheckSearchPopup();
                        progressBar.setVisibility(View.GONE);
                        errorlayout.setVisibility(View.GONE);
                        mainlayout.setVisibility(View.VISIBLE);
                        networkCallback.operationCompleted(TodaysCheckPopupClient.class.getName(), false);
                        return;


                    } else {
                        AveroApplication.checkSearchPopup = new CheckSearchPopup();
                        progressBar.setVisibility(View.GONE);
                        errorlayout.setVisibility(View.VISIBLE);
                        mainlayout.setVisibility(View.GONE);
                        final TextView errorTxtView = launchActivity.findViewById(R.id.tv_error);

                        errorTxtView.setText(messageString.concat("."));

                    }
                    return;
                }

                CheckSearchPopupClient.parseData(result);
                progressBar.setVisibility(View.GONE);
                errorlayout.setVisibility(View.GONE);
                mainlayout.setVisibility(View.VISIBLE);
                networkCallback.operationCompleted(TodaysCheckPopupClient.class.getName(), true);
                return;

            }
        });
    }

    /**
     * "businessId" is sent as businessNum and "uId" as userId, then each key that carries its own
     * "&" framing ("&checkId=") with its value. No date is sent: the check is one of today's. For
     * example, base?businessNum=101&userId=jdoe&checkId=40021. Values are appended as-is, and a
     * missing value appends the text "null".
     */
    private static String prepareRequestString(Map<String, String> requestParams) {
        StringBuilder stringBuilder = new StringBuilder(AveroApplication.averoUrls.TODAYS_CHECK_POPUP_URL);

        stringBuilder.append("?businessNum=")
                .append(requestParams.get("businessId"));

        stringBuilder.append("&userId=")
                .append(requestParams.get("uId"));

        for (Map.Entry<String, String> entry : requestParams.entrySet()) {
            if (entry.getKey().startsWith("&")) {
                stringBuilder.append(entry.getKey())
                        .append(entry.getValue());
            }
        }
        Log.d("stringBuilder", "stringBuilder" + stringBuilder);
        return stringBuilder.toString();
    }

}
