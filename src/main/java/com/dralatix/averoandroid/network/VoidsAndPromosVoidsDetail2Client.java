/*
 * Requests the voided lines that one employee authorized for one void type, and hands the
 * Gson-built rows to the second voids detail screen through the shared bus. The public method
 * shows the spinner, hides the error and content containers, and starts an asynchronous Ion GET
 * carrying the user's token header. The callback chooses between network failure, ended session,
 * no data, other server error and success. Each outcome leaves the views matching that outcome,
 * except an ended session, which finishes the activity. On an other server error,
 * AveroApplication.voidsAndPromos is replaced with a new instance.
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
import com.dralatix.averoandroid.models.VoidsAndPromosVoidsDetail2Datum;
import com.dralatix.averoandroid.tools.CacheHelper;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.voidsandpromos.VoidsAndPromosVoidsDetail2APIComplete;
import com.dralatix.averoandroid.ui.voidsandpromos.VoidsAndPromosVoidsDetail2Activity;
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
 * Loads the second voids detail level: the voided lines one employee authorized for one void
 * type, each with its check. The request is the promos one with voidPromoFlag=V, and the rows are
 * posted on the bus as a VoidsAndPromosVoidsDetail2APIComplete.
 */
public class VoidsAndPromosVoidsDetail2Client {
    /**
     * employeeId narrows the first level's request to one authorizing employee; the other
     * parameters keep their first-level meaning. The values are concatenated without encoding, so
     * they must already be query-safe.
     */
    public static void getVoidsAndPromosDetail2Data(final VoidsAndPromosVoidsDetail2Activity voidsAndPromosVoidsDetail2Activity,
            final LinearLayout errorContainer, final LinearLayout activityMainContainer, final ProgressBar progressBar,
            final String businessId, final String startDate, final String endDate,
            final String dateRangeTypeStr, final String voidPromoType, final String employeeId) {
        // The loading state hides any stale error text or rows from an earlier call.
        progressBar.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);
        activityMainContainer.setVisibility(View.GONE);
        SSLHelper.trustEveryone(voidsAndPromosVoidsDetail2Activity);
        // For example, businessId 12, dates 20240301 and 20240307, range type 2, void type 5 and
        // employeeId 77 end the query with &voidPromoFlag=V&employeeId=77.
        String url = AveroUrls.VOIDS_AND_PROMOS_DETAIL_2_URL + "?businessId=" + businessId +
                "&startDate=" + startDate +
                "&endDate=" + endDate +
                "&dateRangeTypeNum=" + dateRangeTypeStr +
                "&voidPromoType=" + voidPromoType +
                "&voidPromoFlag=V&employeeId=" + employeeId;
        Ion.with(voidsAndPromosVoidsDetail2Activity)
                .load(url)
                .setHeader("token", AveroApplication.user.getToken())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // A transport or JSON parsing failure shows the generic network error
                        // text; result is not read on this path.
                        if (e != null) {
                            progressBar.setVisibility(View.GONE);
                            errorContainer.setVisibility(View.VISIBLE);
                            activityMainContainer.setVisibility(View.GONE);
                            TextView errorTextView = (TextView) voidsAndPromosVoidsDetail2Activity.findViewById(R.id.tv_error);
                            errorTextView.setText(voidsAndPromosVoidsDetail2Activity.getString(R.string.network_error));
                            return;
                        }
                        // The reply must carry a string response member; without it, get returns
                        // null and getAsString throws.
                        String responseStr = result.get("response").getAsString();
                        if (responseStr.equalsIgnoreCase("Error")) {
                            String resultStr = result.get("result").getAsString();
                            if (resultStr.equalsIgnoreCase("Session Terminated")) {
                                Toast.makeText(voidsAndPromosVoidsDetail2Activity, voidsAndPromosVoidsDetail2Activity.getString(R.string.session_terminated_message),
                                        Toast.LENGTH_LONG).show();
                                // Clearing the task stack means Back from the login screen cannot
                                // return here. The caches are cleared before the login screen
                                // starts.
                                Intent intent = new Intent(voidsAndPromosVoidsDetail2Activity, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                        Intent.FLAG_ACTIVITY_NEW_TASK);
                                CacheHelper.clearAllCaches();
                                voidsAndPromosVoidsDetail2Activity.startActivity(intent);
                                voidsAndPromosVoidsDetail2Activity.finish();
                            } else if (resultStr.equalsIgnoreCase("NO DATA")) {
                                // No data is a normal outcome: the main container is shown with
                                // its no-data label, and the header row is hidden.
                                activityMainContainer.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                                activityMainContainer.findViewById(R.id.ll_header_container).setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                errorContainer.setVisibility(View.GONE);
                                activityMainContainer.setVisibility(View.VISIBLE);
                            } else {
                                // AveroApplication.voidsAndPromos is swapped for a new instance,
                                // so later readers do not see the data it held before this error.
                                AveroApplication.voidsAndPromos = new VoidsAndPromos();
                                progressBar.setVisibility(View.GONE);
                                errorContainer.setVisibility(View.VISIBLE);
                                activityMainContainer.setVisibility(View.GONE);
                                TextView errorTextView = (TextView) voidsAndPromosVoidsDetail2Activity.findViewById(R.id.tv_error);
                                // The server's own message is shown with a trailing period added.
                                errorTextView.setText(result.get("result").getAsString() + ".");
                            }
                            return;
                        }
                        // The rows are posted before the main container is made visible.
                        List<VoidsAndPromosVoidsDetail2Datum> data = parseData(result);
                        BusProvider.getBus().post(new VoidsAndPromosVoidsDetail2APIComplete(data));
                        progressBar.setVisibility(View.GONE);
                        errorContainer.setVisibility(View.GONE);
                        activityMainContainer.setVisibility(View.VISIBLE);
                        return;
                    }
                });
    }

    /**
     * Gson with no extra settings fills each datum by field name. Unmatched keys are skipped,
     * missing keys keep field defaults, and an empty array yields an empty list. The list is newly
     * built for each call.
     */
    private static List<VoidsAndPromosVoidsDetail2Datum> parseData(JsonObject result) {
        List<VoidsAndPromosVoidsDetail2Datum> data = new ArrayList<VoidsAndPromosVoidsDetail2Datum>();
        JsonArray datumJsonArr = result.getAsJsonArray("data");
        Gson gsonWithDate = new GsonBuilder().create();
        // The TypeToken carries the element type into fromJson; a raw Collection would give
        // generic maps instead of datum objects.
        data.addAll(gsonWithDate.<Collection<VoidsAndPromosVoidsDetail2Datum>>
                fromJson(datumJsonArr,
                        new TypeToken<Collection<VoidsAndPromosVoidsDetail2Datum>>(){}.getType()));
        return data;
    }
}
