/*
 * Shows one employee's service scorecard as swipeable pages and lets the user email it as a PDF.
 * onCreate replaces the two static page models with fresh instances and builds a
 * ServicePagerAdapter around the "empName" extra. The first onResume then sends one request
 * through ServiceDetailPage1Client, handing it the progress bar and the error and main containers
 * so it can switch between them. The export menu item captures the layout on a new thread through
 * PDFHelper, with the activity itself as the Observer. The file it receives goes to EmailSender,
 * and completion or error closes the progress dialog and shows the page indicator again.
 */
package com.dralatix.averoandroid.ui.service;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.ServiceDetailPage1;
import com.dralatix.averoandroid.models.ServiceDetailPage3;
import com.dralatix.averoandroid.network.ServiceDetailPage1Client;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.EmailSender;
import com.dralatix.averoandroid.tools.PDFHelper;
import com.dralatix.averoandroid.tools.PreferenceHelper;
import com.dralatix.averoandroid.ui.NotificationActivity;
import com.viewpagerindicator.LinePageIndicator;

import java.io.File;

import rx.Observer;
import rx.Subscription;
import rx.concurrency.Schedulers;

public class ServiceDetailActivity extends FragmentActivity implements Observer<File> {
    /**
     * Static, so other classes can reach the page models without holding this activity. onCreate
     * replaces both with fresh instances, so anything stored in them by an earlier screen is
     * dropped.
     */
    public static ServiceDetailPage1 serviceDetailPage1;
    public static ServiceDetailPage3 serviceDetailPage3;
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    private ProgressDialog progressDialog;
    private LinePageIndicator linePageIndicator;
    private ProgressBar progressBar;
    private LinearLayout errorContainer, mainContainer;
    private Subscription subscription;
    private RelativeLayout badgeLayout;
    private TextView counter;
    /**
     * False on each new instance. onResume sets it after the first request, so coming back to this
     * screen does not fetch again.
     */
    private boolean apiCalled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_detail);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        errorContainer = (LinearLayout) findViewById(R.id.ll_error_container);
        mainContainer = (LinearLayout) findViewById(R.id.ll_main_container);
        serviceDetailPage1 = new ServiceDetailPage1();
        serviceDetailPage3 = new ServiceDetailPage3();
        initViewPager();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A PDF export still running when the screen goes is released with it: the subscription
        // is unsubscribed and the progress dialog closed, so its window is not leaked.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.vp);
        // Keeps up to four pages on each side of the current one alive, so swiping between pages
        // does not rebuild them.
        viewPager.setOffscreenPageLimit(4);
        // The adapter gets the employee name from the intent, or null when the extra is absent.
        if (getIntent().getStringExtra("empName") != null)
            pagerAdapter = new ServicePagerAdapter(getSupportFragmentManager(), getIntent().getStringExtra("empName"));
        else
            pagerAdapter = new ServicePagerAdapter(getSupportFragmentManager(), null);
        viewPager.setAdapter(pagerAdapter);
        linePageIndicator = (LinePageIndicator) findViewById(R.id.vpi);
        linePageIndicator.setViewPager(viewPager);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle(getIntent().getStringExtra("empName") + " " + getString(R.string.scorecard));

        if (!apiCalled) {
            callApi();
            apiCalled = true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.service_detail, menu);

        MenuItem item = menu.findItem(R.id.notification);
        View view = item.getActionView();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceHelper.getInstance().setOnBackPressedNotification("5");
                Intent intent = new Intent(ServiceDetailActivity.this, NotificationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        // This is the same action view that got the click listener above; the counter inside it is
        // the badge.
        badgeLayout = (RelativeLayout) menu.findItem(R.id.notification).getActionView();
        counter = (TextView) badgeLayout.findViewById(R.id.counter);

        // The stored count is a string and is parsed here. The badge is shown only when the count
        // is above zero; otherwise its visibility is not changed.
        if (Integer.parseInt(PreferenceHelper.getInstance().getNotifCount()) > 0) {
            counter.setVisibility(View.VISIBLE);
            counter.setText(PreferenceHelper.getInstance().getNotifCount());
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (PreferenceHelper.getInstance().getNotifAccess()) {
            menu.findItem(R.id.notification).setVisible(true);
        } else {
            menu.findItem(R.id.notification).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.export:
                // Export runs only when the main container is visible and the current page is not
                // index 1. Otherwise the tap falls through to the default handling.
                if (mainContainer.getVisibility() == View.VISIBLE && viewPager.getCurrentItem() != 1)
                    exportToPDF();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void exportToPDF() {
        AveroApplication.verifyStoragePermissions(ServiceDetailActivity.this);
        // The page indicator is hidden before the capture so it does not appear in the PDF;
        // onCompleted and onError make it visible again.
        linePageIndicator.setVisibility(View.INVISIBLE);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Creating PDF....");
        progressDialog.show();
        // Captures the first child of the content root, which is the whole inflated layout, on a
        // new thread. The Subscription is kept so onCompleted and onDestroy can release it.
        subscription = PDFHelper.getPdfFileObservable(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), "Service")
                .subscribeOn(Schedulers.newThread())
                .subscribe(this);
    }

    /**
     * Runs when the PDF stream ends: it closes the dialog, shows the indicator and releases the
     * subscription.
     */
    @Override
    public void onCompleted() {
        progressDialog.dismiss();
        linePageIndicator.setVisibility(View.VISIBLE);
        subscription.unsubscribe();
    }

    /**
     * On failure the dialog is closed and a toast is shown. The field still holds the finished
     * subscription until onDestroy unsubscribes it.
     */
    @Override
    public void onError(Throwable e) {
        linePageIndicator.setVisibility(View.VISIBLE);
        progressDialog.dismiss();
        Toast.makeText(this, "Error exporting to pdf.", Toast.LENGTH_LONG).show();
    }

    /**
     * Each file emitted by the PDF stream is passed to EmailSender with a fixed subject.
     */
    @Override
    public void onNext(File file) {
        new EmailSender(this).sendEmail("ServiceDetails Report", file);
    }

    /**
     * Asks the pager adapter to refresh its pages; it is public, so code outside this class can
     * call it.
     */
    public void updateGraphs() {
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the request from the default shared preferences and the intent. The start and end
     * dates each fall back to AnchorDateHelper's default when unset and are then formatted for the
     * API.
     */
    private void callApi() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String bussId = preferences.getString("chooseBusiness", null);
        String startDate = AnchorDateHelper.formatDateForApiCall(preferences.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue()));
        String endDate = AnchorDateHelper.formatDateForApiCall(preferences.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue()));
        String employeeId = getIntent().getStringExtra("employeeId");
        String employeeClassId = getIntent().getStringExtra("employeeClassId");
        String excludedEmpList = getIntent().getStringExtra("excludedEmployeeIdList");
        String range = preferences.getString("chooseDateRange", null);
        // The stored range label is mapped to a numeric code: daily to "1", week to date to "2",
        // month to date to "3", year to date to "4". Any other label is sent as stored.
        if (range.equals(getString(R.string.daily)))
            range = "1";
        else if (range.equals(getString(R.string.week_to_date)))
            range = "2";
        else if (range.equals(getString(R.string.month_to_date)))
            range = "3";
        else if (range.equals(getString(R.string.year_to_date)))
            range = "4";

        ServiceDetailPage1Client.getServiceData(this, errorContainer, mainContainer,
                progressBar, bussId, startDate, endDate, employeeId
                , employeeClassId, range, excludedEmpList);
    }

    /**
     * Runs the same request again and leaves apiCalled unchanged.
     */
    public void serviceDetailRetryClickListener(View v) {
        callApi();
    }
}
