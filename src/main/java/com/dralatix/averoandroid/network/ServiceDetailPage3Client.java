/*
 * Fetches the page 3 service figures for one business, employee, employee class and anchor date,
 * and stores them as a flat list in the shared ServiceDetailPage3 model. It then asks the activity
 * to redraw its graphs. ServiceDetailPage1Client calls getServiceData after a successful page 1
 * reply. getServiceData sends a GET with the values in the query string and the token header, and
 * its callback shows an error, returns to login, or parses the rows and calls updateGraphs.
 * parseData maps the ten fields of each row through parseField, which yields null for missing or
 * non-string values.
 */
package com.dralatix.averoandroid.network;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.AveroUrls;
import com.dralatix.averoandroid.models.ServiceDetailPage3DataItem;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.service.ServiceDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own; results go into the static serviceDetailPage3 field of
 * ServiceDetailActivity.
 */
public class ServiceDetailPage3Client {

    /**
     * This method fetch service data from server and set into ServiceDetailPage3 object
     *
     * @param serviceDetailActivity
     * @param llErrorContainer
     * @param llDataContainer
     * @param progressBar
     * @param businessId
     * @param anchorDate
     * @param employeeId
     * @param employeeClassId
     */
    public static void getServiceData(
            final ServiceDetailActivity serviceDetailActivity,
            final LinearLayout llErrorContainer,
            final LinearLayout llDataContainer,
            final ProgressBar progressBar,
            final String businessId,
            final String anchorDate,
            final String employeeId,
            final String employeeClassId) {
        SSLHelper.trustEveryone(serviceDetailActivity);
        // The arguments are placed in the query string as they stand, so they must already be
        // valid in a URL; AveroApplication.user must be non-null for the token header.
        Ion.with(serviceDetailActivity)
                .load(AveroUrls.SERVICE_DETAIL_URL_PAGE_3 + "?businessId=" + businessId + "&anchorDate=" + anchorDate + "&employeeId=" + employeeId + "&employeeClassId=" + employeeClassId)
                .setHeader("token", AveroApplication.user.getToken())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Uses the same reply shape as page 1: a response of Error, in any letter
                        // case, carries the reason in result, and any other response value counts
                        // as success.
                        if (e == null) {
                            String response = result.get("response").getAsString();
                            if (response.equalsIgnoreCase("Error")) {
                                String errorMessage = result.get("result").getAsString();
                                if (errorMessage.equalsIgnoreCase("Session Terminated")) {
                                    // due to some reason user session is terminated on server side
                                    Toast.makeText(serviceDetailActivity, serviceDetailActivity.getString(R.string.session_terminated_message), Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(serviceDetailActivity, LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    serviceDetailActivity.startActivity(intent);
                                    serviceDetailActivity.finish();
                                } else if (errorMessage.equalsIgnoreCase("NO DATA")) {
                                    // Service detail is empty and graph as well
                                    progressBar.setVisibility(View.GONE);
                                    llErrorContainer.setVisibility(View.GONE);
                                    llDataContainer.setVisibility(View.VISIBLE);
                                    // The graphs are redrawn from whatever serviceDetailPage3
                                    // already held, because this branch does not clear it.
                                    serviceDetailActivity.updateGraphs();
                                } else {
                                    // other errors
                                    progressBar.setVisibility(View.GONE);
                                    llErrorContainer.setVisibility(View.VISIBLE);
                                    llDataContainer.setVisibility(View.GONE);
                                    TextView tvError = serviceDetailActivity.findViewById(R.id.tv_error);
                                    // Shows the server's reason followed by a period; updateGraphs
                                    // is not called on this path.
                                    tvError.setText(result.get("result").getAsString() + ".");
                                }
                            } else {
                                // handle success response here
                                parseData(result);
                                // parseData runs before the containers switch and before
                                // updateGraphs, so the graphs read the new list.
                                progressBar.setVisibility(View.GONE);
                                llErrorContainer.setVisibility(View.GONE);
                                llDataContainer.setVisibility(View.VISIBLE);
                                serviceDetailActivity.updateGraphs();
                            }
                        } else {
                            // A network or parse failure shows the generic error. Unlike page 1,
                            // this branch leaves the existing model data in place.
                            progressBar.setVisibility(View.GONE);
                            llErrorContainer.setVisibility(View.VISIBLE);
                            llDataContainer.setVisibility(View.GONE);
                            TextView tvError = serviceDetailActivity.findViewById(R.id.tv_error);
                            tvError.setText(serviceDetailActivity.getResources().getString(R.string.network_error));
                        }
                    }
                });
    }


    /**
     * This method parse the service data response from server and fill model classes
     *
     * @param result
     */
    private static void parseData(JsonObject result) {
        if (result != null) {
            JsonArray data = result.getAsJsonArray("data");
            // Replaces any earlier list, and a missing data array leaves it empty;
            // serviceDetailPage3 must already hold an object, because this class never creates
            // one.
            ServiceDetailActivity.serviceDetailPage3.setServiceDetailPage3DataItemList(new ArrayList<ServiceDetailPage3DataItem>());
            List<ServiceDetailPage3DataItem> serviceDetailPage3DataItemList = ServiceDetailActivity.serviceDetailPage3.getServiceDetailPage3DataItemList();
            if (data != null) {
                for (JsonElement element : data) {
                    // Creates one item per row, in server order; repeated meal periods or revenue
                    // centers are not merged.
                    ServiceDetailPage3DataItem serviceDetailPage3DataItem = new ServiceDetailPage3DataItem();
                    JsonObject jsonObject = element.getAsJsonObject();
                    serviceDetailPage3DataItem.setFoodNet(parseField(jsonObject, "fN"));
                    serviceDetailPage3DataItem.setFoodGross(parseField(jsonObject, "fG"));
                    serviceDetailPage3DataItem.setBeverageNet(parseField(jsonObject, "bN"));
                    serviceDetailPage3DataItem.setBeverageGross(parseField(jsonObject, "bG"));
                    serviceDetailPage3DataItem.setOtherNet(parseField(jsonObject, "oN"));
                    serviceDetailPage3DataItem.setOtherGross(parseField(jsonObject, "oG"));
                    serviceDetailPage3DataItem.setMealPeriod(parseField(jsonObject, "mp"));
                    serviceDetailPage3DataItem.setRevenueCenter(parseField(jsonObject, "rvc"));
                    serviceDetailPage3DataItem.setChecks(parseField(jsonObject, "checks"));
                    serviceDetailPage3DataItem.setCovers(parseField(jsonObject, "covers"));
                    serviceDetailPage3DataItemList.add(serviceDetailPage3DataItem);
                }
            }
            ServiceDetailActivity.serviceDetailPage3.setServiceDetailPage3DataItemList(serviceDetailPage3DataItemList);
        }
    }

    /**
     * This method return the string value of given tag
     *
     * @param jsonObject
     * @param tag
     * @return the value, or null if it is missing or not a string
     */
    private static String parseField(JsonObject jsonObject, String tag) {
        String tagValue = null;
        try {
            // An absent tag makes get return null, and the resulting exception is swallowed, so
            // the field becomes null.
            tagValue = jsonObject.get(tag).getAsString();
        } catch (Exception e) {
            //in case of not found exception
        }
        return tagValue;
    }
}
