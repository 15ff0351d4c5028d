/*
 * Requests promo detail rows narrowed to one employee, along with business, date range, date-range
 * type and promo type, always sending voidPromoFlag=P. It posts the parsed rows on the app's event
 * bus as a VoidsAndPromosPromosDetail2APIComplete event. It uses the same three-part view
 * switching as the first-level detail client. A terminated session clears all caches and returns
 * to login; "NO DATA" shows an in-page message in place of the error container.
 */
package com.dralatix.averoandroid.network;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.BusProvider;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.AveroUrls;
import com.dralatix.averoandroid.models.VoidsAndPromos;
import com.dralatix.averoandroid.models.VoidsAndPromosPromosDetail2Datum;
import com.dralatix.averoandroid.tools.CacheHelper;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.voidsandpromos.VoidsAndPromosPromosDetail2APIComplete;
import com.dralatix.averoandroid.ui.voidsandpromos.VoidsAndPromosPromosDetail2Activity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class VoidsAndPromosPromosDetail2Client {
	/**
	 * employeeId is appended as the last query parameter after the fixed voidPromoFlag=P. Results
	 * reach the activity only through the bus event, so the subscriber must be registered before
	 * the callback fires.
	 */
	public static void getVoidsAndPromosDetail2Data(final VoidsAndPromosPromosDetail2Activity voidsAndPromosPromosDetail2Activity, 
			final LinearLayout errorContainer,final LinearLayout activityMainContainer, final ProgressBar progressBar, 
			final String businessId, final String startDate, final String endDate, 
			final String dateRangeTypeStr, final String voidPromoType, final String employeeId) {
		progressBar.setVisibility(View.VISIBLE);
    	errorContainer.setVisibility(View.GONE);
    	activityMainContainer.setVisibility(View.GONE);
	    String url = AveroUrls.VOIDS_AND_PROMOS_DETAIL_2_URL + "?businessId=" + businessId + 
				"&startDate=" + startDate + 
				"&endDate=" + endDate + 
				"&dateRangeTypeNum=" + dateRangeTypeStr + 
				"&voidPromoType=" + voidPromoType + 
				"&voidPromoFlag=P&employeeId=" + employeeId;
        Ion.with(voidsAndPromosPromosDetail2Activity)
                .load(url)
                .setHeader("token", AveroApplication.user.getToken())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // A non-null exception leaves result unreadable, so the network error text
                        // is shown and the callback stops here.
                        if (e != null) {
                            progressBar.setVisibility(View.GONE);
                			errorContainer.setVisibility(View.VISIBLE);
                			activityMainContainer.setVisibility(View.GONE);
                			TextView errorTextView = (TextView) voidsAndPromosPromosDetail2Activity.findViewById(R.id.tv_error);
                			errorTextView.setText(voidsAndPromosPromosDetail2Activity.getString(R.string.network_error));
                            return;
                        }
                        String responseStr = result.get("response").getAsString();
                        if (responseStr.equalsIgnoreCase("Error")) {
                        	String resultStr = result.get("result").getAsString();
                        	// The session-ended path clears all caches before starting login in a
                        	// fresh task, and finishes this activity so Back cannot return to it.
                        	if (resultStr.equalsIgnoreCase("Session Terminated")){
                        		Toast.makeText(voidsAndPromosPromosDetail2Activity, voidsAndPromosPromosDetail2Activity.getString(R.string.session_terminated_message), 
                            			Toast.LENGTH_LONG).show();
                        		Intent intent = new Intent(voidsAndPromosPromosDetail2Activity, LoginActivity.class);
                    			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    				    Intent.FLAG_ACTIVITY_NEW_TASK);
                    			CacheHelper.clearAllCaches();
                    			voidsAndPromosPromosDetail2Activity.startActivity(intent);
                            	voidsAndPromosPromosDetail2Activity.finish();
                        	} else if (resultStr.equalsIgnoreCase("NO DATA")) {
                        		activityMainContainer.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                        		activityMainContainer.findViewById(R.id.ll_header_container).setVisibility(View.GONE);
                        		progressBar.setVisibility(View.GONE);
                    			errorContainer.setVisibility(View.GONE);
                    			activityMainContainer.setVisibility(View.VISIBLE);
                        	} else {
                        		// Any other error text from the server is displayed with a
                        		// trailing period after the shared summary model is reset to an
                        		// empty one.
                        		AveroApplication.voidsAndPromos = new VoidsAndPromos();
                        		progressBar.setVisibility(View.GONE);
                    			errorContainer.setVisibility(View.VISIBLE);
                    			activityMainContainer.setVisibility(View.GONE);
                    			TextView errorTextView = (TextView) voidsAndPromosPromosDetail2Activity.findViewById(R.id.tv_error);
                    			errorTextView.setText(result.get("result").getAsString() + ".");
                        	}
                            return;
                        }
                        // The list is posted on the bus before the content area is made visible,
                        // so subscribers can fill it before it appears.
                        List<VoidsAndPromosPromosDetail2Datum> voidsAndPromosPromosDetail2Data = parseData(result);
                        BusProvider.getBus().post(new VoidsAndPromosPromosDetail2APIComplete(voidsAndPromosPromosDetail2Data));
                        progressBar.setVisibility(View.GONE);
            			errorContainer.setVisibility(View.GONE);
            			activityMainContainer.setVisibility(View.VISIBLE);
            			return;
                    }
                });
	}
	
    /**
     * The "data" array is turned into Datum objects through default Gson reflection, matching JSON
     * keys to field names. The anonymous TypeToken keeps the element type for the generic
     * collection. Each array element becomes exactly one list entry, in the same order.
     */
    private static List<VoidsAndPromosPromosDetail2Datum> parseData(JsonObject result) {
    	List<VoidsAndPromosPromosDetail2Datum> voidsAndPromosPromosDetail2Data = new ArrayList<VoidsAndPromosPromosDetail2Datum>();
        JsonArray voidsAndPromosPromosDetail2DatumJsonArr = result.getAsJsonArray("data");
        Gson gsonWithDate = new GsonBuilder().create();
        voidsAndPromosPromosDetail2Data.clear();
        voidsAndPromosPromosDetail2Data.addAll(gsonWithDate.<Collection<VoidsAndPromosPromosDetail2Datum>>
        	fromJson(voidsAndPromosPromosDetail2DatumJsonArr, 
            		new TypeToken<Collection<VoidsAndPromosPromosDetail2Datum>>(){}.getType()));
        return voidsAndPromosPromosDetail2Data;
    }
}
