/*
 * Loads approaching-overtime rows for one business, anchor date and job class into
 * AveroApplication.approachingOvertimes and switches a fragment's views between loading, error and
 * content. The request carries the user's token and a long timeout. The reply's "response" and
 * "result" strings choose between session end, no data, server error and success. View changes are
 * guarded by isAdded, so a reply that arrives after the fragment is detached does not touch its
 * views. On success parseData fills the shared holder and the callback reports whether any rows
 * came back.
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
import com.dralatix.averoandroid.models.ApproachOverTime;
import com.dralatix.averoandroid.models.ApproachingOvertimes;
import com.dralatix.averoandroid.models.ItemSales;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.overtime.ApproachingOvertimeFragment;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.List;
import java.util.Map;

public class OverTimeApproachClient {

  /**
   * Ten minutes in milliseconds, passed to Ion's setTimeout.
   */
  static final int CUSTOM_TIMEOUT = 600000;

  public static void getApproachOverTimeData(final ApproachingOvertimeFragment fragment, final LinearLayout errorContainer, final LinearLayout mainContainer,
                                             final ProgressBar progressBar, Map<String, String> params, final NetworkCallback networkCallback) {

    // Only the progress bar is visible until the reply arrives.
    progressBar.setVisibility(View.VISIBLE);
    errorContainer.setVisibility(View.GONE);
    mainContainer.setVisibility(View.GONE);

    // Takes the "businessId", "startDate" and "jobClassId" map entries, sending "startDate" under
    // the name anchorDate. Values are concatenated unencoded, and a missing key becomes the text
    // null.
    String stringBuilder = AveroApplication.averoUrls.APPROACHING_OVERTIME_URL +
            "?" + "businessId" + "=" + params.get("businessId") +
            "&anchorDate" + "=" + params.get("startDate") +
            "&jobClassId" + "=" + params.get("jobClassId");

    Ion.with(fragment.getActivity())
            .load(stringBuilder)
            .setTimeout(CUSTOM_TIMEOUT)
            .setHeader("token", AveroApplication.user.getToken())
            .asJsonObject()
            .setCallback(new FutureCallback<JsonObject>() {

              @Override
              public void onCompleted(Exception e, JsonObject result) {
                if (e != null) {

                  // isAdded guards getString and the view updates, which need the fragment
                  // attached to its activity.
                  if (fragment.isAdded()) {
                    progressBar.setVisibility(View.GONE);
                    errorContainer.setVisibility(View.VISIBLE);
                    mainContainer.setVisibility(View.GONE);
                    // Here the error text view is found inside the error container, while the
                    // server-error branch below looks it up through the activity.
                    TextView errMsg = (TextView) errorContainer.findViewById(R.id.tv_error);
                    errMsg.setText(fragment.getString(R.string.network_error));
                  }
                  return;
                }

                if (result.get("response").getAsString().equalsIgnoreCase("Error")) {
                  if (result.get("result").getAsString().equalsIgnoreCase("Session Terminated")) {
                    if (fragment.isAdded()) {
                      Toast.makeText(fragment.getActivity(), fragment.getString(R.string.session_terminated_message), Toast.LENGTH_LONG).show();
                      Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
                      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                      fragment.startActivity(intent);
                      // Finishes the host activity; with CLEAR_TASK the whole task is replaced by
                      // the login screen.
                      fragment.getActivity().finish();
                    }
                  } else if (result.get("result").getAsString().equalsIgnoreCase("NO DATA")) {
                    // The holder is reset even when the fragment is detached, so later readers
                    // never see rows from an earlier query.
                    AveroApplication.approachingOvertimes = new ApproachingOvertimes();

                    if (fragment.isAdded()) {
                      progressBar.setVisibility(View.GONE);
                      errorContainer.setVisibility(View.GONE);
                      mainContainer.setVisibility(View.VISIBLE);
                      networkCallback.operationCompleted(OverTimeApproachClient.class.getName(), false);
                    }
                  } else {

                    AveroApplication.approachingOvertimes = new ApproachingOvertimes();

                    if (fragment.isAdded()) {
                      progressBar.setVisibility(View.GONE);
                      errorContainer.setVisibility(View.VISIBLE);
                      mainContainer.setVisibility(View.GONE);
                      TextView errMsg = (TextView) fragment.getActivity().findViewById(R.id.tv_error);

                      errMsg.setText(result.get("result").getAsString() + ".");
                    }
                  }

                  return;
                }

                // Parsing happens whether or not the fragment is still attached, so the shared
                // holder is updated either way.
                parseData(result);

                if (fragment.isAdded()) {
                  progressBar.setVisibility(View.GONE);
                  errorContainer.setVisibility(View.GONE);
                  mainContainer.setVisibility(View.VISIBLE);
                }

                // This callback is made even if the fragment is detached: true means at least one
                // row, false an empty list.
                if (AveroApplication.approachingOvertimes.getApproachOverTimes().size() > 0) {
                  networkCallback.operationCompleted(OverTimeApproachClient.class.getName(), true);
                } else {
                  networkCallback.operationCompleted(OverTimeApproachClient.class.getName(), false);
                }
              }
            });
  }

  /**
   * Maps the top-level "data" array with Gson into ApproachOverTime items and stores them on the
   * current holder; if the mapping throws, a fresh holder replaces it instead.
   */
  private static void parseData(JsonObject result) {
    if (result == null || result.isJsonNull()) {
      return;
    }
    Gson gson = new Gson();

    JsonArray overTimeCategoryArray = result.getAsJsonArray("data");

    try {
      List<ApproachOverTime> overTimes = gson.fromJson(overTimeCategoryArray, new TypeToken<List<ApproachOverTime>>() { }.getType());

      AveroApplication.approachingOvertimes.setApproachOverTimes(overTimes);
    } catch (Exception e) {
      AveroApplication.approachingOvertimes = new ApproachingOvertimes() ;
    }

  }

}
