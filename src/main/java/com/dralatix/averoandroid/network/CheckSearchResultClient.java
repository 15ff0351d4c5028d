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
import com.dralatix.averoandroid.models.CheckSearchResult;
import com.dralatix.averoandroid.models.CheckSearchResultItem;
import com.dralatix.averoandroid.ui.checksearch.CheckSearchActivity;
import com.dralatix.averoandroid.ui.checksearch.CheckSearchDetailNewActivity;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Static helper for the historical check search: the checks of one business day that match the
 * search fields. It mirrors TodayCheckClient, which searches today's checks in real time.
 */
public class CheckSearchResultClient {

    /**
     * Five minutes: 5 * 60 * 1000 = 300000 ms, passed to Ion as the request timeout.
     */
    static final int CUSTOM_TIMEOUT = 5 * 60 * 1000;/* milliseconds */
    /**
     * Shared by every call and cleared when that call's request completes. Each callback uses
     * the activity passed to its own call, not this field.
     */
    private static Activity launchActivity;

    /**
     * Loads the matching checks into AveroApplication.checkSearchResult. The context must be a
     * CheckSearchActivity when fromOtherActivity is true and a CheckSearchDetailNewActivity (the
     * host of CheckSearchDetailCommonFragment) otherwise, or the cast throws ClassCastException.
     * The layouts are left to the caller on success; the callback always gets this client's class
     * name.
     */
    public static void getCheckSearchResult(final Activity context, final LinearLayout errorlayout,
                                            final LinearLayout mainlayout, final ProgressBar progressBar,
                                            Map<String, String> requestParams,
                                            final NetworkCallback networkCallback, final boolean fromOtherActivity) {

        if (fromOtherActivity) {
            launchActivity = (CheckSearchActivity) context;

        } else {
            launchActivity = (CheckSearchDetailNewActivity) context;
        }
        // Only the progress bar is visible while the request runs.
        progressBar.setVisibility(View.VISIBLE);
        errorlayout.setVisibility(View.GONE);
        mainlayout.setVisibility(View.GONE);

        String url = prepareRequestString(requestParams);

        Ion.with(launchActivity)
                .load(url).setTimeout(CheckSearchResultClient.CUSTOM_TIMEOUT)
                .setHeader("Content-Type", "application/json")
                .setHeader("token", AveroApplication.user.getToken())
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (launchActivity == context) {
                    launchActivity = null;
                }
                // Transport failure or timeout: the error layout gets the generic network message,
                // and the callback is not invoked.
                if (e != null) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    errorlayout.setVisibility(View.VISIBLE);
                    mainlayout.setVisibility(View.GONE);
                    final TextView tv_error = (TextView) context.findViewById(R.id.tv_error);
                    tv_error.setText(context.getString(R.string.network_error));

                    return;
                }

                // The body must have a top-level "response" string. Any value other than "Error",
                // compared ignoring case, is treated as success.
                String response = result.get("response").getAsString();

                if (response.equalsIgnoreCase("Error")) {

                    String messageString = result.get("result").getAsString();

                    // An ended session clears the task and opens login, so Back cannot return to
                    // this screen. No callback is made.
                    if (messageString.equalsIgnoreCase("Session Terminated")) {
                        Toast.makeText(context, context.getString(R.string.session_terminated_message), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                        context.finish();

                    } else if (messageString.equalsIgnoreCase("NO DATA")) {
                        // No check matched: the shared result is emptied and the callback gets
                        // false.
                        AveroApplication.checkSearchResult = new CheckSearchResult();
                        progressBar.setVisibility(View.GONE);
                        errorlayout.setVisibility(View.GONE);
                        mainlayout.setVisibility(View.VISIBLE);
                        networkCallback.operationCompleted(CheckSearchResultClient.class.getName(), false);
                        return;


                    } else {
                        // Any other server message is shown with a trailing period, e.g. "Invalid
                        // user" becomes "Invalid user.".
                        AveroApplication.checkSearchResult = new CheckSearchResult();
                        progressBar.setVisibility(View.GONE);
                        errorlayout.setVisibility(View.VISIBLE);
                        mainlayout.setVisibility(View.GONE);
                        final TextView errorTxtView = context.findViewById(R.id.tv_error);

                        errorTxtView.setText(messageString.concat("."));

                    }
                    return;
                }

                parseData(result);
                networkCallback.operationCompleted(CheckSearchResultClient.class.getName(), true);
                return;

            }
        });
    }

    /**
     * "businessId" is sent as businessNum and "uId" as userId, then anchorDate. Every key that
     * starts with "&" already carries its framing ("&checkDesc=", "&employeeId=", ...) and is
     * appended with its value right after it, in the map's order. For example,
     * base?businessNum=101&userId=jdoe&anchorDate=20240312&checkDesc=1042&tableDesc=. Values of
     * the "&" keys are URL-encoded as UTF-8, and a missing value appends the text "null".
     */
    private static String prepareRequestString(Map<String, String> requestParams) {
        StringBuilder stringBuilder = new StringBuilder(AveroApplication.averoUrls.CHECK_SEARCH_RESULT_URL);

        stringBuilder.append("?businessNum=")
                .append(requestParams.get("businessId"));

        stringBuilder.append("&userId=")
                .append(requestParams.get("uId"));

        stringBuilder.append("&anchorDate=")
                .append(requestParams.get("anchorDate"));

        for (Map.Entry<String, String> entry : requestParams.entrySet()) {
            if (entry.getKey().startsWith("&")) {
                stringBuilder.append(entry.getKey())
                        .append(encodeValue(entry.getValue()));
            }
        }
        Log.d("stringBuilder", "stringBuilder" + stringBuilder);
        return stringBuilder.toString();
    }

    /**
     * Replaces AveroApplication.checkSearchResult with the checks of the "data" array, one
     * CheckSearchResultItem per object. The server's snake_case keys are mapped onto the item; a
     * key that fills two fields (meal_period_desc, xfer_amt, business_day) sets both.
     */
    private static void parseData(JsonObject jsonObject) {
        CheckSearchResult checkSearchResult = new CheckSearchResult();
        List<CheckSearchResultItem> checkSearchResultItemList = checkSearchResult.getCheckSearchResultItemList();

        // With no "data" key the list stays empty. A non-array value throws.
        JsonArray checksJsonArray = jsonObject.getAsJsonArray("data");

        if (checksJsonArray != null) {
            for (JsonElement jsonElement : checksJsonArray) {
                JsonObject checkJsonObject = jsonElement.getAsJsonObject();
                CheckSearchResultItem item = new CheckSearchResultItem();

                item.setCheckNum(parseField(checkJsonObject, "check_num"));
                item.setCheckDesc(parseField(checkJsonObject, "check_desc"));
                item.setEmployeeName(parseField(checkJsonObject, "emp_name"));
                item.setEmployeeClassDesc(parseField(checkJsonObject, "emp_class_desc"));
                item.setMealPeriodDesc(parseField(checkJsonObject, "meal_period_desc"));
                item.setMeal_period_desc(parseField(checkJsonObject, "meal_period_desc"));
                item.setRevenueCenterDesc(parseField(checkJsonObject, "rvc_desc"));
                item.setTableDesc(parseField(checkJsonObject, "table_desc"));
                item.setCoverCount(parseField(checkJsonObject, "cvrs"));
                item.setOpenTime(parseField(checkJsonObject, "chk_open"));
                item.setCloseTime(parseField(checkJsonObject, "chk_close"));
                item.setTurntime(parseField(checkJsonObject, "turn_time"));
                item.setPaymentMethodDesc(parseField(checkJsonObject, "payment_method_desc"));
                item.setOrderAmount(parseField(checkJsonObject, "gross_amt"));
                item.setBusinessDay(parseField(checkJsonObject, "business_day"));
                item.setBusinessDate(parseField(checkJsonObject, "business_day"));
                // The amounts below are compared with "N/A" by the detail screens, so the server
                // sends that text rather than leaving a key out.
                item.setTipAmount(parseField(checkJsonObject, "tip_amt"));
                item.setTaxAmount(parseField(checkJsonObject, "tax_amt"));
                item.setServiceAmount(parseField(checkJsonObject, "service_amt"));
                item.setTransferAmount(parseField(checkJsonObject, "xfer_amt"));
                item.setXfer_amt(parseField(checkJsonObject, "xfer_amt"));
                item.setPayment_amt(parseField(checkJsonObject, "payment_amt"));
                item.setPromo_amt(parseField(checkJsonObject, "promo_amt"));
                item.setVoid_Amt(parseField(checkJsonObject, "void_amt"));
                item.setCashier_name(parseField(checkJsonObject, "cashier_name"));
                item.setOrder_type_desc(parseField(checkJsonObject, "order_type_desc"));
                item.setRef_info_desc(parseField(checkJsonObject, "ref_info_desc"));
                item.setReference_number(parseField(checkJsonObject, "reference_number"));

                checkSearchResultItemList.add(item);
            }
        }

        AveroApplication.checkSearchResult = checkSearchResult;
    }

    /**
     * Gives null for an absent, JSON-null or non-primitive field rather than failing the whole
     * check. Numbers are returned as text.
     */
    private static String parseField(JsonObject jsonObject, String fieldName) {
        try {
            return jsonObject.get(fieldName).getAsString();
        } catch (Exception e) {
            return null;
        }
    }

    private static String encodeValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

}
