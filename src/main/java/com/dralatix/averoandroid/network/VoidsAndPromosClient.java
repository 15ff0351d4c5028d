/*
 * Loads the voids-and-promos summary for one business and date range over HTTP with Ion, sending
 * the logged-in user's token as a header. While the request runs, only the progress bar is shown;
 * the callback then shows either the error container or the main container. On success, parseData
 * builds a new VoidsAndPromos into the shared AveroApplication.voidsAndPromos field. The
 * activity's updateGraphs then reads that field, and the same object is added to
 * AveroApplication.voidsAndPromosCache under the business id and dates. parseData uses parseField
 * to turn unreadable fields into null, and getKeys to find the name that wraps each promo or void
 * group.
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
import com.dralatix.averoandroid.models.PromosItem;
import com.dralatix.averoandroid.models.VoidsAndPromos;
import com.dralatix.averoandroid.models.VoidsAndPromosCacheItem;
import com.dralatix.averoandroid.models.VoidsAndPromosSalesItem;
import com.dralatix.averoandroid.models.VoidsItem;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.voidsandpromos.VoidsAndPromosActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.Map;

public class VoidsAndPromosClient {
    /**
     * Returns as soon as the request is queued; every later UI change happens in the callback.
     * AveroApplication.user must already be set, because its token is read before the request is
     * sent. The business id and dates are placed into the query string exactly as given.
     */
    public static void getVoidsAndPromosData(final VoidsAndPromosActivity voidsAndPromosActivity, final LinearLayout errorContainer, final LinearLayout mainContainer, final ProgressBar progressBar, final String businessId, final String startDate, final String endDate) {
    	// The three containers start in a loading state: the spinner is visible and both the error
    	// and content areas are hidden until the callback picks one.
    	progressBar.setVisibility(View.VISIBLE);
    	errorContainer.setVisibility(View.GONE);
    	mainContainer.setVisibility(View.GONE);
        Ion.with(voidsAndPromosActivity)
                .load(AveroUrls.VOIDS_AND_PROMOS_URL + "?businessId=" + businessId + "&startDate=" + startDate + "&endDate=" + endDate)
                .setHeader("token", AveroApplication.user.getToken())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // A non-null exception means the request or JSON conversion failed and
                        // result cannot be read, so the method shows the generic network error and
                        // returns before touching result.
                        if (e != null) {
                            progressBar.setVisibility(View.GONE);
                			errorContainer.setVisibility(View.VISIBLE);
                			mainContainer.setVisibility(View.GONE);
                			TextView errorTextView = (TextView) voidsAndPromosActivity.findViewById(R.id.tv_error);
                			errorTextView.setText(voidsAndPromosActivity.getString(R.string.network_error));
                            return;
                        }
                        // The body must carry a string "response"; only the value "Error"
                        // (compared ignoring case) takes the error branch, and any other value is
                        // treated as success.
                        String responseStr = result.get("response").getAsString();
                        if (responseStr.equalsIgnoreCase("Error")) {
                        	String resultStr = result.get("result").getAsString();
                        	// A terminated session clears the whole task and starts login in a new
                        	// one, so Back cannot return here; finish also ends this activity.
                        	if (resultStr.equalsIgnoreCase("Session Terminated")){
                        		Toast.makeText(voidsAndPromosActivity, voidsAndPromosActivity.getString(R.string.session_terminated_message), 
                            			Toast.LENGTH_LONG).show();
                        		Intent intent = new Intent(voidsAndPromosActivity, LoginActivity.class);
                    			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    				    Intent.FLAG_ACTIVITY_NEW_TASK);
                    			voidsAndPromosActivity.startActivity(intent);
                            	voidsAndPromosActivity.finish();
                        	} else if (resultStr.equalsIgnoreCase("NO DATA")) {
                        		AveroApplication.voidsAndPromos = new VoidsAndPromos();
                        		progressBar.setVisibility(View.GONE);
                    			errorContainer.setVisibility(View.GONE);
                    			mainContainer.setVisibility(View.VISIBLE);
                    			voidsAndPromosActivity.updateGraphs();
                        	} else {
                        		AveroApplication.voidsAndPromos = new VoidsAndPromos();
                        		progressBar.setVisibility(View.GONE);
                    			errorContainer.setVisibility(View.VISIBLE);
                    			mainContainer.setVisibility(View.GONE);
                    			TextView errorTextView = (TextView) voidsAndPromosActivity.findViewById(R.id.tv_error);
                    			errorTextView.setText(result.get("result").getAsString() + ".");
                        	}
                            return;
                        }
                        // parseData replaces AveroApplication.voidsAndPromos, so it must run
                        // before updateGraphs and before the flags and cache below, which all use
                        // the new object.
                        parseData(result);
                        AveroApplication.voidsAndPromos.hashCode();
                        progressBar.setVisibility(View.GONE);
            			errorContainer.setVisibility(View.GONE);
            			mainContainer.setVisibility(View.VISIBLE);
            			voidsAndPromosActivity.updateGraphs();
            			// Both flags are cleared on the new model only after updateGraphs has run,
            			// so the drawing step still sees the state they had when parseData created
            			// the model.
            			AveroApplication.voidsAndPromos.setUpdateVoidsAndPromosViaApi(false);
            			AveroApplication.voidsAndPromos.setUpdateGraph(false);
            			// The cache entry holds a reference to the same object as the shared
            			// field, not a separate copy made here, keyed by the exact businessId,
            			// startDate and endDate strings of this request.
            			AveroApplication.voidsAndPromosCache.add(new VoidsAndPromosCacheItem(businessId, startDate, endDate, AveroApplication.voidsAndPromos));
            			return;
                    }
                });
    }
    
    /**
     * The new model is assigned to the shared field first and then filled in place. This is why
     * the caller reads AveroApplication.voidsAndPromos instead of a return value.
     */
    private static void parseData(JsonObject result) {
        AveroApplication.voidsAndPromos = new VoidsAndPromos();
        JsonObject data = result.getAsJsonObject("data");
        // Each day field is read as a string; if a key is missing or is not a plain value,
        // parseField stores null instead of failing.
        AveroApplication.voidsAndPromos.setDailyDays(parseField(data, "dailyDays"));
        AveroApplication.voidsAndPromos.setWeeklyDays(parseField(data, "weeklyDays"));
        AveroApplication.voidsAndPromos.setMonthlyDays(parseField(data, "monthlyDays"));
        AveroApplication.voidsAndPromos.setYearlyDays(parseField(data, "yearlyDays"));
        JsonArray salesJsonArr = data.getAsJsonArray("sales");
        // When a section array is absent, its setter is never called, so the model keeps whatever
        // that list held after construction.
        if (salesJsonArr != null) {
            ArrayList<VoidsAndPromosSalesItem> salesItemList = new ArrayList();
            // Each element of "sales" must be a JSON object; it becomes one sales item, and each
            // of its ten keys feeds the setter paired with it below.
            for (JsonElement salesJsonEl : salesJsonArr) {
                JsonObject salesJsonObj = salesJsonEl.getAsJsonObject();
                VoidsAndPromosSalesItem salesItem = new VoidsAndPromosSalesItem();
                salesItem.setMealPeriod(parseField(salesJsonObj, "mp"));
                salesItem.setRevenueCenter(parseField(salesJsonObj, "rvc"));
                salesItem.setDailyGross(parseField(salesJsonObj, "dG"));
                salesItem.setWeeklyGross(parseField(salesJsonObj, "wG"));
                salesItem.setMonthlyGross(parseField(salesJsonObj, "mG"));
                salesItem.setYearlyGross(parseField(salesJsonObj, "yG"));
                salesItem.setDailyNet(parseField(salesJsonObj, "dN"));
                salesItem.setWeeklyNet(parseField(salesJsonObj, "wN"));
                salesItem.setMonthlyNet(parseField(salesJsonObj, "mN"));
                salesItem.setYearlyNet(parseField(salesJsonObj, "yN"));
                salesItemList.add(salesItem);
            }
            AveroApplication.voidsAndPromos.setSalesItems(salesItemList);
        }
        // Each promo element is an object whose first key is the promo name and whose value is an
        // array of rows. Every row becomes one PromosItem carrying that name. For example,
        // {"A":[{..},{..}]} yields two items named "A". An object with no keys makes get(0) throw.
        JsonArray promosJsonArr = data.getAsJsonArray("promos");
        if (promosJsonArr != null) {
            ArrayList<PromosItem> promosItemList = new ArrayList();
            for (JsonElement promosJsonEl : promosJsonArr) {
                JsonObject promosJsonObj = promosJsonEl.getAsJsonObject();
                // Only the first key in the object's iteration order is used; any further keys in
                // the same element are not read.
                String promosName = getKeys(promosJsonObj).get(0);
                JsonArray promosJsonEl2Arr = promosJsonObj.get(promosName).getAsJsonArray();
                for (JsonElement promosJsonEl2 : promosJsonEl2Arr) {
                    JsonObject promosJsonObj2 = promosJsonEl2.getAsJsonObject();
                    PromosItem promosItem = new PromosItem();
                    promosItem.setPromosName(promosName);
                    promosItem.setMealPeriod(parseField(promosJsonObj2, "mp"));
                    promosItem.setRevenueCenter(parseField(promosJsonObj2, "rvc"));
                    promosItem.setDailyAmount(parseField(promosJsonObj2, "dA"));
                    promosItem.setWeeklyAmount(parseField(promosJsonObj2, "wA"));
                    promosItem.setMonthlyAmount(parseField(promosJsonObj2, "mA"));
                    promosItem.setYearlyAmount(parseField(promosJsonObj2, "yA"));
                    promosItemList.add(promosItem);
                }
            }
            AveroApplication.voidsAndPromos.setPromosItems(promosItemList);
        }
        // Voids follow the same shape as promos: one named group per element, expanded into one
        // VoidsItem per row, with count fields in place of amount fields.
        JsonArray voidsJsonArr = data.getAsJsonArray("voids");
        if (voidsJsonArr != null) {
            ArrayList<VoidsItem> voidsItemList = new ArrayList();
            for (JsonElement voidsJsonEl : voidsJsonArr) {
                JsonObject voidsJsonObj = voidsJsonEl.getAsJsonObject();
                String voidsName = getKeys(voidsJsonObj).get(0);
                JsonArray voidsJsonEl2Arr = voidsJsonObj.get(voidsName).getAsJsonArray();
                for (JsonElement voidsJsonEl2 : voidsJsonEl2Arr) {
                    JsonObject voidsJsonObj2 = voidsJsonEl2.getAsJsonObject();
                    VoidsItem voidsItem = new VoidsItem();
                    voidsItem.setVoidsName(voidsName);
                    voidsItem.setMealPeriod(parseField(voidsJsonObj2, "mp"));
                    voidsItem.setRevenueCenter(parseField(voidsJsonObj2, "rvc"));
                    voidsItem.setDailyCount(parseField(voidsJsonObj2, "dC"));
                    voidsItem.setWeeklyCount(parseField(voidsJsonObj2, "wC"));
                    voidsItem.setMonthlyCount(parseField(voidsJsonObj2, "mC"));
                    voidsItem.setYearlyCount(parseField(voidsJsonObj2, "yC"));
                    voidsItemList.add(voidsItem);
                }
            }
            AveroApplication.voidsAndPromos.setVoidsItems(voidsItemList);
        }
    }
    
    /**
     * Any exception, such as a missing key (get returns null) or a value Gson cannot render as a
     * string, becomes null. Numbers come back as their text form, so 12.5 is returned as "12.5".
     */
    private static String parseField(JsonObject jsonObj, String id) {
        try {
            return jsonObj.get(id).getAsString();
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Returns the object's keys in entrySet iteration order. An empty object gives an empty list,
     * which parseData relies on having at least one entry.
     */
    static ArrayList<String> getKeys(JsonObject jsonObject) {
    	ArrayList<String> list = new ArrayList<String>();
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            list.add(entry.getKey());
        }
        return list;
    }
}
