/*
 * Loads the logbook for a business and anchor date, either for a chosen template or with an empty
 * templateId, and publishes it as AveroApplication.logbook. Both request paths share one flow in
 * their Ion callbacks. checkNetworkErrors first sets the layouts and handles failures, then
 * parseData rebuilds the logbook from the reply, the result is cached when it has items, and the
 * callback gets false for no reply or an Error reply and true otherwise. parseData walks three
 * levels, items, their fields and each field's entries, and reads every scalar value through
 * parseJSONAsString.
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
import com.dralatix.averoandroid.models.Entry;
import com.dralatix.averoandroid.models.LogbookData;
import com.dralatix.averoandroid.models.LogbookDataCacheItem;
import com.dralatix.averoandroid.models.LogbookDataItem;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.List;
import java.util.Map;

public class LogbookGetClient {
    /**
     * tvMessage must not be null here. The spinner is shown and both layouts are hidden before
     * either request starts.
     */
    public static void getLogbookData(final Activity activity, final LinearLayout errorLayout, final LinearLayout dataLayout, final ProgressBar progressBar, final TextView tvMessage, Map<String, String> requestData, final NetworkCallback callback) {
        tvMessage.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        dataLayout.setVisibility(View.GONE);
        // request the selected template's data when a template id is given
        if (requestData.containsKey("templateId")) {
            getDataForTemplate(activity, errorLayout, dataLayout, progressBar, requestData, callback);
        } else {
            // Without a templateId, the same endpoint is called with templateId left empty.
            getDefaultData(activity, errorLayout, dataLayout, progressBar, requestData, callback);
        }


    }

    /**
     * Expects businessId, anchorDate and templateId in requestData, and a logged-in user for the
     * token header.
     */
    private static void getDataForTemplate(final Activity activity, final LinearLayout errorLayout, final LinearLayout dataLayout, final ProgressBar progressBar, Map<String, String> requestData, final NetworkCallback callback) {

        Ion.with(activity)
                .load(AveroUrls.LOGBOOK_GET + "?businessId=" + requestData.get("businessId") + "&anchorDate=" + requestData.get("anchorDate") + "&templateId=" + requestData.get("templateId"))
                .setHeader("token", AveroApplication.user.getToken())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject jsonObject) {
                        // Runs before parsing, so session end, NO DATA and server messages are
                        // handled and the layouts are set before the body is parsed.
                        checkNetworkErrors(e, jsonObject, activity, progressBar, errorLayout, dataLayout);
                        // No body, as after a network failure, leaves nothing to parse. The error
                        // layout is already showing, and false is reported.
                        if (jsonObject == null) {
                            callback.operationCompleted(LogbookGetClient.class.getName(), false);
                            return;
                        }
                        // parseData also runs on Error replies. A reply with no data array
                        // replaces the empty logbook set by checkNetworkErrors with another empty
                        // one, so the layouts stay as checkNetworkErrors left them.
                        parseData(jsonObject);
                        AveroApplication.logbook.setUpdateLogbookViaApi(false);
                        // Only a logbook with items is cached, and the first item's id is stored
                        // with the anchor date and business id. For example, a first item with id
                        // 7 gives the entry (anchorDate, businessId, 7, logbook).
                        if (AveroApplication.logbook.getLogbookDataItems().size() > 0) {
                            AveroApplication.logbookCache.add(new LogbookDataCacheItem(requestData.get("anchorDate"), requestData.get("businessId"), AveroApplication.logbook.getLogbookDataItems().get(0).getId(), AveroApplication.logbook));
                        }
                        // Shows the data only for a reply that is not Error. For NO DATA,
                        // checkNetworkErrors has already made the data layout visible.
                        if (e == null && !jsonObject.get("response").getAsString().equalsIgnoreCase("Error")) {
                            progressBar.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                            dataLayout.setVisibility(View.VISIBLE);
                        }
                        // Error replies, including NO DATA and session end, report false, and any
                        // other reply reports true.
                        if (jsonObject != null && jsonObject.get("response").getAsString().equalsIgnoreCase("Error")) {
                            callback.operationCompleted(LogbookGetClient.class.getName(), false);
                        } else {
                            callback.operationCompleted(LogbookGetClient.class.getName(), true);
                        }
                    }
                });
    }

    /**
     * Follows the same flow as getDataForTemplate, but the query always ends in an empty
     * templateId, so no template is named.
     */
    private static void getDefaultData(final Activity activity, final LinearLayout errorLayout, final LinearLayout dataLayout, final ProgressBar progressBar, Map<String, String> requestData, final NetworkCallback callback) {
        Ion.with(activity)
                .load(AveroUrls.LOGBOOK_GET + "?businessId=" + requestData.get("businessId") + "&anchorDate=" + requestData.get("anchorDate") + "&templateId=")
                .setHeader("token", AveroApplication.user.getToken())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject jsonObject) {
                        // As in getDataForTemplate, this call sets the layouts before the body is
                        // parsed and cached.
                        checkNetworkErrors(e, jsonObject, activity, progressBar, errorLayout, dataLayout);
                        if (jsonObject == null) {
                            callback.operationCompleted(LogbookGetClient.class.getName(), false);
                            return;
                        }
                        parseData(jsonObject);
                        AveroApplication.logbook.setUpdateLogbookViaApi(false);
                        if (AveroApplication.logbook.getLogbookDataItems().size() > 0) {
                            AveroApplication.logbookCache.add(new LogbookDataCacheItem(requestData.get("anchorDate"), requestData.get("businessId"), AveroApplication.logbook.getLogbookDataItems().get(0).getId(), AveroApplication.logbook));
                        }
                        if (e == null && !jsonObject.get("response").getAsString().equalsIgnoreCase("Error")) {
                            progressBar.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                            dataLayout.setVisibility(View.VISIBLE);
                        }
                        // An Error reply reports false, and any other reply reports true.
                        if (jsonObject != null) {
                            if (jsonObject.get("response").getAsString().equalsIgnoreCase("Error")) {
                                callback.operationCompleted(LogbookGetClient.class.getName(), false);
                            } else {
                                callback.operationCompleted(LogbookGetClient.class.getName(), true);
                            }
                        } else {
                            callback.operationCompleted(LogbookGetClient.class.getName(), true);
                        }
                    }
                });
    }

    /**
     * Sets the layouts for a failed request or an Error reply, and leaves them unchanged for any
     * other reply. Comparisons here ignore case, so error or ERROR also count. With e null,
     * jsonObject must be non-null and carry a string response.
     */
    private static void checkNetworkErrors(Exception e, JsonObject jsonObject, final Activity activity, ProgressBar progressBar, LinearLayout errorLayout, LinearLayout dataLayout) {
        if (e != null) {
            progressBar.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
            TextView errorTV = activity.findViewById(R.id.tv_error);
            errorTV.setText(activity.getString(R.string.network_error));
        } else {
            if (jsonObject.get("response").getAsString().equalsIgnoreCase("Error")) {
                // Session end opens a fresh login task and finishes this activity. The logbook
                // stays as it was until the caller parses the reply.
                if (jsonObject.get("result").getAsString().equalsIgnoreCase("Session Terminated")) {
                    Toast.makeText(activity, activity.getString(R.string.session_terminated_message), Toast.LENGTH_LONG).show();
                    Intent loginIntent = new Intent(activity, LoginActivity.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(loginIntent);
                    activity.finish();
                } else if (jsonObject.get("result").getAsString().equalsIgnoreCase("NO DATA")) {
                    // NO DATA counts as an empty logbook, shown in the data layout rather than as
                    // an error.
                    AveroApplication.logbook = new LogbookData();
                    progressBar.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                    dataLayout.setVisibility(View.VISIBLE);
                } else {
                    // Any other Error result is shown with a period added, so a result Invalid
                    // business is displayed as Invalid business.
                    AveroApplication.logbook = new LogbookData();
                    progressBar.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    dataLayout.setVisibility(View.GONE);
                    TextView errorTV = activity.findViewById(R.id.tv_error);
                    errorTV.setText(jsonObject.get("result").getAsString() + ".");
                }
            }
        }
    }


    /**
     * Items are appended to the list the new LogbookData already owns and then set back. The
     * object replaces AveroApplication.logbook only at the end, so a null reply changes nothing
     * and a reply without data gives an empty logbook.
     */
    public static void parseData(JsonObject jsonObject) {
        if (jsonObject != null) {
            JsonArray dataArray = jsonObject.getAsJsonArray("data");
            LogbookData logbookData = new LogbookData();
            List<LogbookDataItem> logbookDataItems = logbookData.getLogbookDataItems();
            if (dataArray != null) {
                for (JsonElement dataElement : dataArray) {
                    JsonObject dataObject = dataElement.getAsJsonObject();
                    if (dataObject != null) {
                        LogbookDataItem logbookDataItem = new LogbookDataItem();
                        logbookDataItem.setId(parseJSONAsString(dataObject, "id"));
                        logbookDataItem.setName(parseJSONAsString(dataObject, "name"));
                        logbookDataItem.setOrder(parseJSONAsString(dataObject, "order"));
                        // Fields keep the order of the reply. The order value is stored as a
                        // string and is not used to sort here.
                        List<com.dralatix.averoandroid.models.Field> fields = logbookDataItem.getFields();
                        JsonArray fieldsArray = dataObject.getAsJsonArray("fields");
                        if (fieldsArray != null) {
                            for (JsonElement fieldElement : fieldsArray) {
                                JsonObject fieldObject = fieldElement.getAsJsonObject();
                                com.dralatix.averoandroid.models.Field field = parseLogbookField(fieldObject);
                                fields.add(field);
                            }
                        }
                        logbookDataItem.setFields(fields);
                        logbookDataItems.add(logbookDataItem);
                    }
                }
            }
            AveroApplication.logbook = logbookData;
        }
    }

    /**
     * Returns null for a null object, and otherwise a Field with its entries in reply order.
     */
    private static com.dralatix.averoandroid.models.Field parseLogbookField(JsonObject object) {
        if (object != null) {
            com.dralatix.averoandroid.models.Field field = new com.dralatix.averoandroid.models.Field();
            field.setId(parseJSONAsString(object, "id"));
            field.setName(parseJSONAsString(object, "name"));
            field.setSize(parseJSONAsString(object, "size"));
            field.setOrder(parseJSONAsString(object, "order"));
            field.setType(parseJSONAsString(object, "type"));
            List<Entry> entries = field.getEntries();
            JsonArray entriesArray = object.getAsJsonArray("entries");
            if (entriesArray != null) {
                for (JsonElement entryElement : entriesArray) {
                    JsonObject entryObject = entryElement.getAsJsonObject();
                    Entry entry = parseLogbookEntry(entryObject);
                    entries.add(entry);
                }
            }
            field.setEntries(entries);
            // A field is editable only when edit_flag_number, after trimming, equals 1, so " 1" is
            // editable and "0" or "true" is not. The key must be present, because a missing one
            // comes back as null.
            field.setEditable(parseJSONAsString(object, "edit_flag_number").trim().equals("1"));
            return field;
        }
        return null;
    }

    /**
     * Each key missing from the entry object leaves the matching entry value null.
     */
    private static Entry parseLogbookEntry(JsonObject object) {
        if (object != null) {
            Entry entry = new Entry();
            entry.setId(parseJSONAsString(object, "id"));
            entry.setUserId(parseJSONAsString(object, "uId"));
            entry.setUserName(parseJSONAsString(object, "uName"));
            entry.setText(parseJSONAsString(object, "text"));
            entry.setTime(parseJSONAsString(object, "time"));
            return entry;
        }
        return null;
    }

    /**
     * Returns null instead of throwing when the key is missing, holds JSON null or cannot be read
     * as a string, so callers must allow null values. Numbers come back in string form.
     */
    private static String parseJSONAsString(JsonObject jsonObject, String fieldName) {
        String value = null;
        try {
            value = jsonObject.get(fieldName).getAsString();
        } catch (Exception ignored) {
        }
        return value;
    }
}
