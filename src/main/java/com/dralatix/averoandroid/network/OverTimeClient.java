/*
 * Fetches overtime figures by labor category and job class for one business and anchor date. The
 * figures go into AveroApplication.overTimeCategories, and each successful result is appended to
 * AveroApplication.overTimeCategoriesCache. The activity's progress bar, error container and main
 * container switch with the outcome. parseData walks the JSON by hand, building each category and
 * its job classes, and reads job class fields through parseField so a missing one becomes null.
 * The callback is made with true only when the parsed list has at least one category.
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
import com.dralatix.averoandroid.models.OverTimeCategories;
import com.dralatix.averoandroid.models.OverTimeCategoriesCacheItem;
import com.dralatix.averoandroid.models.OverTimeCategory;
import com.dralatix.averoandroid.models.OverTimeJobClass;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.overtime.OvertimeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OverTimeClient {

  /**
   * Ten minutes in milliseconds, passed to Ion's setTimeout.
   */
  static final int CUSTOM_TIMEOUT = 600000;

  public static void getOverTimeData(final OvertimeActivity overtimeActivity, final LinearLayout errorContainer, final LinearLayout mainContainer,
                                     final ProgressBar progressBar, final Map<String, String> params, final NetworkCallback networkCallback) {

    progressBar.setVisibility(View.VISIBLE);
    errorContainer.setVisibility(View.GONE);
    mainContainer.setVisibility(View.GONE);

    // The params map must hold the anchor date under the key "&startDate=", since both
    // prepareRequestString and the cache entry read it under that key.
    String stringBuilder = prepareRequestString(params);

    Ion.with(overtimeActivity)
        .load(stringBuilder)
        .setTimeout(CUSTOM_TIMEOUT)
        .setHeader("token", AveroApplication.user.getToken())
        .asJsonObject()
        .setCallback(new FutureCallback<JsonObject>() {

          @Override
          public void onCompleted(Exception e, JsonObject result) {
            if (e != null) {
              e.printStackTrace();

              progressBar.setVisibility(View.GONE);
              errorContainer.setVisibility(View.VISIBLE);
              mainContainer.setVisibility(View.GONE);
              TextView errMsg = (TextView) overtimeActivity.findViewById(R.id.tv_error);
              errMsg.setText(overtimeActivity.getString(R.string.network_error));
              return;
            }

            // "response" and "result" are compared without regard to case; a reply lacking either
            // fails here.
            if (result.get("response").getAsString().equalsIgnoreCase("Error")) {
              if (result.get("result").getAsString().equalsIgnoreCase("Session Terminated")) {
                Toast.makeText(overtimeActivity, overtimeActivity.getString(R.string.session_terminated_message), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(overtimeActivity, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                overtimeActivity.startActivity(intent);
                overtimeActivity.finish();
              } else if (result.get("result").getAsString().equalsIgnoreCase("NO DATA")) {
                // A fresh holder clears the categories on show, and the callback gets false for no
                // data.
                AveroApplication.overTimeCategories = new OverTimeCategories();

                progressBar.setVisibility(View.GONE);
                errorContainer.setVisibility(View.GONE);
                mainContainer.setVisibility(View.VISIBLE);
                networkCallback.operationCompleted(OverTimeClient.class.getName(), false);
              } else {

                AveroApplication.overTimeCategories = new OverTimeCategories();

                progressBar.setVisibility(View.GONE);
                errorContainer.setVisibility(View.VISIBLE);
                mainContainer.setVisibility(View.GONE);
                TextView errMsg = (TextView) overtimeActivity.findViewById(R.id.tv_error);

                // The server's "result" text is shown with a full stop appended.
                errMsg.setText(result.get("result").getAsString() + ".");
              }

              return;
            }

            // parseData puts a new holder in AveroApplication.overTimeCategories, so the lines
            // below act on that new holder.
            parseData(result);

            progressBar.setVisibility(View.GONE);
            errorContainer.setVisibility(View.GONE);
            mainContainer.setVisibility(View.VISIBLE);

            // The flag is set to false on the new holder before it is cached, so the cached entry
            // carries that value.
            AveroApplication.overTimeCategories.setUpdateItemCategoriesViaApi(false);
            // Each successful fetch appends one entry holding the business id, the anchor date and
            // the holder just parsed.
            AveroApplication.overTimeCategoriesCache.add(new OverTimeCategoriesCacheItem(params.get("businessId"),
                params.get("&startDate="), AveroApplication.overTimeCategories));

            // With an empty category list no callback is made at all, though the views have
            // already switched to the main container.
            if (AveroApplication.overTimeCategories.getItemCategoryList().size() > 0) {
              networkCallback.operationCompleted(OverTimeClient.class.getName(), true);
            }

          }
        });
  }

  /**
   * Builds OVERTIME_URL + "?businessId=" + id + "&anchorDate=" + date, then removes every pair of
   * adjacent double quotes; a date value of two quote marks ("") leaves "&anchorDate=" with
   * nothing after it. A missing key appears as the text null.
   */
  private static String prepareRequestString(Map<String, String> params) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(AveroApplication.averoUrls.OVERTIME_URL);
    stringBuilder.append("?businessId=");
    stringBuilder.append(params.get("businessId"));
    stringBuilder.append("&anchorDate=");
    stringBuilder.append(params.get("&startDate="));

    return stringBuilder.toString().replaceAll("\"\"", "");
  }

  /**
   * Each element of "data" must be an object with a string "laborCategory" and a "jobClassList"
   * array; a missing one throws rather than being skipped, and the holder is then not replaced.
   */
  private static void parseData(JsonObject result) {
    if (result == null) {
      Log.d("jdoe", "result null");
      return;
    }

    List<OverTimeCategory> overTimeCategories = new ArrayList<OverTimeCategory>();
    JsonArray overTimeCategoryArray = result.getAsJsonArray("data");

    for (int i = 0; i < overTimeCategoryArray.size(); i++) {
      OverTimeCategory overTimeCategory = new OverTimeCategory();
      JsonObject overTimeCategoryObject = overTimeCategoryArray.get(i).getAsJsonObject();
      overTimeCategory.setLaborCategory(overTimeCategoryObject.get("laborCategory").getAsString());

      // Parse job Class list
      JsonArray jobClassListArray = overTimeCategoryObject.getAsJsonArray("jobClassList");
      List<OverTimeJobClass> overTimeJobClasses = new ArrayList<OverTimeJobClass>();
      // Job class fields go through parseField, so a job class lacking, say, "cw_ot_pay" gets null
      // for that field while its other fields are still filled.
      for (int j = 0; j < jobClassListArray.size(); j++) {
        OverTimeJobClass otjc = new OverTimeJobClass();
        JsonObject jobClassObject = jobClassListArray.get(j).getAsJsonObject();

        otjc.setJobClassDesc(parseField(jobClassObject, "jobClassDesc"));
        otjc.setCw_ot_pay(parseField(jobClassObject, "cw_ot_pay"));
        otjc.setCw_ot_perc_labor(parseField(jobClassObject, "cw_ot_perc_labor"));
        otjc.setCw_ot_perc_gross(parseField(jobClassObject, "cw_ot_perc_gross"));
        otjc.setL5w_ot_pay(parseField(jobClassObject, "l5w_ot_pay"));
        otjc.setL5w_ot_perc_labor(parseField(jobClassObject, "l5w_ot_perc_labor"));
        otjc.setL5w_ot_perc_gross(parseField(jobClassObject, "l5w_ot_perc_gross"));
        otjc.setJobClassId(parseField(jobClassObject, "jobClassId"));

        overTimeJobClasses.add(otjc);
      }

      overTimeCategory.setOverTimeJobClasses(overTimeJobClasses);
      overTimeCategories.add(overTimeCategory);
    }

    // A fresh holder takes the list, so the holders kept in the cache keep their own data. After a
    // null result, the holder keeps its previous list.
    AveroApplication.overTimeCategories = new OverTimeCategories();
    AveroApplication.overTimeCategories.setItemCategoryList(overTimeCategories);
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

  public String getOvertimeUrl() {
    StringBuilder stringBuilder = new StringBuilder();

    return stringBuilder.toString();
  }

}
