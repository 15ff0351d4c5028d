/*
 * Requests a datashot for one business, anchor date and template, and turns the reply into the
 * shared AveroApplication.logbookDatashot that the screen reads. The spinner is shown and both
 * layouts are hidden before the request, and the Ion callback then picks which layout to show. An
 * Error reply sends the user to login when the session has ended, installs an empty datashot for
 * NO DATA, or shows the server's message, and each of these reports false. A good reply is parsed
 * item by item through parseField, cached under the three request values and reported as true.
 */
package com.dralatix.averoandroid.network;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.AveroUrls;
import com.dralatix.averoandroid.models.LogbookDatashot;
import com.dralatix.averoandroid.models.LogbookDatashotCacheItem;
import com.dralatix.averoandroid.models.LogbookDatashotItem;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.List;
import java.util.Map;

public class LogbookDatashotClient {

    /**
     * requestData must hold businessId, anchorDate and templateId, and each value is joined into
     * the query string as it is, so a missing key appears there as the text null. The token header
     * comes from AveroApplication.user, so a user must be logged in before this is called.
     */
    public static void getLogbookDatashotData(final Activity activity, final LinearLayout errorLayout, final LinearLayout dataLayout, final ProgressBar progressBar, final TextView tvMessage, Map<String, String> requestData, final NetworkCallback callback) {
        // tvMessage is optional here, and only a non-null one is hidden.
        if (tvMessage != null)
            tvMessage.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        dataLayout.setVisibility(View.GONE);
        Ion.with(activity)
                .load(AveroUrls.LOGBOOK_DATASHOT_URL + "?businessId=" + requestData.get("businessId") + "&anchorDate=" + requestData.get("anchorDate") + "&templateId=" + requestData.get("templateId"))
                .setHeader("token", AveroApplication.user.getToken())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject jsonObject) {
                        // A failed request shows the network error text in the activity's tv_error
                        // view, so that view must exist in the activity's layout.
                        if (e != null) {
                            progressBar.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            dataLayout.setVisibility(View.GONE);
                            TextView errorTV = activity.findViewById(R.id.tv_error);
                            errorTV.setText(activity.getString(R.string.network_error));
                        } else {
                            // The response is compared case-sensitively, so only the exact value
                            // Error takes this branch. Every reply is expected to carry string
                            // response and result fields.
                            if (jsonObject.get("response").getAsString().equals("Error")) {
                                if (jsonObject.get("result").getAsString().equals("Session Terminated")) {
                                    Toast.makeText(activity, activity.getString(R.string.session_terminated_message), Toast.LENGTH_LONG).show();
                                    Intent loginIntent = new Intent(activity, LoginActivity.class);
                                    // NEW_TASK together with CLEAR_TASK drops the current back
                                    // stack, so Back cannot return to the signed-out screen, and
                                    // finish closes this activity as well.
                                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    activity.startActivity(loginIntent);
                                    activity.finish();
                                } else if (jsonObject.get("result").getAsString().equals("NO DATA")) {
                                    // NO DATA is not shown as an error: an empty datashot replaces
                                    // the old one and the data layout is made visible, yet the
                                    // callback below still gets false.
                                    AveroApplication.logbookDatashot = new LogbookDatashot();
                                    progressBar.setVisibility(View.GONE);
                                    errorLayout.setVisibility(View.GONE);
                                    dataLayout.setVisibility(View.VISIBLE);
                                } else {
                                    AveroApplication.logbookDatashot = new LogbookDatashot();
                                    progressBar.setVisibility(View.GONE);
                                    errorLayout.setVisibility(View.VISIBLE);
                                    dataLayout.setVisibility(View.GONE);
                                    TextView errorTV = activity.findViewById(R.id.tv_error);
                                    errorTV.setText(jsonObject.get("result").getAsString() + ".");
                                }
                                callback.operationCompleted(LogbookDatashotClient.class.getName(), false);
                            } else {
                                parseData(jsonObject);
                                // Caching after parseData stores the freshly parsed datashot,
                                // keyed by the same three request values that built the URL.
                                AveroApplication.logbookDatashotCache.add(new LogbookDatashotCacheItem(requestData.get("anchorDate"), requestData.get("businessId"), requestData.get("templateId"), AveroApplication.logbookDatashot));
                                progressBar.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.GONE);
                                dataLayout.setVisibility(View.VISIBLE);
                                callback.operationCompleted(LogbookDatashotClient.class.getName(), true);
                            }
                        }
                    }
                });
    }

    /**
     * Builds a new LogbookDatashot and assigns it to the shared field only after every item is
     * read. A null reply leaves the previous datashot in place, a missing data array gives an
     * empty one, and each element of data must be a JSON object.
     */
    private static void parseData(JsonObject jsonObject) {
        if (jsonObject != null) {
            JsonArray dataArray = jsonObject.getAsJsonArray("data");
            LogbookDatashot logbookDatashot = new LogbookDatashot();
            List<LogbookDatashotItem> logbookDatashotItems = logbookDatashot.getLogbookDatashotItems();
            if (dataArray != null) {
                for (JsonElement dataElement : dataArray) {
                    JsonObject dataObject = dataElement.getAsJsonObject();
                    LogbookDatashotItem logbookDatashotItem = new LogbookDatashotItem();
                    logbookDatashotItem.setDesc(parseField(dataObject, "desc"));
                    logbookDatashotItem.setStartDay(parseField(dataObject, "startDay"));
                    logbookDatashotItem.setEndDay(parseField(dataObject, "endDay"));
                    logbookDatashotItem.setRvc(parseField(dataObject, "rvc"));
                    logbookDatashotItem.setMp(parseField(dataObject, "mp"));
                    logbookDatashotItem.setCovers(parseField(dataObject, "covers"));
                    logbookDatashotItem.setChecks(parseField(dataObject, "checks"));
                    logbookDatashotItem.setGross(parseField(dataObject, "gross"));
                    logbookDatashotItem.setPromos(parseField(dataObject, "promos"));
                    logbookDatashotItem.setVoidQty(parseField(dataObject, "voidQty"));
                    logbookDatashotItem.setLaborPercent(parseField(dataObject, "laborPercent "));

                    logbookDatashotItems.add(logbookDatashotItem);
                }
            }
            logbookDatashot.setLogbookDatashotItems(logbookDatashotItems);
            AveroApplication.logbookDatashot = logbookDatashot;
        }
    }

    /**
     * Returns the value as a string, or null when the key is missing, holds JSON null or cannot be
     * read as a string. A numeric 42 comes back as "42".
     */
    private static String parseField(JsonObject jsonObject, String fieldName) {
        String value = null;
        try {
            value = jsonObject.get(fieldName).getAsString();
        } catch (Exception ignored) {
        }
        return value;
    }
}
