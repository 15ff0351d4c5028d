/*
 * Sends the logbook edits saved in default shared preferences to the put endpoint, one request per
 * edit. The preference set logbookEditSet lists keys, and each key's stored string is the value
 * sent for that logbook id. The first edit is posted alone with an empty logbookDataId, and only
 * after an OK reply are the rest posted at once, all carrying the logbookDataId from that reply.
 * Static fields hold the run's state between the asynchronous replies, so one run must finish
 * before another starts. The callback reports true only when every post succeeded.
 */
package com.dralatix.averoandroid.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.AveroUrls;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class LogbookPutClient {

    private static String logbookDataId;
    /**
     * Holds the preference keys in the same order as the values from convertRequestSetToArr. Entry
     * 0 goes with the first post, and the rest go with the batch.
     */
    private static List<String> keyList;
    private static Iterator<String> keyIterator;
    private static Iterator<String> iterator;
    /**
     * Records success per reply. Key 0 is the first post, and keys 1 and up are batch replies
     * numbered in the order they arrive.
     */
    private static Map<Integer, Boolean> postStatus;
    // counter required for tracking the current status of all the post calls.
    private static final AtomicInteger successCount = new AtomicInteger();
    /**
     * Numbers the next batch reply and is reset to 1 on each run, because 0 is kept for the first
     * post. It is compared with postDataSize - 1 to spot the last reply: with 4 edits the batch
     * has 3 replies, and the one seeing counter 3 is the last.
     */
    private static int counter = 1;

    /**
     * requestData must hold anchorDate and timestamp, and userId comes from preferences. Nothing
     * is posted when logbookEditSet is absent or empty.
     */
    public static void putLogbookData(final Context context, final Activity activity, final Map<String, String> requestData, final NetworkCallback callback) {
        postStatus = new HashMap<>();
        counter = 1;
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (sp.contains("logbookEditSet")) {
            // This call also fills keyList, which the lines below read, so it must come first.
            final List<String> requestList = convertRequestSetToArr((HashSet<String>) sp.getStringSet("logbookEditSet", null), sp);
            if (requestList.size() > 0) {
                // postDataSize counts every edit, the first one included, and is the total that
                // successCount must reach.
                final int postDataSize = requestList.size();
                final String requestedValue = requestList.get(0);
                JsonObject postObject = new JsonObject();
                postObject.addProperty("anchorDate", requestData.get("anchorDate"));
                postObject.addProperty("logbookId", keyList.get(0));
                // The value is wrapped in literal double quotes, so an edit abc is sent with the
                // quote characters inside the string.
                postObject.addProperty("inputValue", "\"" + requestedValue + "\"");
                postObject.addProperty("timestamp", requestData.get("timestamp"));
                // The first post has no logbookDataId yet. The batch takes it from this post's
                // reply.
                postObject.addProperty("logbookDataId", "");
                postObject.addProperty("userId", sp.getString("userId", null));

                Ion.with(context)
                        .load(AveroUrls.LOGBOOK_PUT)
                        .setHeader("token", AveroApplication.user.getToken())
                        .setJsonObjectBody(postObject)
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject jsonObject) {
                                if (e != null) {
                                    postStatus.put(0, false);
                                    // A failed first post ends the run with false, and the
                                    // remaining edits are never sent.
                                    postCallback(callback, false);
                                    // Handle network errors
                                    Toast.makeText(context, context.getString(R.string.network_error), Toast.LENGTH_LONG).show();
                                } else {
                                    if (jsonObject.get("response").getAsString().equals("OK")) {
                                        postStatus.put(0, true);
                                        // Counts the first post, so the batch can bring the total
                                        // up to postDataSize.
                                        successCount.set(1);
                                        if (requestList.size() > 1) {
                                            // Passes the remaining keys and values as sublists
                                            // from index 1, which keeps each value paired with its
                                            // key.
                                            postDataInBatch(context, activity, keyList.subList(1, keyList.size()), requestList.subList(1, requestList.size()), requestData, jsonObject.get("logbookDataId").getAsString(), postDataSize, sp, callback);
                                        } else {
                                            postCallback(callback, true);
                                        }
                                    } else if (jsonObject.get("response").getAsString().equalsIgnoreCase("Error")) {
                                        // Handle server error
                                        postStatus.put(0, false);
                                        // An Error reply also ends the run with false before any
                                        // batch post. When the session has ended, the user is then
                                        // sent to login.
                                        postCallback(callback, false);
                                        if (jsonObject.get("result").getAsString().equalsIgnoreCase("Session Terminated")) {
                                            Toast.makeText(activity, activity.getString(R.string.session_terminated_message), Toast.LENGTH_LONG).show();
                                            Intent loginIntent = new Intent(activity, LoginActivity.class);
                                            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            activity.startActivity(loginIntent);
                                            activity.finish();
                                        }
                                    }
                                }
                            }
                        });
            }
        }
    }

    private static void postCallback(NetworkCallback callback, boolean isSuccsess) {
        callback.operationCompleted(LogbookPutClient.class.getName(), isSuccsess);
    }

    /**
     * Copies the set into keyList and looks up each key's stored string in the same order, so
     * list.get(i) belongs to keyList.get(i). For keys a and b, the result is [value of a, value of
     * b] in the set's iteration order, and a key with no stored string gives null.
     */
    private static List<String> convertRequestSetToArr(Set<String> set, SharedPreferences sp) {
        keyList = new ArrayList<>();
        for (String s : set) {
            keyList.add(s);
        }
        List<String> list = new ArrayList<>(keyList.size());
        for (String key : keyList) {
            list.add(sp.getString(key, null));
        }
        return list;
    }

    /**
     * Fires one post per remaining edit without waiting for replies, so replies can arrive in any
     * order and counter numbers them by arrival rather than by request. Nothing is posted if
     * logbookEditSet has been removed since the first post.
     */
    private static void postDataInBatch(final Context context, final Activity activity, List<String> keyList, List<String> requestList,
                                        final Map<String, String> requestData, String logBookDataId, final int postDataSize, final SharedPreferences sp, final NetworkCallback callback) {
        if (sp.contains("logbookEditSet")) {
            iterator = requestList.iterator();
            // Both iterators advance once per loop, which keeps key and value in step. keyList
            // must be at least as long as requestList.
            keyIterator = keyList.iterator();
            while (iterator.hasNext()) {
                final String requestedValue = iterator.next();
                JsonObject postObject = new JsonObject();
                postObject.addProperty("anchorDate", requestData.get("anchorDate"));
                postObject.addProperty("logbookId", keyIterator.next());
                postObject.addProperty("inputValue", "\"" + requestedValue + "\"");
                postObject.addProperty("timestamp", requestData.get("timestamp"));
                postObject.addProperty("logbookDataId", logBookDataId);
                postObject.addProperty("userId", sp.getString("userId", null));

                Ion.with(context)
                        .load(AveroUrls.LOGBOOK_PUT)
                        .setHeader("token", AveroApplication.user.getToken())
                        .setJsonObjectBody(postObject)
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject jsonObject) {
                                if (e != null) {
                                    postStatus.put(counter, false);
                                    // Only the last reply reports. An earlier failure just marks
                                    // postStatus and waits, and the last reply then reports false
                                    // because successCount can no longer reach postDataSize.
                                    if (counter == postDataSize - 1) {
                                        postCallback(callback, false);
                                        successCount.set(0);
                                    }
                                    // Handle network errors
                                    Toast.makeText(context, context.getString(R.string.network_error), Toast.LENGTH_LONG).show();
                                } else if (jsonObject.get("response").getAsString().equals("OK")) {
                                    postStatus.put(counter, true);
                                    successCount.incrementAndGet();
                                    // With 3 edits, the first post sets the count to 1, and two OK
                                    // batch replies raise it to 2 and then 3. Since 3 equals
                                    // postDataSize, true is reported and the count is reset for
                                    // the next run.
                                    if (successCount.get() == postDataSize) {
                                        postCallback(callback, true);
                                        successCount.set(0);
                                    } else if (counter == postDataSize - 1) {
                                        postCallback(callback, false);
                                        successCount.set(0);
                                    }
                                } else if (jsonObject.get("response").getAsString().equalsIgnoreCase("Error")) {
                                    // Handle server error
                                    postStatus.put(counter, false);
                                    // A failure is reported only when this reply's counter equals
                                    // the number of batch requests, i.e. on the last reply.
                                    if (counter == postDataSize - 1) {
                                        postCallback(callback, false);
                                        successCount.set(0);
                                    }
                                    // Session end is checked on every Error reply, even one that
                                    // is not the last.
                                    if (jsonObject.get("result").getAsString().equalsIgnoreCase("Session Terminated")) {
                                        Toast.makeText(activity, activity.getString(R.string.session_terminated_message), Toast.LENGTH_LONG).show();
                                        Intent loginIntent = new Intent(activity, LoginActivity.class);
                                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        activity.startActivity(loginIntent);
                                        activity.finish();
                                    }
                                }
                                // Runs after each handled reply, whatever its outcome, so the k-th
                                // reply to arrive sees counter k and the last sees postDataSize -
                                // 1.
                                counter++;
                            }
                        });
            }
        }
    }
}
