/*
 * Fetches item sales rows for a fragment's minor bar graphs and publishes them through the shared
 * AveroApplication.itemSales field. getItemSalesClient puts the views into a loading state and
 * posts a JSON body built by prepareRequestBody. Its Ion callback then switches the progress,
 * error and main containers according to the outcome. On success parseItemSales turns the reply's
 * data array into ItemSalesItem objects, reading every value through parseField, and the
 * NetworkCallback is then told whether any rows arrived. Every finished reply except a network
 * failure or an ended session replaces AveroApplication.itemSales, so callers should read it only
 * after operationCompleted fires.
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
import com.dralatix.averoandroid.models.ItemSales;
import com.dralatix.averoandroid.models.ItemSalesItem;
import com.dralatix.averoandroid.ui.items.ItemsMinorDetailFragment;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * handles the API call to receive item sales data
 * for the minor bar graphs
 */

public class ItemSalesClient {

    /**
     * Request timeout in milliseconds as Ion's setTimeout takes it, so 300000 allows five minutes
     * before the request fails with an exception.
     */
    static final int CUSTOM_TIMEOUT = 300000;

    /**
     * Starts the request and returns at once; all later view changes happen in the callback. The
     * views and the callback are held by the request until it completes, while parameters is read
     * only here, when the body is built before sending.
     */
    public static void getItemSalesClient(final ItemsMinorDetailFragment itemsBarGraphFragment, final LinearLayout errorContainer, final LinearLayout mainContainer,
                                          final ProgressBar progressBar, Map<String, String> parameters, final NetworkCallback callback) {
        // Loading state first: only the spinner is visible while the request runs.
        progressBar.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);
        mainContainer.setVisibility(View.GONE);

        // Ion is bound to the fragment's activity, the token header carries the session from
        // AveroApplication.user, and prepareRequestBody runs before the request goes out.
        Ion.with(itemsBarGraphFragment.getActivity())
                .load(AveroApplication.averoUrls.ITEM_SALES_URL)
                .setTimeout(CUSTOM_TIMEOUT)
                .setHeader("token", AveroApplication.user.getToken())
                .setJsonObjectBody(prepareRequestBody(parameters))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Transport failure, such as a timeout: the generic network error is shown
                        // and the callback is not called. Each view change checks isAdded because
                        // the fragment may be detached before the reply arrives.
                        if (e != null) {
                            if (itemsBarGraphFragment.isAdded()) {
                                progressBar.setVisibility(View.GONE);
                                errorContainer.setVisibility(View.VISIBLE);
                                mainContainer.setVisibility(View.GONE);
                                TextView errorMessage = errorContainer.findViewById(R.id.tv_error);
                                errorMessage.setText(itemsBarGraphFragment.getString(R.string.network_error));
                            }
                            return;
                        }

                        JsonObject jsonObject = result;
                        // The server signals failure with a response of Error, in any letter case,
                        // and puts the reason in result. Both keys are read as strings, so every
                        // reply is expected to carry them.
                        if (jsonObject.get("response").getAsString().equalsIgnoreCase("Error")) {
                            // An ended session sends the user to LoginActivity. NEW_TASK together
                            // with CLEAR_TASK drops the back stack so Back cannot return to this
                            // screen, and no callback follows on this path.
                            if (jsonObject.get("result").getAsString().equalsIgnoreCase("Session Terminated")) {
                                if (itemsBarGraphFragment.isAdded()) {
                                    Toast.makeText(itemsBarGraphFragment.getActivity(), itemsBarGraphFragment.getString(R.string.session_terminated_message), Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(itemsBarGraphFragment.getActivity(), LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    itemsBarGraphFragment.startActivity(intent);
                                    itemsBarGraphFragment.getActivity().finish();
                                }

                            } else if (jsonObject.get("result").getAsString().equalsIgnoreCase("NO DATA")) {
                                // NO DATA is treated as an empty result rather than an error. The
                                // shared model is reset so the graphs do not keep the previous
                                // query's rows, and the callback reports false.
                                AveroApplication.itemSales = new ItemSales();

                                if (itemsBarGraphFragment.isAdded()) {
                                    progressBar.setVisibility(View.GONE);
                                    errorContainer.setVisibility(View.GONE);
                                    mainContainer.setVisibility(View.VISIBLE);

                                    // Unlike the success path, this callback fires only while the
                                    // fragment is attached.
                                    callback.operationCompleted(ItemSalesClient.class.getName(), false);
                                }
                            } else {
                                // Any other server message also clears the shared model, then is
                                // shown as given with a trailing period.
                                AveroApplication.itemSales = new ItemSales();

                                if (itemsBarGraphFragment.isAdded()) {
                                    progressBar.setVisibility(View.GONE);
                                    errorContainer.setVisibility(View.VISIBLE);
                                    mainContainer.setVisibility(View.GONE);

                                    // tv_error is looked up in the whole activity here, whereas
                                    // the network-error branch searches inside errorContainer.
                                    TextView errorText = itemsBarGraphFragment.getActivity().findViewById(R.id.tv_error);
                                    errorText.setText(jsonObject.get("result").getAsString().concat("."));
                                }
                            }

                            return;
                        }

                        //DATA RETURNED OK
                        parseItemSales(jsonObject);
                        // parseItemSales has already replaced AveroApplication.itemSales at this
                        // point, so the size check below reads the new rows.
                        if (itemsBarGraphFragment.isAdded()) {
                            progressBar.setVisibility(View.GONE);
                            errorContainer.setVisibility(View.GONE);
                            mainContainer.setVisibility(View.VISIBLE);
                        }

                        // Runs even if the fragment is detached. True means at least one row was
                        // parsed; false means the data array was missing or empty.
                        if (AveroApplication.itemSales.getItemSalesItemList().size() > 0) {
                            callback.operationCompleted(ItemSalesClient.class.getName(), true);
                        } else {
                            callback.operationCompleted(ItemSalesClient.class.getName(), false);
                        }

                    }
                });
    }

    /**
     * constructs the request body for the API call
     *
     * @param parameters
     */
    private static JsonObject prepareRequestBody(Map<String, String> parameters) {
        // Every key is always written; a key absent from parameters is added as a JSON null value.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("businessId", parameters.get("businessId"));
        jsonObject.addProperty("startDate", parameters.get("startDate"));
        jsonObject.addProperty("endDate", parameters.get("endDate"));
        jsonObject.addProperty("dateRangeTypeNum", parameters.get("dateRangeTypeNum"));
        jsonObject.addProperty("majorCatId", parameters.get("majorCatId"));
        jsonObject.addProperty("minorCatId", parameters.get("minorCatId"));
        jsonObject.addProperty("rvcNum", parameters.get("rvcNum"));
        jsonObject.addProperty("mpNum", parameters.get("mpNum"));

        // turn quoted array strings back into real json arrays
        String jsonString = jsonObject.toString();
        // Values are added as strings, so a list passed as the text [1,2] first serializes as
        // "[1,2]" with quotes. Removing the quote before [ and the one after ] gives
        // "rvcNum":[1,2]. The replacement runs over the whole body, so it affects any value that
        // starts with [ or ends with ].
        jsonString = jsonString.replace("\"[", "[");
        jsonString = jsonString.replace("]\"", "]");
        // Reparsing turns the edited text back into a tree; the top level is still an object, so
        // the cast holds.
        JsonElement jsonElement = new JsonParser().parse(jsonString);
        jsonObject = (JsonObject) jsonElement;
        return jsonObject;
    }

    /**
     * parsing json data to object data model for bar graph organization
     *
     * @param jsonObject
     */
    private static void parseItemSales(JsonObject jsonObject) {
        // Rows are added straight into the list the new ItemSales owns, and the shared field
        // points to it only after every row has been read.
        ItemSales itemSales = new ItemSales();

        List<ItemSalesItem> itemSalesItemList = itemSales.getItemSalesItemList();

        JsonArray salesJsonArray = jsonObject.getAsJsonArray("data");
        JsonElement jsonElement;

        // A reply without a data array leaves the list empty, which the caller reports as false.
        // Each element must be a JSON object, since getAsJsonObject throws otherwise.
        if (salesJsonArray != null) {
            for (Iterator<JsonElement> iterator = salesJsonArray.iterator(); iterator.hasNext(); ) {
                jsonElement = iterator.next();
                JsonObject salesJsonObject = jsonElement.getAsJsonObject();

                ItemSalesItem itemSalesItem = new ItemSalesItem();

                if (salesJsonObject != null) {
                    // Each field is copied as a string; a missing or unreadable field becomes null
                    // instead of failing the row.
                    itemSalesItem.setChecks(parseField(salesJsonObject, "checks"));
                    itemSalesItem.setCovers(parseField(salesJsonObject, "covers"));
                    itemSalesItem.setDate(parseField(salesJsonObject, "date"));
                    itemSalesItem.setDescription(parseField(salesJsonObject, "desc"));
                    itemSalesItem.setGross(parseField(salesJsonObject, "gross"));
                    itemSalesItem.setItemNum(parseField(salesJsonObject, "itemNum"));
                    itemSalesItem.setMajorCategoryId(parseField(salesJsonObject, "majCatId"));
                    itemSalesItem.setMinorCategoryId(parseField(salesJsonObject, "minCatId"));
                    itemSalesItem.setPromos(parseField(salesJsonObject, "promos"));
                    itemSalesItem.setQuantity(parseField(salesJsonObject, "qty"));
                    itemSalesItem.setItemcost(parseField(salesJsonObject, "itemcost"));

                    itemSalesItemList.add(itemSalesItem);
                }
            }
        }

        itemSales.setItemSalesItemList(itemSalesItemList);

        AveroApplication.itemSales = itemSales;
    }

    /**
     * Returns the field as a string, or null when the key is absent (get returns null) or its
     * value, such as JSON null or an object, has no string form.
     */
    private static String parseField(JsonObject jsonObject, String fieldName) {
        try {
            return jsonObject.get(fieldName).getAsString();
        } catch (Exception e) {
            return null;
        }
    }

}
