/*
 * Fetches one check from the check search popup endpoint and hands its item lines and payments to
 * the voids detail screen through the shared bus. The public method switches the screen to its
 * spinner and starts an asynchronous Ion GET with the logged-in user's token header. The callback
 * handles a network failure, an ended session, no data, an other server error, or success. On
 * success, parseData keeps only the item and payment lines from CheckSearchPopupClient.readLines,
 * and the event is posted before the content is shown. AveroApplication.user must hold a token
 * before the call.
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
import com.dralatix.averoandroid.models.CheckSearchPopupDType;
import com.dralatix.averoandroid.models.VoidsAndPromosVoidsDetail3Data;
import com.dralatix.averoandroid.models.VoidsAndPromosVoidsDetail3Item;
import com.dralatix.averoandroid.models.VoidsAndPromosVoidsDetail3Payment;
import com.dralatix.averoandroid.tools.CacheHelper;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.voidsandpromos.VoidsAndPromosVoidsDetail3APIComplete;
import com.dralatix.averoandroid.ui.voidsandpromos.VoidsAndPromosVoidsDetail3Activity;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

/**
 * Loads the third voids detail level, one check of the end date, from the historical check
 * popup: its item lines and its payments. The data is posted on the bus as a
 * VoidsAndPromosVoidsDetail3APIComplete.
 */
public class VoidsAndPromosVoidsDetail3Client {
    /**
     * businessId is sent as businessNum and endDate as anchorDate, so the popup looks up checkID
     * on that one day. After the callback, one of the three views is visible, except on an ended
     * session, where the activity finishes.
     */
    public static void getVoidsAndPromosDetail3Data(final VoidsAndPromosVoidsDetail3Activity voidsAndPromosVoidsDetail3Activity,
            final LinearLayout errorContainer, final LinearLayout activityMainContainer, final ProgressBar progressBar,
            final String businessId, final String endDate, final String checkID) {
        // The loading state hides any stale error or data, so a repeated call starts clean.
        progressBar.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);
        activityMainContainer.setVisibility(View.GONE);
        // Nothing is URL-encoded. For example, businessId 12, endDate 20240304 and checkID 55 give
        // ?businessNum=12&anchorDate=20240304&checkId=55.
        String url = AveroUrls.CHECK_SEARCH_POPUP_URL + "?businessNum=" + businessId +
                "&anchorDate=" + endDate +
                "&checkId=" + checkID;
        Ion.with(voidsAndPromosVoidsDetail3Activity)
                .load(url)
                .setHeader("token", AveroApplication.user.getToken())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // A transport or parsing failure ends here: the generic network error text
                        // is shown, and result is left unread.
                        if (e != null) {
                            progressBar.setVisibility(View.GONE);
                            errorContainer.setVisibility(View.VISIBLE);
                            activityMainContainer.setVisibility(View.GONE);
                            TextView errorTextView = (TextView) voidsAndPromosVoidsDetail3Activity.findViewById(R.id.tv_error);
                            errorTextView.setText(voidsAndPromosVoidsDetail3Activity.getString(R.string.network_error));
                            return;
                        }
                        // The reply needs a string response member; if it is missing, get returns
                        // null and getAsString throws.
                        String responseStr = result.get("response").getAsString();
                        if (responseStr.equalsIgnoreCase("Error")) {
                            String resultStr = result.get("result").getAsString();
                            // The comparison ignores case, so "session terminated" in any casing
                            // also sends the user to the login screen.
                            if (resultStr.equalsIgnoreCase("Session Terminated")) {
                                Toast.makeText(voidsAndPromosVoidsDetail3Activity, voidsAndPromosVoidsDetail3Activity.getString(R.string.session_terminated_message),
                                        Toast.LENGTH_LONG).show();
                                // The new task replaces the back stack, so the report cannot be
                                // reached again with Back. The caches are cleared before the login
                                // screen starts.
                                Intent intent = new Intent(voidsAndPromosVoidsDetail3Activity, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                        Intent.FLAG_ACTIVITY_NEW_TASK);
                                CacheHelper.clearAllCaches();
                                voidsAndPromosVoidsDetail3Activity.startActivity(intent);
                                voidsAndPromosVoidsDetail3Activity.finish();
                            } else if (resultStr.equalsIgnoreCase("NO DATA")) {
                                // A check with no lines shows the main container with its no-data
                                // label and hides the header row; the error container stays
                                // hidden.
                                activityMainContainer.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                                activityMainContainer.findViewById(R.id.ll_header_container).setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                errorContainer.setVisibility(View.GONE);
                                activityMainContainer.setVisibility(View.VISIBLE);
                            } else {
                                // Any other result text is shown with a period appended.
                                progressBar.setVisibility(View.GONE);
                                errorContainer.setVisibility(View.VISIBLE);
                                activityMainContainer.setVisibility(View.GONE);
                                TextView errorTextView = (TextView) voidsAndPromosVoidsDetail3Activity.findViewById(R.id.tv_error);
                                errorTextView.setText(result.get("result").getAsString() + ".");
                            }
                            return;
                        }
                        // The event is posted while the content is still hidden, and the content
                        // is shown afterwards.
                        VoidsAndPromosVoidsDetail3Data data = parseData(result);
                        BusProvider.getBus().post(new VoidsAndPromosVoidsDetail3APIComplete(data));
                        progressBar.setVisibility(View.GONE);
                        errorContainer.setVisibility(View.GONE);
                        activityMainContainer.setVisibility(View.VISIBLE);
                        return;
                    }
                });
    }

    /**
     * Reads the popup's detail lines (see CheckSearchPopupClient) and keeps the ITEM lines as
     * items and the PAYMENT lines as payments; every other line type is skipped.
     */
    private static VoidsAndPromosVoidsDetail3Data parseData(JsonObject result) {
        VoidsAndPromosVoidsDetail3Data data = new VoidsAndPromosVoidsDetail3Data();
        // Lines keep their input order. Three lines typed payment, item and item give two items
        // and one payment.
        for (CheckSearchPopupDType line : CheckSearchPopupClient.readLines(result)) {
            // Calling equalsIgnoreCase on the constant makes a null d_type a plain mismatch, so
            // such a line is skipped without an exception.
            if (CheckSearchPopupClient.D_TYPE_ITEM.equalsIgnoreCase(line.getD_type())) {
                VoidsAndPromosVoidsDetail3Item item = new VoidsAndPromosVoidsDetail3Item();
                item.setDesc(line.getDescription());
                item.setQty(line.getQuantity());
                item.setAmt(line.getAmount());
                data.getItems().add(item);
            } else if (CheckSearchPopupClient.D_TYPE_PAYMENT.equalsIgnoreCase(line.getD_type())) {
                // Only the amount is copied for a payment; its description and quantity are
                // dropped.
                VoidsAndPromosVoidsDetail3Payment payment = new VoidsAndPromosVoidsDetail3Payment();
                payment.setAmt(line.getAmount());
                data.getPayments().add(payment);
            }
        }
        return data;
    }
}
