/*
 * Fetches the user's notification list from the server, stores it in
 * AveroApplication.notificationDataList and the unread count in PreferenceHelper, and reports a
 * read notification back. Both getNotificationList overloads send the same GET with the user's
 * token header. On success each stamps the call time in preferences and on the user, runs
 * parseResult and calls the NetworkCallback with true. The first overload also drives a progress
 * bar, an error container and a main container and handles server errors, while the second changes
 * no views and stays silent on any failure. sendReadStatus sends its request and ignores the
 * reply.
 */
package com.dralatix.averoandroid.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.NotificationData;
import com.dralatix.averoandroid.models.NotificationListData;
import com.dralatix.averoandroid.tools.PreferenceHelper;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NotificationClient {

  /**
   * Does not show the progress bar itself, so the caller sets up the loading state first. On a
   * transport error the error container shows the network error text. On a server "Error" reply
   * the "result" text, matched without regard to case, picks the branch.
   */
  public static void getNotificationList(final Activity activity, final LinearLayout errorContainer, final LinearLayout mainContainer,
                                         final ProgressBar progressBar, Map<String, String> params, final NetworkCallback networkCallback) {

    String stringBuilder = prepareRequestString(params);

    Ion.with(activity)
        .load(stringBuilder)
        .setHeader("token", AveroApplication.user.getToken())
        .asJsonObject()
        .setCallback(new FutureCallback<JsonObject>() {

          @Override
          public void onCompleted(Exception e, JsonObject result) {
            // A non-null exception means no usable JSON arrived, so result is not read at all.
            if (e != null) {
              progressBar.setVisibility(View.GONE);
              errorContainer.setVisibility(View.VISIBLE);
              mainContainer.setVisibility(View.GONE);
              TextView errMsg = (TextView) activity.findViewById(R.id.error_message);
              errMsg.setText(activity.getString(R.string.network_error));
              return;
            }

            // The reply must carry "response" and, on errors, "result" as string fields; a reply
            // without them fails here before any view changes.
            if (result.get("response").getAsString().equalsIgnoreCase("Error")) {
              if (result.get("result").getAsString().equalsIgnoreCase("Session Terminated")) {
                Toast.makeText(activity, activity.getString(R.string.session_terminated_message), Toast.LENGTH_LONG).show();
                // NEW_TASK with CLEAR_TASK drops every activity in the task, so Back from login
                // cannot return here; no callback is made in this branch.
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
              }
              else if (result.get("result").getAsString().equalsIgnoreCase("NO DATA")) {
                // The holder is replaced with a fresh one so no leftover notifications remain, and
                // the callback gets false to say nothing was loaded.
                AveroApplication.notificationDataList = new NotificationListData();

                progressBar.setVisibility(View.GONE);
                errorContainer.setVisibility(View.GONE);
                mainContainer.setVisibility(View.VISIBLE);
                networkCallback.operationCompleted(NotificationClient.class.getName(), false);
              } else {
                AveroApplication.notificationDataList = new NotificationListData();

                progressBar.setVisibility(View.GONE);
                errorContainer.setVisibility(View.VISIBLE);
                mainContainer.setVisibility(View.GONE);
                TextView errMsg = (TextView) activity.findViewById(R.id.error_message);

                // The server's own "result" text is shown with a full stop added; for example a
                // result of "Bad date" is shown as "Bad date.".
                errMsg.setText(result.get("result").getAsString() + ".");
              }

              return;
            }

            // The same millisecond timestamp goes to preferences and to the user object as a
            // decimal string, so both record one fetch time.
            long timeInMillis = System.currentTimeMillis();
            PreferenceHelper.getInstance().setTimeForNotifApiCall(String.valueOf(timeInMillis));
            AveroApplication.user.setNotifTime(String.valueOf(timeInMillis));


            parseResult(result);
            // The callback runs before the views switch to the main container, and after
            // parseResult, so the listener finds the parsed data in place.
            networkCallback.operationCompleted(NotificationClient.class.getName(), true);

            progressBar.setVisibility(View.GONE);
            errorContainer.setVisibility(View.GONE);
            mainContainer.setVisibility(View.VISIBLE);

          }
        });
  }

  /**
   * Builds NOTIFICATION_LIST_URL plus a query from the "businessId" and "uId" map entries; for
   * businessId "12" and uId "7" the URL gets "?businessNum=12&userId=7". Values go in as given
   * with no encoding, and a missing key shows as the text null.
   */
  private static String prepareRequestString(Map<String, String> params) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(AveroApplication.averoUrls.NOTIFICATION_LIST_URL);
    stringBuilder.append("?businessNum=");
    stringBuilder.append(params.get("businessId"));
    stringBuilder.append("&userId=");
    stringBuilder.append(params.get("uId"));

    Log.d("stringBuilder", "stringBuilder" + stringBuilder);
    return stringBuilder.toString();
  }

  /**
   * Reads the "data" object: "unread_notif" is saved as a string count in preferences, and
   * "main_notification_data" is mapped by Gson into NotificationData items. The list is set on the
   * holder already in AveroApplication.notificationDataList rather than on a new one, so that
   * holder must exist when this runs.
   */
  public static void parseResult(JsonObject result) {
    Log.d("NotificationClient", "resultJsonObject-> " + result);

    List<NotificationData> mainNotificationDataList = new ArrayList<NotificationData>();
    List<NotificationData> secondaryNotificationDataList = new ArrayList<NotificationData>();
    Gson gson = new Gson();

    // Parse Array
    JsonObject jObject = result.getAsJsonObject("data");
    JsonArray mainNotificationDataArray = jObject.getAsJsonArray("main_notification_data");
    JsonElement unreadNotificationCount = jObject.get("unread_notif");

    Log.d("NotificationClient ", "unread_notif-> " + unreadNotificationCount);

    PreferenceHelper.getInstance().setNotifCount(unreadNotificationCount.getAsString());

    mainNotificationDataList = gson.fromJson(mainNotificationDataArray, new TypeToken<List<NotificationData>>() {
    }.getType());

    AveroApplication.notificationDataList.setNotificationDataList(mainNotificationDataList);
  }


  /**
   * Takes the business number and user id directly and touches no views; it calls the callback
   * only on success, with true, and otherwise returns without calling it.
   */
  public static void getNotificationList(final Activity activity, String BusinessId, String uid, final NetworkCallback networkCallback) {

    String stringBuilder = prepareRequestStringLogin(BusinessId, uid);

    Ion.with(activity)
        .load(stringBuilder)
        .setHeader("token", AveroApplication.user.getToken())
        .asJsonObject()
        .setCallback(new FutureCallback<JsonObject>() {

          @Override
          public void onCompleted(Exception e, JsonObject result) {

            if (e != null) {
              return;
            }

            if (result.get("response").getAsString().equalsIgnoreCase("Error")) {
              if (result.get("result").getAsString().equalsIgnoreCase("Session Terminated")) {
              }
              else if (result.get("result").getAsString().equalsIgnoreCase("NO DATA")) {
              } else {
              }

              return;
            }

            // Unlike the first overload, the user object is stamped before the preferences, with
            // the same value.
            long timeInMillis = System.currentTimeMillis();


            AveroApplication.user.setNotifTime(String.valueOf(timeInMillis));
            PreferenceHelper.getInstance().setTimeForNotifApiCall(String.valueOf(timeInMillis));

            parseResult(result);
            networkCallback.operationCompleted(NotificationClient.class.getName(), true);

          }
        });
  }

  /**
   * Same query layout as prepareRequestString, filled from the two arguments instead of a map.
   */
  private static String prepareRequestStringLogin(String businessNum, String userID) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(AveroApplication.averoUrls.NOTIFICATION_LIST_URL);
    stringBuilder.append("?businessNum=");
    stringBuilder.append(businessNum);
    stringBuilder.append("&userId=");
    stringBuilder.append(userID);

    Log.d("stringBuilder", "stringBuilder" + stringBuilder);
    return stringBuilder.toString();
  }

  /**
   * Marks a notification as read; the request runs in the background and its reply or failure is
   * dropped, so the caller gets no confirmation.
   */
  public static void sendReadStatus(Context context, String id, String uID) {

    String stringBuilder = prepareReadStatusString(id, uID);
    Ion.with(context)
        .load(stringBuilder)
        .setHeader("token", AveroApplication.user.getToken())
        .asJsonObject()
        .setCallback(new FutureCallback<JsonObject>() {
          @Override
          public void onCompleted(Exception e, JsonObject result) {
          }
        });
  }

  /**
   * Appends "?notifNum=" with the notification id and "&readByusr=" with the user id to
   * NOTIFICATION_READ_STATUS_URL, both unencoded.
   */
  private static String prepareReadStatusString(String id, String uId) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(AveroApplication.averoUrls.NOTIFICATION_READ_STATUS_URL);
    stringBuilder.append("?notifNum=");
    stringBuilder.append(id);
    stringBuilder.append("&readByusr=");
    stringBuilder.append(uId);
    Log.d("stringBuilder", "stringBuilder" + stringBuilder);
    return stringBuilder.toString();
  }

}
