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
import com.dralatix.averoandroid.models.CheckSearchPopup;
import com.dralatix.averoandroid.models.CheckSearchPopupDType;
import com.dralatix.averoandroid.models.CheckSearchPopupItem;
import com.dralatix.averoandroid.models.CheckSearchPopupPayment;
import com.dralatix.averoandroid.models.CheckSearchPopupPromo;
import com.dralatix.averoandroid.models.CheckSearchPopupVoid;
import com.dralatix.averoandroid.ui.checksearch.CheckSearchDetailNewActivity;
import com.dralatix.averoandroid.ui.checksearch.CheckSearchResultActivity;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Static helper for the popup of one historical check: its items, payments, voids, promotions,
 * transfers, tips, taxes and service charges, kept in AveroApplication.checkSearchPopup.
 */
public class CheckSearchPopupClient {

    /**
     * The d_type values of the popup's detail lines, compared ignoring case. A line of any other
     * type is skipped. TodaysCheckPopupClient and the voids and promos check screens read the same
     * lines.
     */
    static final String D_TYPE_ITEM = "ITEM";
    static final String D_TYPE_PAYMENT = "PAYMENT";
    static final String D_TYPE_VOID = "VOID";
    static final String D_TYPE_PROMO = "PROMO";
    static final String D_TYPE_CHECK_PROMO = "CHECK_PROMO";
    static final String D_TYPE_TRANSFER = "TRANSFER";
    static final String D_TYPE_TIP = "TIP";
    static final String D_TYPE_TAX = "TAX";
    static final String D_TYPE_SERVICE_CHARGE = "SERVICE_CHARGE";

    /**
     * Five minutes: 5 * 60 * 1000 = 300000 ms, passed to Ion as the request timeout.
     */
    static final int CUSTOM_TIMEOUT = 5 * 60 * 1000;/* milliseconds */
    /**
     * Not read by the request callbacks; each call keeps the activity it was started from.
     */
    private static Activity launchActivity;

    /**
     * The context must be a CheckSearchResultActivity when fromOtherActivity is true and a
     * CheckSearchDetailNewActivity (the host of CheckSearchDetailCommonFragment) otherwise, or the
     * cast throws ClassCastException. On success the main layout is shown before the callback gets
     * true, since the callers go straight on to the detail screen.
     */
    public static void getCheckSearchPopup(final Activity context, final LinearLayout errorlayout,
                                           final LinearLayout mainlayout, final ProgressBar progressBar,
                                           Map<String, String> requestParams,
                                           final NetworkCallback networkCallback, final boolean fromOtherActivity) {

        final Activity requestActivity;
        if (fromOtherActivity) {
            requestActivity = (CheckSearchResultActivity) context;

        } else {
            requestActivity = (CheckSearchDetailNewActivity) context;
        }
        progressBar.setVisibility(View.VISIBLE);
        errorlayout.setVisibility(View.GONE);
        mainlayout.setVisibility(View.GONE);

        String url = prepareRequestString(requestParams);

        Ion.with(requestActivity)
                .load(url).setTimeout(CheckSearchPopupClient.CUSTOM_TIMEOUT)
                .setHeader("Content-Type", "application/json")
                .setHeader("token", AveroApplication.user.getToken())
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // Transport failure or timeout: the error layout gets the generic network message,
                // and the callback is not invoked.
                if (e != null) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    errorlayout.setVisibility(View.VISIBLE);
                    mainlayout.setVisibility(View.GONE);
                    final TextView tv_error = (TextView) requestActivity.findViewById(R.id.tv_error);
                    tv_error.setText(requestActivity.getString(R.string.network_error));

                    return;
                }

                String response = result.get("response").getAsString();

                if (response.equalsIgnoreCase("Error")) {

                    String messageString = result.get("result").getAsString();

                    if (messageString.equalsIgnoreCase("Session Terminated")) {
                        Toast.makeText(requestActivity, requestActivity.getString(R.string.session_terminated_message), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(requestActivity, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        requestActivity.startActivity(intent);
                        requestActivity.finish();

                    } else if (messageString.equalsIgnoreCase("NO DATA")) {
                        // The popup is emptied so an earlier check's lines are not shown, and the
                        // callback gets false.
                        AveroApplication.checkSearchPopup = new CheckSearchPopup();
                        progressBar.setVisibility(View.GONE);
                        errorlayout.setVisibility(View.GONE);
                        mainlayout.setVisibility(View.VISIBLE);
                        networkCallback.operationCompleted(CheckSearchPopupClient.class.getName(), false);
                        return;


                    } else {
                        AveroApplication.checkSearchPopup = new CheckSearchPopup();
                        progressBar.setVisibility(View.GONE);
                        errorlayout.setVisibility(View.VISIBLE);
                        mainlayout.setVisibility(View.GONE);
                        final TextView errorTxtView = requestActivity.findViewById(R.id.tv_error);

                        errorTxtView.setText(messageString.concat("."));

                    }
                    return;
                }

                parseData(result);
                progressBar.setVisibility(View.GONE);
                errorlayout.setVisibility(View.GONE);
                mainlayout.setVisibility(View.VISIBLE);
                networkCallback.operationCompleted(CheckSearchPopupClient.class.getName(), true);
                return;

            }
        });
    }

    /**
     * "businessId" is sent as businessNum and "uId" as userId, then anchorDate, then each key
     * that carries its own "&" framing ("&checkId=") with its value. For example,
     * base?businessNum=101&userId=jdoe&anchorDate=20240312&checkId=40021. Values are appended
     * as-is, and a missing value appends the text "null".
     */
    private static String prepareRequestString(Map<String, String> requestParams) {
        StringBuilder stringBuilder = new StringBuilder(AveroApplication.averoUrls.CHECK_SEARCH_POPUP_URL);

        stringBuilder.append("?businessNum=")
                .append(requestParams.get("businessId"));

        stringBuilder.append("&userId=")
                .append(requestParams.get("uId"));

        stringBuilder.append("&anchorDate=")
                .append(requestParams.get("anchorDate"));

        for (Map.Entry<String, String> entry : requestParams.entrySet()) {
            if (entry.getKey().startsWith("&")) {
                stringBuilder.append(entry.getKey())
                        .append(entry.getValue());
            }
        }
        Log.d("stringBuilder", "stringBuilder" + stringBuilder);
        return stringBuilder.toString();
    }

    /**
     * Expects an array "data" of detail lines (CheckSearchPopupDType) and sorts each line by its
     * d_type into a new popup, which then replaces AveroApplication.checkSearchPopup. Every row
     * takes its time from the line's trans_time, and lines keep the server's order within a list.
     * TodaysCheckPopupClient uses this too, since the real-time popup has the same shape.
     */
    static void parseData(JsonObject jsonObject) {
        CheckSearchPopup checkSearchPopup = new CheckSearchPopup();
        List<CheckSearchPopupDType> lines = readLines(jsonObject);

        for (CheckSearchPopupDType line : lines) {
            String dType = line.getD_type();
            if (dType == null) {
                continue;
            }
            if (dType.equalsIgnoreCase(D_TYPE_ITEM)) {
                CheckSearchPopupItem item = new CheckSearchPopupItem();
                item.setDescription(line.getDescription());
                item.setQuantity(line.getQuantity());
                item.setAmount(line.getAmount());
                item.setTime(line.getTrans_time());
                checkSearchPopup.getCheckSearchPopupItemList().add(item);

            } else if (dType.equalsIgnoreCase(D_TYPE_PAYMENT)) {
                CheckSearchPopupPayment payment = new CheckSearchPopupPayment();
                payment.setDescription(line.getDescription());
                payment.setAmount(line.getAmount());
                payment.setTime(line.getTrans_time());
                checkSearchPopup.getCheckSearchPopupPaymentList().add(payment);

            } else if (dType.equalsIgnoreCase(D_TYPE_VOID)) {
                CheckSearchPopupVoid popupVoid = new CheckSearchPopupVoid();
                popupVoid.setDescription(line.getDescription());
                popupVoid.setQuantity(line.getQuantity());
                popupVoid.setAmount(line.getAmount());
                popupVoid.setTime(line.getTrans_time());
                popupVoid.setAuthorized_by(line.getAuthorized_by());
                checkSearchPopup.getCheckSearchPopupVoidList().add(popupVoid);

            } else if (dType.equalsIgnoreCase(D_TYPE_PROMO)) {
                checkSearchPopup.getCheckSearchPopupPromoList().add(toPromo(line));
            } else if (dType.equalsIgnoreCase(D_TYPE_CHECK_PROMO)) {
                checkSearchPopup.getCheckSearchPopupCheckPromoList().add(toPromo(line));
            } else if (dType.equalsIgnoreCase(D_TYPE_TRANSFER)) {
                checkSearchPopup.getCheckSearchPopupTransferList().add(toPromo(line));
            } else if (dType.equalsIgnoreCase(D_TYPE_TIP)) {
                checkSearchPopup.getCheckSearchPopupTipList().add(toPromo(line));
            } else if (dType.equalsIgnoreCase(D_TYPE_TAX)) {
                checkSearchPopup.getCheckSearchPopupTaxList().add(toPromo(line));
            } else if (dType.equalsIgnoreCase(D_TYPE_SERVICE_CHARGE)) {
                checkSearchPopup.getCheckSearchPopupServiceChargeList().add(toPromo(line));
            }
        }

        AveroApplication.checkSearchPopup = checkSearchPopup;
    }

    /**
     * Maps the "data" array onto detail lines with Gson. A missing array gives an empty list; a
     * non-array value throws.
     */
    static List<CheckSearchPopupDType> readLines(JsonObject jsonObject) {
        JsonArray linesJsonArray = jsonObject.getAsJsonArray("data");
        if (linesJsonArray == null) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(linesJsonArray,
                new TypeToken<List<CheckSearchPopupDType>>() {
                }.getType());
    }

    /**
     * The six promo-typed lists share one row type; check_desc and trans_check_num are only
     * filled on transfers.
     */
    private static CheckSearchPopupPromo toPromo(CheckSearchPopupDType line) {
        CheckSearchPopupPromo promo = new CheckSearchPopupPromo();
        promo.setDescription(line.getDescription());
        promo.setQuantity(line.getQuantity());
        promo.setAmount(line.getAmount());
        promo.setTime(line.getTrans_time());
        promo.setAuthorized_by(line.getAuthorized_by());
        promo.setCheck_desc(line.getCheck_desc());
        promo.setTrans_check_num(line.getTrans_check_num());
        return promo;
    }

}
