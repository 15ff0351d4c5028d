/*
 * Shows the detail of one of today's checks inside a single frame container. When opened from a
 * notification, push notification or insight, it first fetches today's checks, finds the stored
 * check number in that list, fetches that check's popup data and only then adds the detail
 * fragment; other entry points add the fragment at once. Network results come back through
 * operationCompleted, routed by the class name the callback carries. The options menu drives PDF
 * export, for which this activity is the Observer, along with logout, info and about. Back
 * navigation depends on origin flags on AveroApplication.user, each cleared as the user leaves.
 */
package com.dralatix.averoandroid.ui.todayscheck;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.RTCheckData;
import com.dralatix.averoandroid.network.NetworkCallback;
import com.dralatix.averoandroid.network.TodayCheckClient;
import com.dralatix.averoandroid.network.TodaysCheckPopupClient;
import com.dralatix.averoandroid.tools.CacheHelper;
import com.dralatix.averoandroid.tools.EmailSender;
import com.dralatix.averoandroid.tools.PDFHelper;
import com.dralatix.averoandroid.tools.PreferenceHelper;
import com.dralatix.averoandroid.ui.AboutActivity;
import com.dralatix.averoandroid.ui.NotificationActivity;
import com.dralatix.averoandroid.ui.checksearch.CheckSearchActivity;
import com.dralatix.averoandroid.ui.checksearch.CheckSearchInfoActivity;
import com.dralatix.averoandroid.ui.groups.GroupsActivity;
import com.dralatix.averoandroid.ui.items.ItemsActivity;
import com.dralatix.averoandroid.ui.labor.LaborActivity;
import com.dralatix.averoandroid.ui.logbook.LogbookActivity;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.overtime.OvertimeActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowActivity;
import com.dralatix.averoandroid.ui.sales.SalesActivity;
import com.dralatix.averoandroid.ui.service.ServiceActivity;
import com.dralatix.averoandroid.ui.voidsandpromos.VoidsAndPromosActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.concurrency.Schedulers;

public class TodaysCheckDetailActivity extends FragmentActivity implements Observer<File>, NetworkCallback {

    /**
     * Non-cancelable dialog shown while the PDF is built; dismissed in onCompleted or onError.
     */
    private ProgressDialog progressDialog;
    /**
     * Handle to the PDF export stream, kept so onCompleted can unsubscribe it.
     */
    private Subscription subscription;
    private FrameLayout frameLayout;
    private LinearLayout main_container;
    private LinearLayout error_container;
    private ProgressBar progressBar;
    private TextView error_message;
    private Button btn_retry;
    private String userId;
    /**
     * Check id sent with the popup request; null until operationCompleted copies the stored check
     * number into it.
     */
    private String checkId;
    private String businessId, label;
    /**
     * Index of the selected check in the check list; stays 0 unless the intent supplies
     * pos_clicked or operationCompleted finds the stored check.
     */
    private int positionClicked;
    /**
     * Today's check list taken from the shared result data after a successful fetch.
     */
    private List<RTCheckData> rtCheckDataList;
    private RelativeLayout badgeLayout;
    private TextView counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("KYS", "TodaysCheckDetailActivity onCreate");
        setContentView(R.layout.fragment_check_search_detail);
        label = getResources().getString(R.string.Items);
        initViews();

        // Business and user come from default shared preferences and may be null; they feed both
        // request parameter maps.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        businessId = prefs.getString("chooseBusiness", null);
        userId = prefs.getString("login_UserName", null);

        // Notification and insight entries take the business from the intent extra "Business"
        // instead of preferences, and must fetch data before any fragment can be shown.
        if (AveroApplication.user.isFromNotification() || AveroApplication.user.isFromPushNotification()) {
            businessId = getIntent().getStringExtra("Business");
            callTodaysCheckClient();
        } else if (AveroApplication.user.isFromInsight()) {
            businessId = getIntent().getStringExtra("Business");
            callTodaysCheckClient();
        } else {
            addFragment();
        }
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setTitle("Today's Checks");
    }

    private void initViews() {
        frameLayout = (FrameLayout) findViewById(R.id.frame_container);
        main_container = (LinearLayout) findViewById(R.id.main_container);
        error_container = (LinearLayout) findViewById(R.id.ll_todayscheckdetail_error_container);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        error_message = (TextView) findViewById(R.id.tv_error);
        btn_retry = (Button) findViewById(R.id.btn_retry);
    }

    /**
     * Passes the error container, main container and progress bar to the client, with this
     * activity as callback, so the outcome arrives in operationCompleted.
     */
    public void callTodaysCheckClient() {
        TodayCheckClient.getTodaysCheckResult(this, error_container, main_container, progressBar, prepareTodaysCheckClientParams(), this, false);
    }

    /**
     * Both values are put even when null, since HashMap accepts null values.
     */
    private Map<String, String> prepareTodaysCheckClientParams() {
        Map<String, String> params = new HashMap<>();
        params.put("businessId", businessId);
        params.put("uId", userId);
        return params;
    }

    /**
     * positionClicked is overwritten only when the intent carries pos_clicked. Otherwise it keeps
     * its current value: 0 by default, or the index found in operationCompleted, e.g. 3 when the
     * stored check sits fourth in the list.
     */
    private void addFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (getIntent().getIntExtra("pos_clicked", -1) != -1) {
            positionClicked = getIntent().getIntExtra("pos_clicked", -1);
        }
        fragmentTransaction.replace(R.id.frame_container, TodaysCheckDetailFragment.newInstance(label, positionClicked));
        fragmentTransaction.commit();
    }

    /**
     * Builds a new info fragment from the label and position and adds the transaction to the back
     * stack, so Back returns to the previous fragment.
     */
    public void replaceInfoFragment(TodaysCheckMoreInfoFragment fragment, String s, Integer posClicked) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, TodaysCheckMoreInfoFragment.newInstance(s, posClicked));
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Same as replaceInfoFragment but for the common detail fragment; the back-stack entry makes
     * Back pop to the prior fragment.
     */
    public void replaceFragment(TodaysCheckDetailCommonFragment fragment, String s, Integer posClicked) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, TodaysCheckDetailCommonFragment.newInstance(s, posClicked));
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Maps the stored base-activity id to its home screen. Used when leaving a push-notification
     * entry so the user lands on their configured screen. Ids "13" and any unlisted value start
     * nothing, so the activity stays open.
     */
    public void setActivity() {
        String id = PreferenceHelper.getInstance().getBaseActivity();

        switch (id) {
            case "1":
                start(GroupsActivity.class);
                break;

            case "2":
                start(RightNowActivity.class);
                break;

            case "3":
                start(SalesActivity.class);
                break;

            case "4":
                start(ItemsActivity.class);
                break;

            case "5":
                start(ServiceActivity.class);
                break;

            case "6":
                start(LaborActivity.class);
                break;

            case "7":
                start(OvertimeActivity.class);
                break;

            case "8":
                start(VoidsAndPromosActivity.class);
                break;

            case "9":
                start(TodaysCheckResultActivity.class);
                break;

            case "10":
                start(CheckSearchActivity.class);
                break;

            case "11":
                start(LogbookActivity.class);
                break;

            case "12":
                start(NotificationActivity.class);
                break;

            case "13":

                break;
        }
    }

    /**
     * CLEAR_TASK with NEW_TASK makes the target the only activity in a fresh task; finish() then
     * closes this screen as well.
     */
    public void start(Class<?> c) {

        Intent i = new Intent(this, c);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Origin flags are checked in this order and only the first one set acts, then is cleared. If
     * none is set, the press is consumed and nothing happens.
     */
    @Override
    public void onBackPressed() {
        label = getResources().getString(R.string.Items);
        if (AveroApplication.user.isFromTodaysCheckPopupMetric()) {
            // super.onBackPressed pops a fragment back-stack entry first if there is one, else
            // finishes the activity.
            super.onBackPressed();
            AveroApplication.user.setTodaysCheckPopupMetric(false);
        } else if (AveroApplication.user.isFromTodaysCheckResult()) {
            AveroApplication.user.setTodaysCheckResult(false);
            super.onBackPressed();
        } else if(AveroApplication.user.isFromPushNotification()) {
            AveroApplication.user.setPushNotification(false);
            setActivity();
        } else if (AveroApplication.user.isFromNotification()) {
            super.onBackPressed();
            AveroApplication.user.setNotification(false);
        } else if (AveroApplication.user.isFromInsight()) {
            super.onBackPressed();
            AveroApplication.user.setNotificationInsight(false);
        }
    }

    /**
     * Re-sends the same today's-checks request as callTodaysCheckClient, using the current
     * business and user.
     */
    public void todaysCheckRetryClickListener(View v) {
        if (TodayCheckClient.class.getName().equals(TodayCheckClient.class.getName())) {
            TodayCheckClient.getTodaysCheckResult(this, error_container, main_container, progressBar, prepareTodaysCheckClientParams(), this, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.checksearch_popup, menu);
        // Before opening notifications, stores "9" as the back target, so notifications can return
        // here. REORDER_TO_FRONT reuses an existing notification screen instead of stacking a new
        // one.
        menu.findItem(R.id.notification).getActionView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                PreferenceHelper.getInstance().setOnBackPressedNotification("9");
                Intent i = new Intent(TodaysCheckDetailActivity.this, NotificationActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
            }
        });

        badgeLayout = (RelativeLayout) menu.findItem(R.id.notification).getActionView();
        counter = (TextView) badgeLayout.findViewById(R.id.counter);
        // The stored count is a string parsed as an int. The badge is made visible and filled only
        // when the count is above zero; otherwise it keeps its layout visibility.
        if (Integer.parseInt(PreferenceHelper.getInstance().getNotifCount()) > 0) {
            counter.setVisibility(View.VISIBLE);
            counter.setText(PreferenceHelper.getInstance().getNotifCount());
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The notification item is shown only when the user has notification access.
        if (PreferenceHelper.getInstance().getNotifAccess()) {
            menu.findItem(R.id.notification).setVisible(true);
        } else {
            menu.findItem(R.id.notification).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.export:
                // Export runs only while the frame container is visible, since that view is what
                // gets rendered into the PDF.
                if (frameLayout.getVisibility() == View.VISIBLE) {
                    exportToPDF();
                }
                break;

            case R.id.logout: {
                // Logout clears the notification list, preferences and caches, then starts login
                // as the only activity in a new task.
                AveroApplication.notificationDataList.getNotificationDataList().clear();
                PreferenceHelper.getInstance().clearPreference();
                intent = new Intent(this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                CacheHelper.clearAllCaches();
                finish();
                break;
            }

            case R.id.info:
                intent = new Intent(this, CheckSearchInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;

            case R.id.about:
                intent = new Intent(this, AboutActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;

            // The action-bar home arrow follows the same origin-flag rules as Back.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests storage permission, shows the blocking dialog, then renders frameLayout to a PDF on
     * a new thread. With this activity subscribed as the Observer, onNext, onCompleted and onError
     * report the outcome.
     */
    private void exportToPDF() {
        AveroApplication.verifyStoragePermissions(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Creating PDF....");
        progressDialog.show();
        subscription = PDFHelper.getPdfFileObservable(this, frameLayout, "Today'sCheck").subscribeOn(Schedulers.newThread()).subscribe(this);
    }

    @Override
    public void onNext(File file) {
        // Each produced file is handed to the email sender as an attachment with a fixed subject.
        EmailSender emailSender = new EmailSender(this);
        emailSender.sendEmail("Today'sCheck Report", file);
    }

    @Override
    public void onCompleted() {
        progressDialog.dismiss();
        // Unsubscribing after completion releases the stream reference held in subscription.
        subscription.unsubscribe();
    }

    @Override
    public void onError(Throwable e) {
        // On failure the dialog is closed and a toast shown; subscription is left as it was.
        progressDialog.dismiss();
        Toast.makeText(this, "Error exporting to pdf.", Toast.LENGTH_LONG).show();
    }

    private void callTodaysCheckPopupClient() {
        TodaysCheckPopupClient.getCheckSearchPopup(this, error_container, main_container, progressBar, prepareGetCheckSearchPopupParams(), this, false);
    }

    /**
     * The check id goes under the key "&checkId=" exactly as written, and is null unless
     * operationCompleted has set checkId.
     */
    private Map<String, String> prepareGetCheckSearchPopupParams() {
        Map<String, String> params = new HashMap<>();
        params.put("businessId", businessId);
        params.put("uId", userId);
        params.put("&checkId=", checkId);
        return params;
    }

    /**
     * Four outcomes, selected by the callback's class name and success flag: list success, popup
     * success, list failure and popup failure.
     */
    @Override
    public void operationCompleted(String className, boolean isOperationSuccessful) {
        if (className.equals(TodaysCheckDetailActivity.class.getName()) && isOperationSuccessful) {
            rtCheckDataList = AveroApplication.todaysCheckResultData.getRt_check_data();
            // Only notification, push and insight entries search the list. For other origins a
            // successful list fetch changes nothing else.
            if (AveroApplication.user.isFromNotification() || AveroApplication.user.isFromPushNotification() || AveroApplication.user.isFromInsight()) {
                // The fetched list is stored as the popup data so the detail fragment indexes the
                // same list used here.
                AveroApplication.todaysCheckResultData.setRt_check_popup_data(rtCheckDataList);
                // A probe RTCheckData with only check_id set is matched through List.indexOf,
                // which compares with equals. The match therefore depends on how RTCheckData
                // defines equality. Example: stored check number found at index 2 gives
                // positionClicked 2, then a popup request for that check id, then addFragment at
                // position 2.
                RTCheckData rtCheckData = new RTCheckData();
                rtCheckData.setCheck_id(PreferenceHelper.getInstance().getCheckNum());
                positionClicked = AveroApplication.todaysCheckResultData.getRt_check_popup_data().indexOf(rtCheckData);
                // A missing check shows the no-data message and hides both retry and progress,
                // because re-sending the same request would not find it.
                if (positionClicked == -1) {
                    Toast.makeText(this, "Check not present in this business", Toast.LENGTH_LONG).show();
                    error_container.setVisibility(View.VISIBLE);
                    error_message.setText(getResources().getString(R.string.no_data));
                    btn_retry.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (PreferenceHelper.getInstance().getCheckNum() != null) {
                        checkId = PreferenceHelper.getInstance().getCheckNum();
                    }
                    callTodaysCheckPopupClient();
                }
            }
        } else if (className.equals(TodaysCheckPopupClient.class.getName()) && isOperationSuccessful) {
            // Popup data loaded; the fragment is now added using the positionClicked found
            // earlier.
            addFragment();
        } else if (className.equals(TodaysCheckDetailActivity.class.getName()) && !isOperationSuccessful) {
            // On a failed list fetch the no-data error is shown and progress hidden; the retry
            // button keeps its current visibility.
            error_container.setVisibility(View.VISIBLE);
            error_message.setText(getResources().getString(R.string.no_data));
            progressBar.setVisibility(View.GONE);
        } else if (className.equals(TodaysCheckPopupClient.class.getName()) && !isOperationSuccessful) {
            // On a failed popup fetch the same no-data state is shown.
            error_container.setVisibility(View.VISIBLE);
            error_message.setText(getResources().getString(R.string.no_data));
            progressBar.setVisibility(View.GONE);
        }
    }
}
