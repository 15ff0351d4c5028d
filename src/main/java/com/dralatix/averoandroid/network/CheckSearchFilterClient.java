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
import com.dralatix.averoandroid.models.CheckSearchEmployee;
import com.dralatix.averoandroid.models.CheckSearchFilters;
import com.dralatix.averoandroid.models.CheckSearchPaymentType;
import com.dralatix.averoandroid.models.CheckSearchTable;
import com.dralatix.averoandroid.ui.checksearch.CheckSearchActivity;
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
 * Loads the choices of the check search screen (employees, payment types and tables of one
 * business on the anchor date) into AveroApplication.checkSearchFilters.
 */
public class CheckSearchFilterClient {

    /**
     * Five minutes: 5 * 60 * 1000 = 300000 ms, passed to Ion as the request timeout.
     */
    static final int CUSTOM_TIMEOUT = 5 * 60 * 1000;/* milliseconds */

    /**
     * Only the progress bar shows while the request runs. On success the lists are replaced, the
     * update flag is cleared so onResume does not fetch again, the main layout is shown and the
     * callback gets true.
     */
    public static void getCheckSearchFilterClient(final CheckSearchActivity context, final LinearLayout errorlayout,
                                                  final LinearLayout mainlayout, final ProgressBar progressBar,
                                                  Map<String, String> requestParams,
                                                  final NetworkCallback networkCallback) {
        progressBar.setVisibility(View.VISIBLE);
        errorlayout.setVisibility(View.GONE);
        mainlayout.setVisibility(View.GONE);

        String url = prepareRequestString(requestParams);

        Ion.with(context)
                .load(url).setTimeout(CheckSearchFilterClient.CUSTOM_TIMEOUT)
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
                    final TextView tv_error = (TextView) context.findViewById(R.id.tv_error);
                    tv_error.setText(context.getString(R.string.network_error));

                    return;
                }

                String response = result.get("response").getAsString();

                if (response.equalsIgnoreCase("Error")) {

                    String messageString = result.get("result").getAsString();

                    if (messageString.equalsIgnoreCase("Session Terminated")) {
                        Toast.makeText(context, context.getString(R.string.session_terminated_message), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                        context.finish();

                    } else if (messageString.equalsIgnoreCase("NO DATA")) {
                        // A fresh object has empty lists and its update flag off, so onResume
                        // does not ask again until a filter change sets the flag.
                        AveroApplication.checkSearchFilters = new CheckSearchFilters();
                        progressBar.setVisibility(View.GONE);
                        errorlayout.setVisibility(View.GONE);
                        mainlayout.setVisibility(View.VISIBLE);
                        networkCallback.operationCompleted(CheckSearchFilterClient.class.getName(), false);

                    } else {
                        // The update flag stays set, so the next onResume asks again. The server's
                        // message is shown with a trailing period.
                        progressBar.setVisibility(View.GONE);
                        errorlayout.setVisibility(View.VISIBLE);
                        mainlayout.setVisibility(View.GONE);
                        final TextView errorTxtView = context.findViewById(R.id.tv_error);

                        errorTxtView.setText(messageString.concat("."));

                    }
                    return;
                }

                parseData(result);
                AveroApplication.checkSearchFilters.setUpdateCheckSearchViaApi(false);
                progressBar.setVisibility(View.GONE);
                errorlayout.setVisibility(View.GONE);
                mainlayout.setVisibility(View.VISIBLE);
                networkCallback.operationCompleted(CheckSearchFilterClient.class.getName(), true);
            }
        });
    }

    /**
     * The input key "businessId" is sent as businessNum, for example base?businessNum=101&anchorDate=20240312.
     * Values are appended as-is, and a missing key appends the text "null".
     */
    private static String prepareRequestString(Map<String, String> requestParams) {
        StringBuilder stringBuilder = new StringBuilder(AveroApplication.averoUrls.CHECK_SEARCH_FILTERS_URL);

        stringBuilder.append("?businessNum=")
                .append(requestParams.get("businessId"));

        stringBuilder.append("&anchorDate=")
                .append(requestParams.get("anchorDate"));
        Log.d("stringBuilder", "stringBuilder" + stringBuilder);
        return stringBuilder.toString();
    }

    /**
     * Expects an object "data" holding the arrays "employees", "paymentTypes" and "tables". Each
     * is mapped with Gson onto its model list; a missing array leaves that list empty.
     */
    private static void parseData(JsonObject jsonObject) {
        Gson gson = new Gson();
        JsonObject data_object = jsonObject.getAsJsonObject("data");

        List<CheckSearchEmployee> employeeList = new ArrayList<>();
        List<CheckSearchPaymentType> paymentTypeList = new ArrayList<>();
        List<CheckSearchTable> tableList = new ArrayList<>();

        JsonArray employees_array = data_object.getAsJsonArray("employees");
        JsonArray payment_types_array = data_object.getAsJsonArray("paymentTypes");
        JsonArray tables_array = data_object.getAsJsonArray("tables");

        if (employees_array != null) {
            employeeList = gson.fromJson(employees_array,
                    new TypeToken<List<CheckSearchEmployee>>() {
                    }.getType());
        }
        if (payment_types_array != null) {
            paymentTypeList = gson.fromJson(payment_types_array,
                    new TypeToken<List<CheckSearchPaymentType>>() {
                    }.getType());
        }
        if (tables_array != null) {
            tableList = gson.fromJson(tables_array,
                    new TypeToken<List<CheckSearchTable>>() {
                    }.getType());
        }

        AveroApplication.checkSearchFilters.setEmployeeList(employeeList);
        AveroApplication.checkSearchFilters.setPaymentTypeList(paymentTypeList);
        AveroApplication.checkSearchFilters.setTableList(tableList);
    }
}
