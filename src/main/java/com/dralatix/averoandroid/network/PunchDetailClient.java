/*
 * Loads punch details for one employee, business and anchor date into
 * AveroApplication.punchDetailsData. It switches a fragment's progress bar, error container and
 * main container to match the outcome. The reply's "response" and "result" strings pick between
 * session end, no data, server error and success, and view updates are guarded by isAdded. On
 * success parsePunchData maps the "data" array with Gson, and the callback reports whether the
 * list has any entries.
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
import com.dralatix.averoandroid.models.ItemCategories;
import com.dralatix.averoandroid.models.ItemSalesPopup;
import com.dralatix.averoandroid.models.PunchDetails;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.overtime.PunchDetailFragment;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PunchDetailClient {

  static final int CUSTOM_TIMEOUT = 300000;

  public static void getPunchDetails(final PunchDetailFragment punchDetailsFragment, final LinearLayout errorContainer, final LinearLayout mainContainer,
                                     final ProgressBar progressBar, Map<String, String> params, final NetworkCallback networkCallback) {

    // Only the progress bar is visible while the request runs.
    progressBar.setVisibility(View.VISIBLE);
    errorContainer.setVisibility(View.GONE);
    mainContainer.setVisibility(View.GONE);

    // Reads the "businessId", "startDate" and "employeeID" map entries; startDate is sent as
    // anchorDate, and the employee key must be spelled exactly as "employeeID". Values go in
    // unencoded, and a missing key becomes the text null.
    String stringBuilder = AveroApplication.averoUrls.PUNCHDETAILS_URL +
        "?" + "businessId" + "=" + params.get("businessId") +
        "&anchorDate" + "=" + params.get("startDate") +
        "&employeeId" + "=" + params.get("employeeID");

    // No setTimeout is set on this request, so Ion's default timeout applies.
    Ion.with(punchDetailsFragment.getActivity())
        .load(stringBuilder)
        .setHeader("token", AveroApplication.user.getToken())
        .asJsonObject()
        .setCallback(new FutureCallback<JsonObject>() {

          @Override
          public void onCompleted(Exception e, JsonObject result) {
            if (e != null) {

              if (punchDetailsFragment.isAdded()) {
                progressBar.setVisibility(View.GONE);
                errorContainer.setVisibility(View.VISIBLE);
                mainContainer.setVisibility(View.GONE);
                // The network error text view is found inside the error container, while the
                // server-error branch below looks it up through the activity.
                TextView errMsg = (TextView) errorContainer.findViewById(R.id.tv_error);
                errMsg.setText(punchDetailsFragment.getString(R.string.network_error));
              }
              return;
            }

            if (result.get("response").getAsString().equalsIgnoreCase("Error")) {
              if (result.get("result").getAsString().equalsIgnoreCase("Session Terminated")) {
                if (punchDetailsFragment.isAdded()) {
                Toast.makeText(punchDetailsFragment.getActivity(), punchDetailsFragment.getString(R.string.session_terminated_message), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(punchDetailsFragment.getActivity(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                punchDetailsFragment.startActivity(intent);
                punchDetailsFragment.getActivity().finish();
                }
              } else if (result.get("result").getAsString().equalsIgnoreCase("NO DATA")) {
                // The overtime clients replace their holder, but this branch keeps the existing
                // punchDetailsData holder and sets its list to an empty ArrayList.
                AveroApplication.punchDetailsData.setPunchDetailsList(new ArrayList<PunchDetails>());

                if (punchDetailsFragment.isAdded()) {
                  progressBar.setVisibility(View.GONE);
                  errorContainer.setVisibility(View.GONE);
                  mainContainer.setVisibility(View.VISIBLE);
                  // This false callback, like the view changes, is skipped when the fragment is
                  // detached.
                  networkCallback.operationCompleted(PunchDetailClient.class.getName(), false);
                }
              } else {

                AveroApplication.punchDetailsData.setPunchDetailsList(new ArrayList<PunchDetails>());

                if (punchDetailsFragment.isAdded()) {
                  progressBar.setVisibility(View.GONE);
                  errorContainer.setVisibility(View.VISIBLE);
                  mainContainer.setVisibility(View.GONE);
                  TextView errMsg = (TextView) punchDetailsFragment.getActivity().findViewById(R.id.tv_error);

                  errMsg.setText(result.get("result").getAsString() + ".");
                }
              }

              return;
            }

            // Runs even when the fragment is detached, so the shared list is updated regardless.
            parsePunchData(result);

            if (punchDetailsFragment.isAdded()) {
              progressBar.setVisibility(View.GONE);
              errorContainer.setVisibility(View.GONE);
              mainContainer.setVisibility(View.VISIBLE);
            }

            // true when at least one punch came back, false for an empty list; the callback is
            // made whether or not the fragment is attached.
            if (AveroApplication.punchDetailsData.getPunchDetailsList().size()>0) {
              networkCallback.operationCompleted(PunchDetailClient.class.getName(), true);
            }
            else {
              networkCallback.operationCompleted(PunchDetailClient.class.getName(), false);
            }
          }
        });
  }

  /**
   * When "data" is JSON null the previous list is kept; otherwise Gson maps it to PunchDetails
   * items that replace the list on the existing holder.
   */
  private static void parsePunchData(JsonObject result) {
    if (result.isJsonNull()) {
      return;
    }
    Gson gson = new Gson();

    JsonElement punchDetailsArray = result.get("data");
    if (punchDetailsArray.isJsonNull()) {
      return;
    }
    List<PunchDetails> punchDetails = gson.fromJson(punchDetailsArray, new TypeToken<List<PunchDetails>>() { }.getType());

    AveroApplication.punchDetailsData.setPunchDetailsList(punchDetails);
  }

  // Returns null when the field is missing or not a primitive
  private static String parseField(JsonObject result, String jsonfield_name) {
    String field_value = null;

    try {
      field_value = result.get(jsonfield_name).getAsString();
    } catch (Exception e) {

    }

    return field_value;
  }

}
