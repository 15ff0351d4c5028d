/*
 * Fetches the first page of service detail for a business, date range and employee, parses it into
 * the shared ServiceDetailPage1 model on ServiceDetailActivity, and then chains the page 3
 * request. getServiceData shows the progress bar and posts a JSON body with the user's token
 * header. Its callback then either switches the screen to an error, login or empty-data state and
 * stops, or calls parseData and then ServiceDetailPage3Client.getServiceData. parseData walks the
 * data, cat_arr and min_cat_arr arrays into nested items, and within one major category it merges
 * minor categories that repeat a description by summing their figures. parseField turns each
 * missing or non-string field into null.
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
import com.dralatix.averoandroid.models.ServiceDetailPage1;
import com.dralatix.averoandroid.models.ServiceDetailPage1CategoryItem;
import com.dralatix.averoandroid.models.ServiceDetailPage1DataItem;
import com.dralatix.averoandroid.models.ServiceDetailPage1MinorCategoryItem;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.service.ServiceDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state of its own; both the callback and parseData write through the static
 * serviceDetailPage1 field of ServiceDetailActivity, so serviceDetailActivity.serviceDetailPage1
 * and ServiceDetailActivity.serviceDetailPage1 name the same field.
 */
public class ServiceDetailPage1Client {

    /**
     * This method fetch service data from server and set into ServiceDetailPage1 object,
     * then requests the page 3 data
     *
     * @param serviceDetailActivity
     * @param llErrorContainer
     * @param llDataContainer
     * @param progressBar
     * @param businessId
     * @param startDate
     * @param endDate
     * @param employeeId
     * @param employeeClassId
     * @param dateRangeTypeNum
     * @param emp
     */
    public static void getServiceData(
            final ServiceDetailActivity serviceDetailActivity,
            final LinearLayout llErrorContainer,
            final LinearLayout llDataContainer,
            final ProgressBar progressBar,
            final String businessId,
            final String startDate,
            final String endDate,
            final String employeeId,
            final String employeeClassId,
            final String dateRangeTypeNum,
            final String emp) {
        // Starts in the loading state; every callback branch except session termination hides the
        // progress bar again.
        progressBar.setVisibility(View.VISIBLE);
        llErrorContainer.setVisibility(View.GONE);
        llDataContainer.setVisibility(View.GONE);
        SSLHelper.trustEveryone(serviceDetailActivity);
        // The emp argument goes between square brackets without quotes, so it must already be a
        // comma-separated list of JSON values, for example "12,15" gives "emp":[12,15]; every
        // other argument is sent as a JSON string.
        String requestBody = "{\"businessId\":\"" + businessId + "\",\"startDate\":\"" + startDate + "\",\"endDate\":\"" + endDate + "\",\"employeeId\":\"" + employeeId + "\",\"employeeClassId\":\"" + employeeClassId + "\",\"dateRangeTypeNum\":\"" + dateRangeTypeNum + "\",\"emp\":[" + emp + "]}";
        // Posts the body as a string to the page 1 URL with the token header and asks Ion to parse
        // the reply as a JsonObject; AveroApplication.user must be non-null here because getToken
        // is called on it.
        Ion.with(serviceDetailActivity)
                .load(AveroUrls.SERVICE_DETAIL_URL_PAGE_1)
                .setHeader("token", AveroApplication.user.getToken())
                .setStringBody(requestBody)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // A transport or parse failure replaces any earlier result with an empty
                        // ServiceDetailPage1, shows the generic network error, and returns before
                        // page 3 is requested.
                        if (e != null) {
                            serviceDetailActivity.serviceDetailPage1 = new ServiceDetailPage1();
                            progressBar.setVisibility(View.GONE);
                            llErrorContainer.setVisibility(View.VISIBLE);
                            llDataContainer.setVisibility(View.GONE);
                            TextView tvError = serviceDetailActivity.findViewById(R.id.tv_error);
                            tvError.setText(serviceDetailActivity.getString(R.string.network_error));
                            return;
                        }
                        if (e == null) {
                            // The server reports failures inside a normal reply: a response of
                            // Error, in any letter case, carries the reason in result, and any
                            // other response value counts as success. A reply without a response
                            // string throws here.
                            String response = result.get("response").getAsString();
                            if (response.equalsIgnoreCase("Error")) {
                                String errorMessage = result.get("result").getAsString();
                                if (errorMessage.equalsIgnoreCase("Session Terminated")) {
                                    // due to some reason user session is terminated on server side
                                    Toast.makeText(serviceDetailActivity,
                                            serviceDetailActivity.getString(R.string.session_terminated_message), Toast.LENGTH_LONG).show();
                                    // Clearing the task leaves a fresh login screen with nothing
                                    // to go back to, and the detail screen is finished; the
                                    // progress bar is left alone because the screen closes.
                                    Intent intent = new Intent(serviceDetailActivity, LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    serviceDetailActivity.startActivity(intent);
                                    serviceDetailActivity.finish();
                                } else if (errorMessage.equalsIgnoreCase("NO DATA")) {
                                    // Service detail is empty and graph as well
                                    serviceDetailActivity.serviceDetailPage1 = new ServiceDetailPage1();
                                    // An empty model still shows the data container, not the error
                                    // one, so the screen appears with no figures instead of an
                                    // error message.
                                    progressBar.setVisibility(View.GONE);
                                    llErrorContainer.setVisibility(View.GONE);
                                    llDataContainer.setVisibility(View.VISIBLE);
                                } else {
                                    serviceDetailActivity.serviceDetailPage1 = new ServiceDetailPage1();
                                    // other errors
                                    progressBar.setVisibility(View.GONE);
                                    llErrorContainer.setVisibility(View.VISIBLE);
                                    llDataContainer.setVisibility(View.GONE);
                                    TextView tvError = serviceDetailActivity.findViewById(R.id.tv_error);
                                    // Shows the server's own reason followed by a period, for
                                    // example a result of "Invalid date" is shown as "Invalid
                                    // date.".
                                    tvError.setText(result.get("result").getAsString() + ".");
                                }
                                // page 3 is not requested after a server-side error
                                return;
                            } else {
                                // handle success response here and parse data into the service detail object
                                parseData(result);
                                // parseData has already filled the model before the containers
                                // switch. The progress bar is hidden here even though the page 3
                                // request below is still running, and that request never makes it
                                // visible again.
                                progressBar.setVisibility(View.GONE);
                                llErrorContainer.setVisibility(View.GONE);
                                llDataContainer.setVisibility(View.VISIBLE);
                            }
                        }
                        // Reached only after a successful reply. Page 3 receives endDate as its
                        // anchor date and does not receive startDate, dateRangeTypeNum or emp.
                        ServiceDetailPage3Client.getServiceData(serviceDetailActivity, llErrorContainer, llDataContainer, progressBar, businessId, endDate, employeeId, employeeClassId);
                    }
                });
    }

    /**
     * This method parse the service data response from server and fill model classes
     *
     * @param result
     */
    private static void parseData(JsonObject result) {
        // A null result leaves the model untouched. The static serviceDetailPage1 must already
        // hold an object, because in this class only the error branches of the callback create
        // one.
        if (result != null) {
            JsonArray data = result.getAsJsonArray("data");
            // Installs a fresh list and fills it through the getter, so each call replaces the
            // previous data instead of appending to it; a missing data array leaves the list
            // empty.
            ServiceDetailActivity.serviceDetailPage1.setServiceDetailPage1DataItemList(new ArrayList<ServiceDetailPage1DataItem>());
            List<ServiceDetailPage1DataItem> serviceDetailPage1DataItemList = ServiceDetailActivity.serviceDetailPage1.getServiceDetailPage1DataItemList();
            if (data != null) {
                // Each element of data, cat_arr and min_cat_arr must be a JSON object; otherwise
                // getAsJsonObject throws and parseData stops with a partly filled list.
                for (JsonElement element : data) {
                    ServiceDetailPage1DataItem serviceDetailPage1DataItem = new ServiceDetailPage1DataItem();
                    JsonObject jsonObject = element.getAsJsonObject();
                    serviceDetailPage1DataItem.setCategoryDescription(parseField(jsonObject, "cat_desc"));
                    // A missing cat_arr still adds the data item, with no categories.
                    JsonArray category = jsonObject.getAsJsonArray("cat_arr");
                    if (category != null) {
                        for (JsonElement elementCategory : category) {
                            ServiceDetailPage1CategoryItem serviceDetailPage1CategoryItem = new ServiceDetailPage1CategoryItem();
                            JsonObject jsonObjectCategory = elementCategory.getAsJsonObject();
                            serviceDetailPage1CategoryItem.setMajorCategoryDescription(parseField(jsonObjectCategory, "maj_categ_desc"));
                            // A missing min_cat_arr still adds the category, with no minor items.
                            // New items are added straight to getMinorCategoryItemList() and
                            // getCategoryItemList(), so a fresh model item must already return a
                            // mutable list.
                            JsonArray subCategory = jsonObjectCategory.getAsJsonArray("min_cat_arr");
                            if (subCategory != null) {
                                // similarCategoryCount counts the rows merged so far, so index -
                                // similarCategoryCount is the slot the next new description will
                                // take in the minor list. It and occurrenceMap start afresh for
                                // each major category, so rows are only merged within one
                                // category.
                                int similarCategoryCount = 0;
                                // This map keeps each minor category description with its index in the minor category list
                                Map<String, Integer> occurrenceMap = new HashMap<String, Integer>();
                                int index = 0;
                                for (JsonElement elementSubCategory : subCategory) {
                                    ServiceDetailPage1MinorCategoryItem serviceDetailPage1MinorCategoryItem = new ServiceDetailPage1MinorCategoryItem();
                                    JsonObject jsonObjectSubCategory = elementSubCategory.getAsJsonObject();
                                    if (jsonObjectSubCategory != null) {
                                        serviceDetailPage1MinorCategoryItem.setMealPeriod(parseField(jsonObjectSubCategory, "mp"));
                                        serviceDetailPage1MinorCategoryItem.setRevenueCenter(parseField(jsonObjectSubCategory, "rvc"));
                                        // A missing mCD gives a null description, and HashMap
                                        // accepts null as a key, so rows without a description are
                                        // merged with one another.
                                        serviceDetailPage1MinorCategoryItem.setMinorCategoryDescription(parseField(jsonObjectSubCategory, "mCD"));
                                        // if the description occurred before, the values are summed with the earlier entry, which is then replaced
                                        if (occurrenceMap.containsKey(serviceDetailPage1MinorCategoryItem.getMinorCategoryDescription())) {
                                            similarCategoryCount++;
                                            int occurrenceIndex = occurrenceMap.get(serviceDetailPage1MinorCategoryItem.getMinorCategoryDescription());
                                            ServiceDetailPage1MinorCategoryItem duplicateItem = serviceDetailPage1CategoryItem.getMinorCategoryItemList().get(occurrenceIndex);
                                            // The new row's ten figures are read first, and each
                                            // one is then combined with the earlier entry's value
                                            // below.
                                            serviceDetailPage1MinorCategoryItem.setEmployeeGross(parseField(jsonObjectSubCategory, "eG"));
                                            serviceDetailPage1MinorCategoryItem.setEmployeeNet(parseField(jsonObjectSubCategory, "eN"));
                                            serviceDetailPage1MinorCategoryItem.setEmployeeQuantity(parseField(jsonObjectSubCategory, "eQ"));
                                            serviceDetailPage1MinorCategoryItem.setEmployeeChecks(parseField(jsonObjectSubCategory, "eChecks"));
                                            serviceDetailPage1MinorCategoryItem.setEmployeeCovers(parseField(jsonObjectSubCategory, "eCvrs"));
                                            serviceDetailPage1MinorCategoryItem.setPeerGross(parseField(jsonObjectSubCategory, "pG"));
                                            serviceDetailPage1MinorCategoryItem.setPeerNet(parseField(jsonObjectSubCategory, "pN"));
                                            serviceDetailPage1MinorCategoryItem.setPeerQuantity(parseField(jsonObjectSubCategory, "pQ"));
                                            serviceDetailPage1MinorCategoryItem.setPeerChecks(parseField(jsonObjectSubCategory, "pChecks"));
                                            serviceDetailPage1MinorCategoryItem.setPeerCovers(parseField(jsonObjectSubCategory, "pCvrs"));

                                            // The same rule holds for each of the ten figures. If
                                            // the earlier value is null, the new value is kept as
                                            // read. If only the new value is null, the earlier one
                                            // is copied. If both are present, they are parsed as
                                            // doubles and summed, so "2" and "3" become "5.0". A
                                            // non-numeric value throws NumberFormatException out
                                            // of parseData.
                                            if (duplicateItem.getEmployeeGross() != null) {
                                                if (serviceDetailPage1MinorCategoryItem.getEmployeeGross() == null) {
                                                    serviceDetailPage1MinorCategoryItem.setEmployeeGross(duplicateItem.getEmployeeGross());
                                                } else {
                                                    double employeeGross = Double.parseDouble(duplicateItem.getEmployeeGross()) + Double.parseDouble(serviceDetailPage1MinorCategoryItem.getEmployeeGross());
                                                    serviceDetailPage1MinorCategoryItem.setEmployeeGross(employeeGross + "");
                                                }
                                            }

                                            if (duplicateItem.getEmployeeNet() != null) {
                                                if (serviceDetailPage1MinorCategoryItem.getEmployeeNet() == null) {
                                                    serviceDetailPage1MinorCategoryItem.setEmployeeNet(duplicateItem.getEmployeeNet());
                                                } else {
                                                    double employeeNet = Double.parseDouble(duplicateItem.getEmployeeNet()) + Double.parseDouble(serviceDetailPage1MinorCategoryItem.getEmployeeNet());
                                                    serviceDetailPage1MinorCategoryItem.setEmployeeNet(employeeNet + "");
                                                }
                                            }

                                            if (duplicateItem.getEmployeeQuantity() != null) {
                                                if (serviceDetailPage1MinorCategoryItem.getEmployeeQuantity() == null) {
                                                    serviceDetailPage1MinorCategoryItem.setEmployeeQuantity(duplicateItem.getEmployeeQuantity());
                                                } else {
                                                    double employeeQuantity = Double.parseDouble(duplicateItem.getEmployeeQuantity()) + Double.parseDouble(serviceDetailPage1MinorCategoryItem.getEmployeeQuantity());
                                                    serviceDetailPage1MinorCategoryItem.setEmployeeQuantity(employeeQuantity + "");
                                                }
                                            }


                                            if (duplicateItem.getEmployeeChecks() != null) {
                                                if (serviceDetailPage1MinorCategoryItem.getEmployeeChecks() == null) {
                                                    serviceDetailPage1MinorCategoryItem.setEmployeeChecks(duplicateItem.getEmployeeChecks());
                                                } else {
                                                    double employeeChecks = Double.parseDouble(duplicateItem.getEmployeeChecks()) + Double.parseDouble(serviceDetailPage1MinorCategoryItem.getEmployeeChecks());
                                                    serviceDetailPage1MinorCategoryItem.setEmployeeChecks(employeeChecks + "");
                                                }
                                            }

                                            if (duplicateItem.getEmployeeCovers() != null) {
                                                if (serviceDetailPage1MinorCategoryItem.getEmployeeCovers() == null) {
                                                    serviceDetailPage1MinorCategoryItem.setEmployeeCovers(duplicateItem.getEmployeeCovers());
                                                } else {
                                                    double employeeCovers = Double.parseDouble(duplicateItem.getEmployeeCovers()) + Double.parseDouble(serviceDetailPage1MinorCategoryItem.getEmployeeCovers());
                                                    serviceDetailPage1MinorCategoryItem.setEmployeeCovers(employeeCovers + "");
                                                }
                                            }

                                            if (duplicateItem.getPeerGross() != null) {
                                                if (serviceDetailPage1MinorCategoryItem.getPeerGross() == null) {
                                                    serviceDetailPage1MinorCategoryItem.setPeerGross(duplicateItem.getPeerGross());
                                                } else {
                                                    double peerGross = Double.parseDouble(duplicateItem.getPeerGross()) + Double.parseDouble(serviceDetailPage1MinorCategoryItem.getPeerGross());
                                                    serviceDetailPage1MinorCategoryItem.setPeerGross(peerGross + "");
                                                }
                                            }

                                            if (duplicateItem.getPeerNet() != null) {
                                                if (serviceDetailPage1MinorCategoryItem.getPeerNet() == null) {
                                                    serviceDetailPage1MinorCategoryItem.setPeerNet(duplicateItem.getPeerNet());
                                                } else {
                                                    double peerNet = Double.parseDouble(duplicateItem.getPeerNet()) + Double.parseDouble(serviceDetailPage1MinorCategoryItem.getPeerNet());
                                                    serviceDetailPage1MinorCategoryItem.setPeerNet(peerNet + "");
                                                }
                                            }

                                            if (duplicateItem.getPeerQuantity() != null) {
                                                if (serviceDetailPage1MinorCategoryItem.getPeerQuantity() == null) {
                                                    serviceDetailPage1MinorCategoryItem.setPeerQuantity(duplicateItem.getPeerQuantity());
                                                } else {
                                                    double peerQty = Double.parseDouble(duplicateItem.getPeerQuantity()) + Double.parseDouble(serviceDetailPage1MinorCategoryItem.getPeerQuantity());
                                                    serviceDetailPage1MinorCategoryItem.setPeerQuantity(peerQty + "");
                                                }
                                            }



                                            if (duplicateItem.getPeerChecks() != null) {
                                                if (serviceDetailPage1MinorCategoryItem.getPeerChecks() == null) {
                                                    serviceDetailPage1MinorCategoryItem.setPeerChecks(duplicateItem.getPeerChecks());
                                                } else {
                                                    double peerChecks = Double.parseDouble(duplicateItem.getPeerChecks()) + Double.parseDouble(serviceDetailPage1MinorCategoryItem.getPeerChecks());
                                                    serviceDetailPage1MinorCategoryItem.setPeerChecks(peerChecks + "");
                                                }
                                            }
                                           
                                            if (duplicateItem.getPeerCovers() != null) {
                                                if (serviceDetailPage1MinorCategoryItem.getPeerCovers() == null) {
                                                    serviceDetailPage1MinorCategoryItem.setPeerCovers(duplicateItem.getPeerCovers());
                                                } else {
                                                    double peerCovers = Double.parseDouble(duplicateItem.getPeerCovers()) + Double.parseDouble(serviceDetailPage1MinorCategoryItem.getPeerCovers());
                                                    serviceDetailPage1MinorCategoryItem.setPeerCovers(peerCovers + "");
                                                }
                                            }
                                            // The merged item replaces the earlier one in its
                                            // slot, so the list keeps one entry per description,
                                            // and that entry carries the meal period and revenue
                                            // center of the latest row.
                                            serviceDetailPage1CategoryItem.getMinorCategoryItemList().set(occurrenceIndex, serviceDetailPage1MinorCategoryItem);
                                        } else {
                                            // Records the slot this row is about to take, so the
                                            // first row with a description fixes where that
                                            // description sits in the list.
                                            occurrenceMap.put(serviceDetailPage1MinorCategoryItem.getMinorCategoryDescription(), index - similarCategoryCount);
                                            serviceDetailPage1MinorCategoryItem.setEmployeeGross(parseField(jsonObjectSubCategory, "eG"));
                                            serviceDetailPage1MinorCategoryItem.setEmployeeNet(parseField(jsonObjectSubCategory, "eN"));
                                            serviceDetailPage1MinorCategoryItem.setEmployeeQuantity(parseField(jsonObjectSubCategory, "eQ"));
                                            serviceDetailPage1MinorCategoryItem.setEmployeeChecks(parseField(jsonObjectSubCategory, "eChecks"));
                                            serviceDetailPage1MinorCategoryItem.setEmployeeCovers(parseField(jsonObjectSubCategory, "eCvrs"));
                                            serviceDetailPage1MinorCategoryItem.setPeerGross(parseField(jsonObjectSubCategory, "pG"));
                                            serviceDetailPage1MinorCategoryItem.setPeerNet(parseField(jsonObjectSubCategory, "pN"));
                                            serviceDetailPage1MinorCategoryItem.setPeerQuantity(parseField(jsonObjectSubCategory, "pQ"));
                                            serviceDetailPage1MinorCategoryItem.setPeerChecks(parseField(jsonObjectSubCategory, "pChecks"));
                                            serviceDetailPage1MinorCategoryItem.setPeerCovers(parseField(jsonObjectSubCategory, "pCvrs"));
                                            serviceDetailPage1CategoryItem.getMinorCategoryItemList().add(serviceDetailPage1MinorCategoryItem);
                                        }
                                        // index counts every parsed row, merged or not, which is
                                        // why the merged count is subtracted when a slot is
                                        // assigned.
                                        index++;
                                    }
                                }
                            }
                            serviceDetailPage1DataItem.getCategoryItemList().add(serviceDetailPage1CategoryItem);
                        }
                    }
                    serviceDetailPage1DataItemList.add(serviceDetailPage1DataItem);
                }
            }
            ServiceDetailActivity.serviceDetailPage1.setServiceDetailPage1DataItemList(serviceDetailPage1DataItemList);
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
            // JsonObject.get returns null for an absent tag, so the call throws and the exception
            // is swallowed. getAsString also throws on a JSON null, an object, or an array without
            // exactly one element. Numbers come back in their text form.
            tagValue = jsonObject.get(tag).getAsString();
        } catch (Exception e) {
            //in case of not found exception
        }
        return tagValue;
    }
}
