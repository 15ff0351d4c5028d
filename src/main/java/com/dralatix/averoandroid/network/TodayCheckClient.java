/*
 * Fetches today's check result for a business and user from one endpoint with Ion, then fills the
 * shared AveroApplication.todaysCheckResultData with category and check lists. All three entry
 * points build the same GET URL through prepareRequestString and send the user's token as a
 * header. They also read one response contract: a top-level "response" field, with "result"
 * holding the message when it is "Error" and "data" holding the lists otherwise. Two entry points
 * drive a progress bar and an error/main layout pair, while the third drives a SwipeRefreshLayout.
 * Every successful reply goes through parseData before the caller's callback runs, so the shared
 * data is already filled when the callback reads it.
 */
package com.dralatix.averoandroid.network;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.RTCategoryData;
import com.dralatix.averoandroid.models.RTCheckData;
import com.dralatix.averoandroid.models.TodaysCheckResultData;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.todayscheck.TodaysCheckDetailActivity;
import com.dralatix.averoandroid.ui.todayscheck.TodaysCheckResultActivity;
import com.dralatix.averoandroid.ui.todayscheck.TodaysCheckSearchActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TodayCheckClient {

    /**
     * Five minutes: 5 × 60 × 1000 = 300000 ms, used as the Ion timeout for every request in this
     * class.
     */
    static final int CUSTOM_TIMEOUT = 5 * 60 * 1000;/* milliseconds */
    /**
     * Not assigned by the calls below. Each call keeps its activity in a local variable, so every
     * callback uses the activity that started its own request.
     */
    private static Activity launchActivity, mActivity;

    /**
     * Loads the check result into the shared data while showing the progress bar.
     * fromOtherActivity sets both the cast of context and the class name passed to
     * networkCallback. When it is true, context must be a TodaysCheckResultActivity; when false, a
     * TodaysCheckDetailActivity; otherwise the cast throws ClassCastException. The callback runs
     * only for the no-data and success replies. Network failures, other server errors and session
     * termination end here without it.
     */
    public static void getTodaysCheckResult(final Activity context, final LinearLayout errorlayout,
                                            final LinearLayout mainlayout, final ProgressBar progressBar,
                                            Map<String, String> requestParams,
                                            final NetworkCallback networkCallback, final boolean fromOtherActivity) {

        final Activity launchActivity;
        if (fromOtherActivity) {
            launchActivity = (TodaysCheckResultActivity) context;

        } else {
            launchActivity = (TodaysCheckDetailActivity) context;
        }
        Log.e("getTodaysCheckResultkkk", "here");
        // Only the progress bar shows while the request is in flight. On success this method never
        // touches these views again, so changing them is left to the callback.
        progressBar.setVisibility(View.VISIBLE);
        errorlayout.setVisibility(View.GONE);
        mainlayout.setVisibility(View.GONE);

        String url = prepareRequestString(requestParams);

        Ion.with(launchActivity)
                .load(url).setTimeout(TodayCheckClient.CUSTOM_TIMEOUT)
                .setHeader("Content-Type", "application/json")
                .setHeader("token", AveroApplication.user.getToken())
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // Ion reports timeouts, transport errors and JSON parse failures through e, and
                // result cannot be used then. The layout of the activity must contain a tv_error
                // view for the network-error text.
                if (e != null) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    errorlayout.setVisibility(View.VISIBLE);
                    mainlayout.setVisibility(View.GONE);
                    final TextView tv_error = (TextView) launchActivity.findViewById(R.id.tv_error);
                    tv_error.setText(launchActivity.getString(R.string.network_error));

                    return;
                }

                // The reply must carry a string "response" field; if it is missing, get returns
                // null and this line throws.
                String response = result.get("response").getAsString();

                if (response.equalsIgnoreCase("Error")) {

                    String messageString = result.get("result").getAsString();

                    // A terminated session sends the user to login. NEW_TASK plus CLEAR_TASK drops
                    // the whole back stack, so Back cannot return to screens that relied on the
                    // old token.
                    if (messageString.equalsIgnoreCase("Session Terminated")) {
                        Toast.makeText(launchActivity, launchActivity.getString(R.string.session_terminated_message), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(launchActivity, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        launchActivity.startActivity(intent);
                        launchActivity.finish();

                    } else if (messageString.equalsIgnoreCase("NO DATA")) {
                        // An empty result replaces the shared data so no earlier lists remain, and
                        // the main layout is shown for the empty state. The false flag tells the
                        // callback nothing was loaded.
                        AveroApplication.todaysCheckResultData = new TodaysCheckResultData();
                        progressBar.setVisibility(View.GONE);
                        errorlayout.setVisibility(View.GONE);
                        mainlayout.setVisibility(View.VISIBLE);
                        if (fromOtherActivity) {
                            networkCallback.operationCompleted(TodaysCheckResultActivity.class.getName(), false);

                        } else {
                            networkCallback.operationCompleted(TodaysCheckDetailActivity.class.getName(), false);

                        }
                        return;


                    } else {
                        AveroApplication.todaysCheckResultData = new TodaysCheckResultData();
                        progressBar.setVisibility(View.GONE);
                        errorlayout.setVisibility(View.VISIBLE);
                        mainlayout.setVisibility(View.GONE);
                        final TextView errorTxtView = launchActivity.findViewById(R.id.tv_error);

                        // Any other server message is shown with a period appended, e.g. "Invalid
                        // user" becomes "Invalid user.".
                        errorTxtView.setText(messageString.concat("."));

                    }
                    return;
                }

                // parseData writes into the existing shared object, so that object must already be
                // non-null here; only the error branches above create a fresh one.
                parseData(result);
                if (fromOtherActivity) {
                    networkCallback.operationCompleted(TodaysCheckResultActivity.class.getName(), true);

                } else {
                    networkCallback.operationCompleted(TodaysCheckDetailActivity.class.getName(), true);

                }
                return;

            }
        });
    }


    /**
     * Pull-to-refresh variant for TodaysCheckResultActivity. The swipe spinner takes the place of
     * the progress bar and layouts, and the callback gets the extra tag "refresh". As in the first
     * method, the callback runs only for no-data and success replies.
     */
    public static void getTodaysCheckResult(final TodaysCheckResultActivity context,
                                            Map<String, String> requestParams, final SwipeRefreshLayout swipeLayout,
                                            final NetworkCallBackForRefresh networkCallback) {
        swipeLayout.setRefreshing(true);

        String url = prepareRequestString(requestParams);

        Ion.with(context).load(url).setTimeout(TodayCheckClient.CUSTOM_TIMEOUT)
                .setHeader("Content-Type", "application/json")
                .setHeader("token", AveroApplication.user.getToken())
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // The spinner has to be stopped on each exit path or it keeps spinning; this
                // branch and each branch below do that.
                if (e != null) {
                    swipeLayout.setRefreshing(false);
                    e.printStackTrace();
                    final TextView tv_error = (TextView) context.findViewById(R.id.tv_error);
                    tv_error.setText(context.getString(R.string.network_error));

                    return;
                }

                String response = result.get("response").getAsString();

                if (response.equalsIgnoreCase("Error")) {

                    String messageString = result.get("result").getAsString();

                    if (messageString.equalsIgnoreCase("Session Terminated")) {
                        swipeLayout.setRefreshing(false);
                        Toast.makeText(context, context.getString(R.string.session_terminated_message), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                        context.finish();

                    } else if (messageString.equalsIgnoreCase("NO DATA")) {
                        swipeLayout.setRefreshing(false);
                        AveroApplication.todaysCheckResultData = new TodaysCheckResultData();
                        networkCallback.operationRefreshCompleted(TodaysCheckResultActivity.class.getName(),
                                false,"refresh");
                        return;


                    } else {
                        swipeLayout.setRefreshing(false);
                        AveroApplication.todaysCheckResultData = new TodaysCheckResultData();
                        final TextView errorTxtView = context.findViewById(R.id.tv_error);

                        errorTxtView.setText(messageString.concat("."));

                    }
                    return;
                }

                parseData(result);
                // The callback runs before the spinner is stopped, so during the callback the
                // refresh still shows as running.
                networkCallback.operationRefreshCompleted(TodaysCheckResultActivity.class.getName(), true,"refresh");
                swipeLayout.setRefreshing(false);

                return;

            }
        });
    }


    /**
     * Same flow as the first method, for the search screen. When fromOtherActivity is true,
     * context must be a TodaysCheckSearchActivity; when false, a TodaysCheckDetailActivity. Unlike
     * the first method, the callback always gets TodayCheckClient's own class name as its tag. On
     * success this method also switches to the main layout before calling back.
     */
    public static void getTodaysCheckSearchFilter(final Activity context, final LinearLayout errorlayout, final
                                                  LinearLayout mainlayout, final ProgressBar progressBar, Map<String, String> requestParams,
                                                  final NetworkCallback networkCallback, final boolean fromOtherActivity) {
        Log.e("getTodaysCheckResult", "here");
        progressBar.setVisibility(View.VISIBLE);
        errorlayout.setVisibility(View.GONE);
        mainlayout.setVisibility(View.GONE);
        final Activity mActivity;
        if (fromOtherActivity) {
            mActivity = (TodaysCheckSearchActivity) context;

        } else {
            mActivity = (TodaysCheckDetailActivity) context;
        }
        String url = prepareRequestString(requestParams);

        Ion.with(mActivity).load(url).setTimeout(TodayCheckClient.CUSTOM_TIMEOUT)
                .setHeader("Content-Type", "application/json")
                .setHeader("token", AveroApplication.user.getToken())
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (e != null) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    errorlayout.setVisibility(View.VISIBLE);
                    mainlayout.setVisibility(View.GONE);
                    final TextView tv_error = (TextView) mActivity.findViewById(R.id.tv_error);
                    tv_error.setText(mActivity.getString(R.string.network_error));

                    return;
                }

                String response = result.get("response").getAsString();

                if (response.equalsIgnoreCase("Error")) {

                    String messageString = result.get("result").getAsString();

                    if (messageString.equalsIgnoreCase("Session Terminated")) {
                        Toast.makeText(mActivity, mActivity.getString(R.string.session_terminated_message), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mActivity.startActivity(intent);
                        mActivity.finish();

                    } else if (messageString.equalsIgnoreCase("NO DATA")) {
                        AveroApplication.todaysCheckResultData = new TodaysCheckResultData();
                        progressBar.setVisibility(View.GONE);
                        errorlayout.setVisibility(View.GONE);
                        mainlayout.setVisibility(View.VISIBLE);
                        networkCallback.operationCompleted(TodayCheckClient.class.getName(), false);
                        return;


                    } else {
                        AveroApplication.todaysCheckResultData = new TodaysCheckResultData();
                        progressBar.setVisibility(View.GONE);
                        errorlayout.setVisibility(View.VISIBLE);
                        mainlayout.setVisibility(View.GONE);
                        final TextView errorTxtView = mActivity.findViewById(R.id.tv_error);

                        errorTxtView.setText(messageString.concat("."));

                    }
                    return;
                }

                parseData(result);
                // Views are switched before the callback, so any visibility change the callback
                // makes comes last and stays.
                progressBar.setVisibility(View.GONE);
                errorlayout.setVisibility(View.GONE);
                mainlayout.setVisibility(View.VISIBLE);
                networkCallback.operationCompleted(TodayCheckClient.class.getName(), true);
                return;

            }
        });
    }


    /**
     * Builds a GET URL from the base result URL, mapping the keys businessId and uId to the query
     * names businessNum and userId. For businessId "12" and uId "7" the result is the base
     * followed by "?businessNum=12&userId=7". Values are appended exactly as given, and a missing
     * key appends the text "null".
     */
    private static String prepareRequestString(Map<String, String> requestParams) {
        StringBuilder stringBuilder = new StringBuilder(AveroApplication.averoUrls.TODAYS_CHECK_RESULT_URL);

        stringBuilder.append("?businessNum=")
                .append(requestParams.get("businessId"));


        stringBuilder.append("&userId=")
                .append(requestParams.get("uId"));
        Log.d("stringBuilder", "stringBuilder" + stringBuilder);
        return stringBuilder.toString();
    }

    private static void parseData(JsonObject jsonObject) {
        // A null reply leaves the shared data untouched.
        if (jsonObject == null || jsonObject.isJsonNull())
            return;
        List<RTCategoryData> rt_category_data = new ArrayList<>();
        List<RTCheckData> rt_check_data = new ArrayList<>();
        Gson gson = new Gson();
        // The reply must hold a "data" object containing both arrays. Gson maps each array element
        // onto RTCheckData or RTCategoryData by field name.
        JsonObject data_object = jsonObject.getAsJsonObject("data");

        JsonArray rt_category_data_array = data_object.getAsJsonArray("rt_category_data");
        JsonArray rt_check_data_array = data_object.getAsJsonArray("rt_check_data");
        rt_check_data = gson.fromJson(rt_check_data_array,
                new TypeToken<List<RTCheckData>>() {
                }.getType());
        rt_category_data = gson.fromJson(rt_category_data_array,
                new TypeToken<List<RTCategoryData>>() {
                }.getType());
        // Both setters replace the lists on the shared object rather than appending to them, so
        // old and new rows are never mixed.
        AveroApplication.todaysCheckResultData.setRt_check_data(rt_check_data);
        AveroApplication.todaysCheckResultData.setRt_category_data(rt_category_data);

        return;


    }

}
