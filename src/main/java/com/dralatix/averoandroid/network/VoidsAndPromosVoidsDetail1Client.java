/*
 * Requests one void type's detail rows for a date range and hands them, deserialized by Gson, to
 * the first voids detail screen through the shared bus. The public method puts the screen in its
 * loading state and starts an asynchronous Ion GET with the logged-in user's token header. The
 * callback sorts the reply into network failure, ended session, no data, other server error or
 * success, and sets the spinner, error and content views to match. On an other server error, it
 * also replaces the application-wide AveroApplication.voidsAndPromos with a new instance.
 */
package com.dralatix.averoandroid.network;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.BusProvider;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.AveroUrls;
import com.dralatix.averoandroid.models.VoidsAndPromos;
import com.dralatix.averoandroid.models.VoidsAndPromosVoidsDetail1Datum;
import com.dralatix.averoandroid.tools.CacheHelper;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.voidsandpromos.VoidsAndPromosVoidsDetail1APIComplete;
import com.dralatix.averoandroid.ui.voidsandpromos.VoidsAndPromosVoidsDetail1Activity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Loads the first voids detail level: one void type's totals per authorizing employee, by meal
 * period and revenue center. The request is the promos one with voidPromoFlag=V, and the rows are
 * posted on the bus as a VoidsAndPromosVoidsDetail1APIComplete.
 */
public class VoidsAndPromosVoidsDetail1Client {
    /**
     * dateRangeTypeStr is passed through as dateRangeTypeNum, and voidPromoType selects which void
     * type is listed. None of the values are URL-encoded, so callers must pass them query-ready.
     */
    public static void getVoidsAndPromosDetail1Data(final VoidsAndPromosVoidsDetail1Activity voidsAndPromosVoidsDetail1Activity,
            final LinearLayout errorContainer, final LinearLayout activityMainContainer, final ProgressBar progressBar,
            final String businessId, final String startDate, final String endDate,
            final String dateRangeTypeStr, final String voidPromoType) {
        // The loading state hides any earlier error or rows before the request starts.
        progressBar.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);
        activityMainContainer.setVisibility(View.GONE);
        SSLHelper.trustEveryone(voidsAndPromosVoidsDetail1Activity);
        // For example, businessId 12, dates 20240301 and 20240307, range type 2 and void type 5
        // give
        // ?businessId=12&startDate=20240301&endDate=20240307&dateRangeTypeNum=2&voidPromoType=5&voidPromoFlag=V.
        String url = AveroUrls.VOIDS_AND_PROMOS_DETAIL_1_URL + "?businessId=" + businessId +
                "&startDate=" + startDate +
                "&endDate=" + endDate +
                "&dateRangeTypeNum=" + dateRangeTypeStr +
                "&voidPromoType=" + voidPromoType +
                "&voidPromoFlag=V";
        Ion.with(voidsAndPromosVoidsDetail1Activity)
                .load(url)
                .setHeader("token", AveroApplication.user.getToken())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // A transport or JSON parsing failure shows the generic network error text
                        // and does not read result.
                        if (e != null) {
                            progressBar.setVisibility(View.GONE);
                            errorContainer.setVisibility(View.VISIBLE);
                            activityMainContainer.setVisibility(View.GONE);
                            TextView errorTextView = (TextView) voidsAndPromosVoidsDetail1Activity.findViewById(R.id.tv_error);
                            errorTextView.setText(voidsAndPromosVoidsDetail1Activity.getString(R.string.network_error));
                            return;
                        }
                        // A missing response member makes get return null, and getAsString would
                        // then throw.
                        String responseStr = result.get("response").getAsString();
                        if (responseStr.equalsIgnoreCase("Error")) {
                            String resultStr = result.get("result").getAsString();
                            if (resultStr.equalsIgnoreCase("Session Terminated")) {
                                Toast.makeText(voidsAndPromosVoidsDetail1Activity, voidsAndPromosVoidsDetail1Activity.getString(R.string.session_terminated_message),
                                        Toast.LENGTH_LONG).show();
                                // The new task replaces the whole back stack, so the report cannot
                                // be reached again with Back. The caches are cleared before the
                                // login screen starts.
                                Intent intent = new Intent(voidsAndPromosVoidsDetail1Activity, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                        Intent.FLAG_ACTIVITY_NEW_TASK);
                                CacheHelper.clearAllCaches();
                                voidsAndPromosVoidsDetail1Activity.startActivity(intent);
                                voidsAndPromosVoidsDetail1Activity.finish();
                            } else if (resultStr.equalsIgnoreCase("NO DATA")) {
                                // An empty range is shown as the main container with its no-data
                                // label and without the column header, not as an error.
                                activityMainContainer.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                                activityMainContainer.findViewById(R.id.ll_header_container).setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                errorContainer.setVisibility(View.GONE);
                                activityMainContainer.setVisibility(View.VISIBLE);
                            } else {
                                // Any code that later reads AveroApplication.voidsAndPromos gets a
                                // new instance, not the one it held before this reply.
                                AveroApplication.voidsAndPromos = new VoidsAndPromos();
                                progressBar.setVisibility(View.GONE);
                                errorContainer.setVisibility(View.VISIBLE);
                                activityMainContainer.setVisibility(View.GONE);
                                TextView errorTextView = (TextView) voidsAndPromosVoidsDetail1Activity.findViewById(R.id.tv_error);
                                // The server's result text is shown with a period appended.
                                errorTextView.setText(result.get("result").getAsString() + ".");
                            }
                            return;
                        }
                        // The rows are posted while the main container is still hidden, and the
                        // container is shown afterwards.
                        List<VoidsAndPromosVoidsDetail1Datum> data = parseData(result);
                        BusProvider.getBus().post(new VoidsAndPromosVoidsDetail1APIComplete(data));
                        progressBar.setVisibility(View.GONE);
                        errorContainer.setVisibility(View.GONE);
                        activityMainContainer.setVisibility(View.VISIBLE);
                        return;
                    }
                });
    }

    /**
     * Plain Gson maps each element of the data array onto a datum by matching JSON keys to field
     * names. Unknown keys are ignored, absent keys leave fields at their defaults, and an empty
     * array gives an empty list. The returned ArrayList is a fresh list owned by the event.
     */
    private static List<VoidsAndPromosVoidsDetail1Datum> parseData(JsonObject result) {
        List<VoidsAndPromosVoidsDetail1Datum> data = new ArrayList<VoidsAndPromosVoidsDetail1Datum>();
        JsonArray datumJsonArr = result.getAsJsonArray("data");
        Gson gsonWithDate = new GsonBuilder().create();
        // The anonymous TypeToken subclass keeps the element type at run time. Without it, Gson
        // would build generic maps instead of datum objects.
        data.addAll(gsonWithDate.<Collection<VoidsAndPromosVoidsDetail1Datum>>
                fromJson(datumJsonArr,
                        new TypeToken<Collection<VoidsAndPromosVoidsDetail1Datum>>(){}.getType()));
        return data;
    }
}
