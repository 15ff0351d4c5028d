/*
 * Fetches the per-item breakdown shown in the item sales popup and stores it in the shared
 * AveroApplication.itemSalesPopup field. getItemSalesPopupClient puts the views into a loading
 * state and posts a body from prepareRequestBody to the popup endpoint. Its callback handles one
 * of four outcomes: network failure, ended session, empty result or parsed rows.
 * parseItemSalesPopup builds rows of description, employee name, quantity and sales through
 * parseField, and the NetworkCallback is then told whether any rows came back. The body carries
 * the same filters as the bar graph request, plus itemNum.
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
import com.dralatix.averoandroid.models.ItemSalesPopup;
import com.dralatix.averoandroid.models.ItemSalesPopupItem;
import com.dralatix.averoandroid.ui.items.ItemSalesPopupFragment;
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
 * for the item sales popup
 */

public class ItemSalesPopupClient {

    /**
     * Timeout in milliseconds, five minutes, passed to Ion's setTimeout.
     */
    static final int CUSTOM_TIMEOUT = 300000;

    /**
     * Returns immediately and leaves all later view changes to the Ion callback. Every branch that
     * touches the views checks isAdded first; the success-path callback call is the exception.
     */
    public static void getItemSalesPopupClient(final ItemSalesPopupFragment itemSalesPopupFragment, final LinearLayout errorContainer, final LinearLayout mainContainer,
                                               final ProgressBar progressBar, Map<String, String> parameters, final NetworkCallback callback) {
        progressBar.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);
        mainContainer.setVisibility(View.GONE);

        // The session token from AveroApplication.user goes in the token header, and
        // prepareRequestBody runs here, before the request is sent.
        Ion.with(itemSalesPopupFragment.getActivity())
                .load(AveroApplication.averoUrls.ITEM_SALES_POPUP_URL)
                .setTimeout(CUSTOM_TIMEOUT)
                .setHeader("token", AveroApplication.user.getToken())
                .setJsonObjectBody(prepareRequestBody(parameters))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // A non-null exception, such as a timeout, means there is no usable reply.
                        // Only the generic network error text is shown, and the callback is not
                        // called.
                        if (e != null) {
                            if (itemSalesPopupFragment.isAdded()) {
                                progressBar.setVisibility(View.GONE);
                                errorContainer.setVisibility(View.VISIBLE);
                                mainContainer.setVisibility(View.GONE);
                                TextView errorMessage = errorContainer.findViewById(R.id.tv_error);
                                errorMessage.setText(itemSalesPopupFragment.getString(R.string.network_error));
                            }
                            return;
                        }

                        JsonObject jsonObject = result;
                        // Server-side failures come back as a normal reply with response set to
                        // Error in any letter case; the reason is in result.
                        if (jsonObject.get("response").getAsString().equalsIgnoreCase("Error")) {
                            // The login screen replaces the whole task so Back cannot return here,
                            // and no callback follows.
                            if (jsonObject.get("result").getAsString().equalsIgnoreCase("Session Terminated")) {
                                if (itemSalesPopupFragment.isAdded()) {
                                    Toast.makeText(itemSalesPopupFragment.getActivity(), itemSalesPopupFragment.getString(R.string.session_terminated_message), Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(itemSalesPopupFragment.getActivity(), LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    itemSalesPopupFragment.startActivity(intent);
                                    itemSalesPopupFragment.getActivity().finish();
                                }

                            } else if (jsonObject.get("result").getAsString().equalsIgnoreCase("NO DATA")) {
                                // An empty result clears any earlier popup rows so stale data is
                                // not shown, and reports false through the callback while the
                                // fragment is attached.
                                AveroApplication.itemSalesPopup = new ItemSalesPopup();

                                if (itemSalesPopupFragment.isAdded()) {
                                    progressBar.setVisibility(View.GONE);
                                    errorContainer.setVisibility(View.GONE);
                                    mainContainer.setVisibility(View.VISIBLE);

                                    callback.operationCompleted(ItemSalesPopupClient.class.getName(), false);
                                }
                            } else {
                                // Other messages reset the shared model and are displayed with a
                                // period appended.
                                AveroApplication.itemSalesPopup = new ItemSalesPopup();

                                if (itemSalesPopupFragment.isAdded()) {
                                    progressBar.setVisibility(View.GONE);
                                    errorContainer.setVisibility(View.VISIBLE);
                                    mainContainer.setVisibility(View.GONE);

                                    // tv_error is found through the activity's view tree here, not
                                    // through errorContainer.
                                    TextView errorText = itemSalesPopupFragment.getActivity().findViewById(R.id.tv_error);
                                    errorText.setText(jsonObject.get("result").getAsString().concat("."));
                                }
                            }

                            return;
                        }

                        //DATA RETURNED OK
                        parseItemSalesPopup(jsonObject);
                        // The parsed rows are already in AveroApplication.itemSalesPopup; the
                        // views are switched only if the fragment is still attached.
                        if (itemSalesPopupFragment.isAdded()) {
                            progressBar.setVisibility(View.GONE);
                            errorContainer.setVisibility(View.GONE);
                            mainContainer.setVisibility(View.VISIBLE);
                        }

                        // Fires whether or not the fragment is attached. False covers a missing or
                        // empty data array.
                        if (AveroApplication.itemSalesPopup.getItemSalesPopupItemList().size() > 0) {
                            callback.operationCompleted(ItemSalesPopupClient.class.getName(), true);
                        } else {
                            callback.operationCompleted(ItemSalesPopupClient.class.getName(), false);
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
        // Nine keys are always sent; any key missing from parameters is sent as JSON null.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("businessId", parameters.get("businessId"));
        jsonObject.addProperty("startDate", parameters.get("startDate"));
        jsonObject.addProperty("endDate", parameters.get("endDate"));
        jsonObject.addProperty("dateRangeTypeNum", parameters.get("dateRangeTypeNum"));
        jsonObject.addProperty("majorCatId", parameters.get("majorCatId"));
        jsonObject.addProperty("minorCatId", parameters.get("minorCatId"));
        // itemNum is the one key this body has beyond the bar graph request.
        jsonObject.addProperty("itemNum", parameters.get("itemNum"));
        jsonObject.addProperty("rvcNum", parameters.get("rvcNum"));
        jsonObject.addProperty("mpNum", parameters.get("mpNum"));

        // turn quoted array strings back into real json arrays
        String jsonString = jsonObject.toString();
        // A parameter given as the text [3,4] appears as "[3,4]" after serialization. Removing the
        // quote before [ and the one after ] turns it into the array [3,4]. The replacement
        // applies to any value in the body that starts with [ or ends with ].
        jsonString = jsonString.replace("\"[", "[");
        jsonString = jsonString.replace("]\"", "]");
        JsonElement jsonElement = new JsonParser().parse(jsonString);
        jsonObject = (JsonObject) jsonElement;

        // Logs the final body at debug level, including any identifiers it holds.
        Log.d("ItemSalesPopupClient", "prepareRequestBody-> " + jsonObject);
        return jsonObject;
    }

    /**
     * parsing json data to object data model for the item sales popup
     *
     * @param jsonObject
     */
    private static void parseItemSalesPopup(JsonObject jsonObject) {
        // Rows go straight into the new model's own list, and the shared field is swapped in only
        // once the loop is done.
        ItemSalesPopup itemSalesPopup = new ItemSalesPopup();

        List<ItemSalesPopupItem> itemSalesPopupItemList = itemSalesPopup.getItemSalesPopupItemList();

        JsonArray salesPopupJsonArray = jsonObject.getAsJsonArray("data");
        JsonElement jsonElement;

        // A missing data array leaves the list empty. Non-object elements make getAsJsonObject
        // throw.
        if (salesPopupJsonArray != null) {
            for (Iterator<JsonElement> iterator = salesPopupJsonArray.iterator(); iterator.hasNext(); ) {
                jsonElement = iterator.next();
                JsonObject salesPopupJsonObject = jsonElement.getAsJsonObject();

                ItemSalesPopupItem itemSalesPopupItem = new ItemSalesPopupItem();

                if (salesPopupJsonObject != null) {
                    // Four fields per row, each a string, or null when the field is absent or
                    // unreadable.
                    itemSalesPopupItem.setDescription(parseField(salesPopupJsonObject, "desc"));
                    itemSalesPopupItem.setEmployeeName(parseField(salesPopupJsonObject, "empName"));
                    itemSalesPopupItem.setQuantity(parseField(salesPopupJsonObject, "qty"));
                    itemSalesPopupItem.setSales(parseField(salesPopupJsonObject, "sales"));

                    itemSalesPopupItemList.add(itemSalesPopupItem);
                }
            }
        }

        // Stores the same list back; the rows were already added to it.
        itemSalesPopup.setItemSalesPopupItemList(itemSalesPopupItemList);

        AveroApplication.itemSalesPopup = itemSalesPopup;
    }

    /**
     * get yields null for an absent key, and getAsString throws for JSON null, objects and arrays
     * not of one element. Both cases are caught and become null.
     */
    private static String parseField(JsonObject jsonObject, String fieldName) {
        try {
            return jsonObject.get(fieldName).getAsString();
        } catch (Exception e) {
            return null;
        }
    }

}
