/*
 * Shows, for the job class passed in the launching intent, a table of employees approaching
 * overtime, with sortable columns, a notification badge and PDF export by email. onCreate reads
 * the saved preferences and intent extras, then asks RightNowLaborOvertimePopupClient for data,
 * and operationCompleted handles the outcome. On success it builds the two header rows, switches
 * the containers and sorts and draws the rows kept in the shared AveroApplication.rightNowItem
 * list. Each row is split into a fixed pane (clock state, employee) and a scrollable pane (hours,
 * times, pay rate) whose vertical scroll views mirror each other. Header taps sort that shared
 * list in place and redraw both panes.
 */
package com.dralatix.averoandroid.ui.rightNow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.RightNowLaborOvertimePopup;
import com.dralatix.averoandroid.network.NetworkCallback;
import com.dralatix.averoandroid.network.RightNowLaborOvertimePopupClient;
import com.dralatix.averoandroid.tools.CacheHelper;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.tools.EmailSender;
import com.dralatix.averoandroid.tools.PDFHelper;
import com.dralatix.averoandroid.tools.PreferenceHelper;
import com.dralatix.averoandroid.ui.AboutActivity;
import com.dralatix.averoandroid.ui.NotificationActivity;
import com.dralatix.averoandroid.ui.checksearch.CheckSearchActivity;
import com.dralatix.averoandroid.ui.groups.GroupsActivity;
import com.dralatix.averoandroid.ui.items.ItemsActivity;
import com.dralatix.averoandroid.ui.labor.LaborActivity;
import com.dralatix.averoandroid.ui.logbook.LogbookActivity;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.overtime.OvertimeActivity;
import com.dralatix.averoandroid.ui.sales.SalesActivity;
import com.dralatix.averoandroid.ui.service.ServiceActivity;
import com.dralatix.averoandroid.ui.service.ServiceObservableScrollView;
import com.dralatix.averoandroid.ui.service.ServiceScrollViewListener;
import com.dralatix.averoandroid.ui.todayscheck.TodaysCheckResultActivity;
import com.dralatix.averoandroid.ui.voidsandpromos.VoidsAndPromosActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.concurrency.Schedulers;

/**
 * Acts as its own network callback, click listener for the retry button and header cells, and
 * RxJava Observer of the generated PDF file.
 */
public class RightNowLaborOvertimePopupActivity extends Activity implements NetworkCallback ,View.OnClickListener,Observer<File> {
    /**
     * Modal dialog shown while a PDF is built; exportToPDF creates it and the Observer callbacks
     * dismiss it.
     */
    private ProgressDialog progressDialog;
    private LinearLayout fixedListViewTop, scrollableListViewTop, fixedListView, scrollableListView,mainContainer,errorContainer;
    private TextView tvEmployeeName,tvNoDataMessage,tvHoursToOt,tvHoursToSoh,tvHoursToday,tvPayRate,tvHoursTimeIn,tvHoursTimeOut,title;
    /**
     * Spacer in the scrollable header beside the hours-to-SOH title; it is hidden or shown
     * together with that title.
     */
    private View emptyView;
    /**
     * Subscription to the PDF observable, released in onCompleted.
     */
    private Subscription subscription;
    private ImageView imageClockedIn;
    private Button btnReTry;
    private RelativeLayout badgeLayout;
    private TextView counter;
    private ProgressBar progressBar;
    /**
     * bussinessId starts from the chooseBusiness preference but is replaced by the intent's
     * Business extra when the user came from a notification.
     */
    private String selectedCurrency,bussinessId, jobClass, userId;
    private String grossOrNet;
    /**
     * selectedCurrency after "None" has been mapped to "USD"; it is the same value as
     * selectedCurrency once initUI has run.
     */
    private String actualCurrency;
    private String currencyCode;
    private ServiceObservableScrollView verticalScrollView1, verticalScrollView2;
    /**
     * Name of the column last sorted; it is null until setSortingParams runs, and the row styling
     * in setListView compares against it, so setListView must only run after a sort has been
     * chosen.
     */
    private String sortColumnName;
    /**
     * Starts as "" in initUI and flips between "sort_asc" and "sort_desc" on every sort, whichever
     * column is tapped.
     */
    private String sortingType;

    /**
     * Despite its name it returns nothing: it starts this activity with the job class as the
     * "jobclass" extra, which onCreate requires before it builds anything.
     */
    public static void getInstance(Context context, String jobClass) {
        Intent in = new Intent(context, RightNowLaborOvertimePopupActivity.class);
        in.putExtra("jobclass", jobClass);
        context.startActivity(in);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Nothing past the layout is set up without the jobclass extra; the screen then stays
        // empty with no request sent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_right_now_labor_overtime_popup);
        Intent i = getIntent();
        if (i.getStringExtra("jobclass") != null) {
            jobClass = i.getStringExtra("jobclass");
            initUI();
            initFilters();
            if (AveroApplication.user.isFromNotification() || AveroApplication.user.isFromPushNotification()) {
                // This must follow initUI, which first loads bussinessId from preferences, so that
                // the business named in the notification wins and is the one sent in the request
                // below.
                bussinessId = getIntent().getStringExtra("Business");
            }
            // The request runs before the action bar is configured; its result arrives later in
            // operationCompleted.
            callRightNowLaborOvertimePopupApi();
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setHomeButtonEnabled(true);
        }
    }

    /**
     * Wires the notification action view by hand because a custom action view does not route its
     * taps through onOptionsItemSelected.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_right_now_labor_overtime_popup,menu);
        menu.findItem(R.id.notification).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records "2" as the back-pressed marker before opening the notification list.
                PreferenceHelper.getInstance().setOnBackPressedNotification("2");
                Intent intent = new Intent(RightNowLaborOvertimePopupActivity.this, com.dralatix.averoandroid.ui.NotificationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // The badge counter lives inside the notification action view; it stays hidden unless the
        // stored count parses to a number above zero.
        badgeLayout = (RelativeLayout) menu.findItem(R.id.notification).getActionView();
        counter = (TextView) badgeLayout.findViewById(R.id.counter);
        // The stored notification count is a string and is parsed here, so it must hold a whole
        // number.
        if (Integer.parseInt(PreferenceHelper.getInstance().getNotifCount()) > 0) {
            counter.setVisibility(View.VISIBLE);
            counter.setText(PreferenceHelper.getInstance().getNotifCount());
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The notification item is shown only when the user has notification access; the check
        // runs each time the menu is prepared.
        if (PreferenceHelper.getInstance().getNotifAccess()) {
            menu.findItem(R.id.notification).setVisible(true);
        } else {
            menu.findItem(R.id.notification).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.about:
                Intent i1 = new Intent(RightNowLaborOvertimePopupActivity.this, AboutActivity.class);
                i1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i1);
                break;
            case R.id.logout:
                // Logging out clears the in-memory notification list and the saved preferences
                // before logout() leaves for the login screen.
                AveroApplication.notificationDataList.getNotificationDataList().clear();
                PreferenceHelper.getInstance().clearPreference();
                logout();
                break;
            case R.id.info:
                Intent i2 = new Intent(RightNowLaborOvertimePopupActivity.this, RightNowInfoActivity.class);
                i2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i2);
                break;
            case R.id.export:
                // Export runs only while the table container is visible, that is, after data has
                // loaded; on the error or empty screen the tap does nothing.
                if (mainContainer.getVisibility() == View.VISIBLE) {
                    exportToPDF();
                }
                break;
        }
        // Every branch still falls through to the framework handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the login screen, clears the caches and closes this activity.
     */
    private void logout() {
        startActivity(new Intent(this, LoginActivity.class));
        CacheHelper.clearAllCaches();
        finish();
    }

    /**
     * Captures the current content view as a PDF on a new thread; the result reaches onNext,
     * onCompleted or onError of this activity.
     */
    private void exportToPDF() {
        // Storage permission is requested before the PDF is written.
        AveroApplication.verifyStoragePermissions(this);
        progressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled, so it stays until onCompleted or onError dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Creating PDF....");
        progressDialog.show();
        // The first child of the content frame is the inflated layout, so the PDF shows the whole
        // screen as currently drawn, including the sort order and highlights.
        View rootview = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        subscription = PDFHelper.getPdfFileObservable(this, rootview, "RightNow")
                .subscribeOn(Schedulers.newThread())
                .subscribe(this);
    }

    /**
     * Maps the saved base-activity code to the screen it names, e.g. "6" opens LaborActivity; a
     * code outside "1" to "12" matches no case and leaves the user here.
     */
    public void setActivity() {
        switch (PreferenceHelper.getInstance().getBaseActivity()) {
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
        }
    }

    /**
     * Opens the given screen as the root of a fresh task and finishes this one, so back does not
     * return here.
     */
    public void start(Class<?> cls) {
        Intent in = new Intent(this, cls);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(in);
        finish();
    }

    /**
     * Back depends on how the screen was reached: after a push notification the flag is cleared
     * and the user goes to the base screen from setActivity instead of the previous one; after an
     * in-app notification the flag is cleared and normal back follows.
     */
    public void onBackPressed() {
        if (AveroApplication.user.isFromPushNotification()) {
            AveroApplication.user.setPushNotification(false);
            setActivity();
        } else if (AveroApplication.user.isFromNotification()) {
            AveroApplication.user.setNotification(false);
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onCompleted() {
        // Called after the file has been passed to onNext; it closes the dialog and releases the
        // subscription.
        progressDialog.dismiss();
        subscription.unsubscribe();
    }

    @Override
    public void onError(Throwable e) {
        // On failure the dialog is closed and a toast is shown; the subscription is not released
        // here.
        progressDialog.dismiss();
        Toast.makeText(this, "Error exporting to pdf.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNext(File file) {
        // Hands the finished PDF to EmailSender with a fixed subject line.
        EmailSender mailSender = new EmailSender(this);
        mailSender.sendEmail("RightNowLabor Report",file);
    }
    /**
     * Looks up the views, links the two scroll views, loads the saved filters and currency, and
     * resets the sort direction.
     */
    private void initUI() {
        progressBar=(ProgressBar)findViewById(R.id.pb_rt_ot_popup);
        title=(TextView)findViewById(R.id.tv_header) ;
        errorContainer=(LinearLayout)findViewById(R.id.rt_ot_popup_error_container);
        mainContainer=(LinearLayout)findViewById(R.id.rt_ot_popup_main_container);
        btnReTry=(Button)findViewById(R.id.btn_retry);
        fixedListViewTop = (LinearLayout) findViewById(R.id.rt_ot_fixed_top);
        fixedListView = (LinearLayout) findViewById(R.id.rt_ot_fixed_list);
        scrollableListViewTop = (LinearLayout) findViewById(R.id.rt_ot_scrollable_top);
        scrollableListView = (LinearLayout) findViewById(R.id.rt_ot_scrollable_list);
        verticalScrollView1 = (ServiceObservableScrollView) findViewById(R.id.rt_ot_scroll_view_fixed);
        verticalScrollView2 = (ServiceObservableScrollView) findViewById(R.id.rt_ot_scroll_view);
        tvNoDataMessage=(TextView)findViewById(R.id.tv_no_data);
        // Each scroll view copies its position to the other, so rows in the fixed pane stay level
        // with the matching rows in the scrollable pane.
        verticalScrollView1.setServiceScrollViewListener(new ServiceScrollViewListener() {
            @Override
            public void onScrollChanged(ServiceObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                verticalScrollView2.scrollTo(x, y);
            }
        });

        verticalScrollView2.setServiceScrollViewListener(new ServiceScrollViewListener() {
            @Override
            public void onScrollChanged(ServiceObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                verticalScrollView1.scrollTo(x, y);
            }
        });


        // Gross-or-net, business, user name and currency all come from the default shared
        // preferences written elsewhere.
        SharedPreferences sm2 = PreferenceManager.getDefaultSharedPreferences(this);
        grossOrNet = sm2.getString("chooseGrossOrNet", null);
        bussinessId = sm2.getString("chooseBusiness", null);
        userId = sm2.getString("login_UserName", null);
        Log.d("userId",""+userId);
        selectedCurrency = sm2.getString("chooseCurrency", null);
        // Uses the saved business id, so it reflects the preference even when a notification later
        // replaces bussinessId.
        currencyCode = getCurrencyCode(sm2);
        // A saved currency of "None" is shown as USD, e.g. a pay rate of 12.5 is then formatted
        // with the USD symbol.
        if (selectedCurrency.equals("None")) {
            selectedCurrency = "USD";
            actualCurrency = "USD";
        } else {
            actualCurrency = selectedCurrency;
        }
        // An empty direction means the first setSortingParams call yields "sort_asc".
        sortingType="";
        btnReTry.setOnClickListener(this);
    }

    private void initFilters(){
        // Reads the same jobclass extra that onCreate has already stored.
        jobClass = getIntent().getExtras().getString("jobclass");
    }

    /**
     * Returns the currency of the business whose id is saved under chooseBusiness.
     */
    private String getCurrencyCode(SharedPreferences sm) {
        return AveroApplication.user.getBusinessById(sm.getString("chooseBusiness", null)).getCurrency();
    }

    private void callRightNowLaborOvertimePopupApi(){
        // The activity passes itself as both the context and the callback, along with the
        // containers and progress bar; the result comes back through operationCompleted.
        RightNowLaborOvertimePopupClient.getRightNowLaborOvertimePopup(this,mainContainer,errorContainer,progressBar,prepareRightNowEmployeePopUpClientParams(), this);
    }

    /**
     * Request parameters: the business id, the job class and the saved user name under "uId".
     */
    private Map<String,String> prepareRightNowEmployeePopUpClientParams(){
        Map<String, String> map = new HashMap<>();
        map.put("businessId", bussinessId);
        map.put("jobclass", jobClass);
        map.put("uId", userId);
        return map;
    }

    /**
     * Rebuilds the fixed header with the employee title and clock icon, both wired to onClick for
     * sorting.
     */
    void updateFixedListViewTop() {
        // The header is cleared first, so repeated successful loads do not stack header rows.
        fixedListViewTop.removeAllViews();
        View child = LayoutInflater.from(this).inflate(R.layout.right_now_labor_overtime_popup_fixed_item_title, null);
        tvEmployeeName = (TextView) child.findViewById(R.id.tv_employee);
        imageClockedIn=(ImageView)child.findViewById(R.id.img_clock);
        tvEmployeeName.setOnClickListener(this);
        imageClockedIn.setOnClickListener(this);
        tvEmployeeName.setTypeface(null, Typeface.BOLD);
        fixedListViewTop.addView(child);

    }



    /**
     * Rebuilds the scrollable header and keeps references to its title cells; setListView later
     * changes the visibility of tvHoursToSoh and emptyView, so this must run before it.
     */
    void updateScrollableListViewTop() {
        scrollableListViewTop.removeAllViews();
        View child = LayoutInflater.from(this).inflate(R.layout.right_now_labor_overtime_scrollable_item_title, null);
        emptyView=child.findViewById(R.id.v_empty_hours_to_soh);
        tvHoursToOt=(TextView)child.findViewById(R.id.tv_hours_to_ot);
        tvHoursToSoh=(TextView)child.findViewById(R.id.tv_hours_to_soh);
        tvHoursTimeIn=(TextView)child.findViewById(R.id.tv_time_in);
        tvHoursTimeOut=(TextView)child.findViewById(R.id.tv_time_out);
        tvHoursToday=(TextView)child.findViewById(R.id.tv_hours_today);
        tvPayRate=(TextView)child.findViewById(R.id.tv_payrate);
        tvHoursToOt.setOnClickListener(this);
        tvHoursToSoh.setOnClickListener(this);
        tvHoursTimeIn.setOnClickListener(this);
        tvHoursTimeOut.setOnClickListener(this);
        tvHoursToday.setOnClickListener(this);
        tvPayRate.setOnClickListener(this);
        tvHoursToOt.setTypeface(null, Typeface.BOLD);
        tvHoursToSoh.setTypeface(null, Typeface.BOLD);
        tvHoursTimeIn.setTypeface(null, Typeface.BOLD);
        tvHoursTimeOut.setTypeface(null, Typeface.BOLD);
        tvHoursToday.setTypeface(null, Typeface.BOLD);
        tvPayRate.setTypeface(null, Typeface.BOLD);
        scrollableListViewTop.addView(child);


    }
    /**
     * Redraws every row from the shared list in its current order; it relies on both headers
     * having been built and on sortColumnName being set.
     */
    private void setListView(){
        LayoutInflater inflater = this.getLayoutInflater();
        View childFixed, childScrollable;
        fixedListView.removeAllViews();
        scrollableListView.removeAllViews();
        // The SOH header and spacer are hidden at the start of each redraw, so they show only if a
        // row in the current list has SOH data.
        tvHoursToSoh.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        // Row index used for zebra striping, the sorted-cell highlight and the row tags.
        int i = 0;
        for (RightNowLaborOvertimePopup rightNowLaborOvertimePopup : AveroApplication.rightNowItem.getRightNowLaborOvertimePopuuItem()) {
            childFixed = inflater.inflate(R.layout.rt_ot_fixed_item, null);
            childScrollable = inflater.inflate(R.layout.rt_ot_scrollable_item,null);
            LinearLayout fixedLayout = (LinearLayout)childFixed.findViewById(R.id.rt_ot_fixed_item_container);
            LinearLayout scrollableLayout = (LinearLayout) childScrollable.findViewById(R.id.rt_ot_scrollable_item_container);

            // Even rows get the light color and odd rows the dark one, on both panes, so a row
            // looks the same across the split.
            if (i % 2 == 0){
                fixedLayout.setBackgroundColor(getResources().getColor(R.color.cellLight));
                scrollableLayout.setBackgroundColor(getResources().getColor(R.color.cellLight));
            }
            else{
                fixedLayout.setBackgroundColor(getResources().getColor(R.color.cellDark));
                scrollableLayout.setBackgroundColor(getResources().getColor(R.color.cellDark));
            }

            fixedLayout.setTag(i);
            scrollableLayout.setTag(i);
            ViewHolder1 holder1 = new ViewHolder1();
            holder1.tvClock=(TextView)childFixed.findViewById(R.id.tv_clock_val);
            holder1.employeeName=(TextView)childFixed.findViewById(R.id.tv_employee_val);
            // Highlights the employee cell when sorting by employee; sorting by clock highlights
            // only the header.
            setStyleForViewHolder1SortedColumns(holder1,i);
            // A non-empty clock-out time marks the employee as out; otherwise they are shown as
            // in.
            if (rightNowLaborOvertimePopup.getClock_out_time() != null && rightNowLaborOvertimePopup.getClock_out_time().length() > 0) {
                holder1.tvClock.setText("Out");
            } else {
                holder1.tvClock.setText("In");
            }
            ViewHolder2 holder2=new ViewHolder2();
            holder2.hoursToOt=(TextView)childScrollable.findViewById(R.id.tv_hours_to_ot_val);
            holder2.hoursToSoh=(TextView)childScrollable.findViewById(R.id.tv_hours_to_soh_val);
            holder2.hoursToOtLayout=(RelativeLayout)childScrollable.findViewById(R.id.img_hours_to_ot_val_layout);
            holder2.hoursToSohLayout=(RelativeLayout)childScrollable.findViewById(R.id.img_hours_to_soh_val_layout);
            holder2.hoursToday=(TextView)childScrollable.findViewById(R.id.tv_hours_today_val);
            holder2.payRate=(TextView)childScrollable.findViewById(R.id.tv_payrate_val);
            holder2.timeIn=(TextView)childScrollable.findViewById(R.id.tv_time_in_val);
            holder2.timeOut=(TextView)childScrollable.findViewById(R.id.tv_time_out_val);
            holder2.emptyView=findViewById(R.id.v_empty_hours_to_soh);
            // Highlights the sorted cell in the scrollable pane; for hours to OT only the header
            // is highlighted.
            setStyleForViewHolder2SortedColumns(holder2,i);

            if (rightNowLaborOvertimePopup.getLabor_empname() != null && rightNowLaborOvertimePopup.getLabor_empname().length() > 0) {
                holder1.employeeName.setText(rightNowLaborOvertimePopup.getLabor_empname());
            } else {
                holder1.employeeName.setText("--");
            }
            if (rightNowLaborOvertimePopup.getHours_to_ot() != null && rightNowLaborOvertimePopup.getHours_to_ot().length() > 0) {
                try {
                    // Only the whole hours before the first colon are checked, e.g. "0:45" gives 0
                    // and shows the icon layout instead of the text.
                    double hrsTo_Ot = CurrencyHelper.isNullDouble(rightNowLaborOvertimePopup.getHours_to_ot().split(":")[0]);

                    // Zero or negative hours show the icon layout and hide the number.
                    if (hrsTo_Ot <= 0) {
                        holder2.hoursToOtLayout.setVisibility(View.VISIBLE);
                        holder2.hoursToOt.setVisibility(View.GONE);
                    } else {
                        holder2.hoursToOtLayout.setVisibility(View.GONE);
                        holder2.hoursToOt.setVisibility(View.VISIBLE);

                        String[] strSummaryText = rightNowLaborOvertimePopup.getHours_to_ot().split(":");

                        // The color bands use whole hours: "5:30" gives 5 and is red, "12:00"
                        // gives 12 and is grey, 20 or more is green.
                        int hoursToOt = (int)CurrencyHelper.isNullDouble(strSummaryText[0]);

                        if (hoursToOt > 0  && hoursToOt < 8) {
                            holder2.hoursToOt.setTextColor(getResources().getColor(R.color.app_red));
                        } else if (hoursToOt >= 8 && hoursToOt < 20 ) {
                            holder2.hoursToOt.setTextColor(getResources().getColor(R.color.app_grey));
                        } else {
                            holder2.hoursToOt.setTextColor(getResources().getColor(R.color.app_green));
                        }

                        holder2.hoursToOt.setText(rightNowLaborOvertimePopup.getHours_to_ot());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder2.hoursToOt.setText("--");
            }
            // The hours-to-SOH column is shown only for rows with a non-empty is_soh. The header
            // cell and spacer are shared by all rows, so they show when any row has SOH data.
            if(rightNowLaborOvertimePopup.getIs_soh() != null && rightNowLaborOvertimePopup.getIs_soh().length() > 0 ){
                holder2.hoursToSoh.setVisibility(View.VISIBLE);
                tvHoursToSoh.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.VISIBLE);
                if (rightNowLaborOvertimePopup.getHours_to_soh() != null && rightNowLaborOvertimePopup.getHours_to_soh().length() > 0) {
                    // Same rule as hours to OT: whole hours at or below zero show the icon layout,
                    // e.g. "-1:15" gives -1, and a positive value shows the raw text.
                    double hrssoht = CurrencyHelper.isNullDouble(rightNowLaborOvertimePopup.getHours_to_soh().split(":")[0]);
                    if (hrssoht <= 0) {
                        holder2.hoursToSohLayout.setVisibility(View.VISIBLE);
                        holder2.hoursToSoh.setVisibility(View.GONE);
                    } else {
                        holder2.hoursToSohLayout.setVisibility(View.GONE);
                        holder2.hoursToSoh.setVisibility(View.VISIBLE);
                        holder2.hoursToSoh.setText(rightNowLaborOvertimePopup.getHours_to_soh());
                    }
                } else {
                    holder2.hoursToSoh.setText("--");
                }
            }else{
                holder2.hoursToSoh.setVisibility(View.GONE);
            }

            if (rightNowLaborOvertimePopup.getHours_today() != null && rightNowLaborOvertimePopup.getHours_today().length() > 0) {
                // Hours today is a plain number, shown with two decimals and no currency symbol,
                // e.g. "7.5" as 7.50.
                double hourToday = CurrencyHelper.isNullDouble(rightNowLaborOvertimePopup.getHours_today());
                holder2.hoursToday.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol((float) hourToday, 2, 2));
            } else {
                holder2.hoursToday.setText("--");
            }
            if (rightNowLaborOvertimePopup.getClock_in_time() != null && rightNowLaborOvertimePopup.getClock_in_time().length() > 0) {
                holder2.timeIn.setText(rightNowLaborOvertimePopup.getClock_in_time());
            } else {
                holder2.timeIn.setText("--");
            }

            if (rightNowLaborOvertimePopup.getClock_out_time() != null && rightNowLaborOvertimePopup.getClock_out_time().length() > 0) {
                holder2.timeOut.setText(rightNowLaborOvertimePopup.getClock_out_time());
            } else {
                holder2.timeOut.setText("--");
            }

            if (rightNowLaborOvertimePopup.getReg_pay_rate() != null && rightNowLaborOvertimePopup.getReg_pay_rate().length() > 0) {
                double paytate = CurrencyHelper.isNullDouble(rightNowLaborOvertimePopup.getReg_pay_rate());
                // Formatted in selectedCurrency, so a saved "None" shows as USD.
                holder2.payRate.setText(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float) paytate, 2, 2));
            } else {
                holder2.payRate.setText("--");
            }

            // Rows are added to both panes in the same order, which keeps the two panes aligned by
            // position.
            fixedListView.addView(childFixed);
            scrollableListView.addView(childScrollable);
            i++;
        }

    }
    /**
     * First draw after loading: sorts by hours to OT, ascending since the direction starts empty,
     * then draws the rows; an empty or missing list leaves the rows undrawn.
     */
    private void updateView(){
        if(AveroApplication.rightNowItem.getRightNowLaborOvertimePopuuItem() != null && AveroApplication.rightNowItem.getRightNowLaborOvertimePopuuItem().size() > 0){
            setSortingParams("hours_to_ot");
            // Each RightNowLaborOvertimePopup built with a column and direction acts as the
            // comparator; the shared list is sorted in place.
            Collections.sort(AveroApplication.rightNowItem.getRightNowLaborOvertimePopuuItem(), new RightNowLaborOvertimePopup("hours_to_ot",sortingType));
            setListView();
        }
    }

    @Override
    public void operationCompleted(String className, boolean isCompleted) {
        if (className.equals(RightNowLaborOvertimePopupActivity.class.getName())) {
            // The headers go first because setListView, reached through updateView, changes views
            // inside them.
            updateFixedListViewTop();
            updateScrollableListViewTop();
            isDataPresent();
            updateView();

        } else {
            mainContainer.setVisibility(View.GONE);
            errorContainer.setVisibility(View.VISIBLE);
            tvNoDataMessage.setVisibility(View.VISIBLE);

            title.setVisibility(View.VISIBLE);
            // "HH" is the 24-hour clock, so with the "a" marker 2:05 in the afternoon shows as
            // 14:05 PM.
            SimpleDateFormat df = new SimpleDateFormat("HH:mm a");
            String formattedDate = df.format(Calendar.getInstance().getTime());
            title.setText(jobClass+" - "+"Approching Overtime"+" as of "+formattedDate);
        }
    }
    /**
     * With rows present, the title is set and the table is shown with the retry button hidden;
     * otherwise the title and no-data message are shown and the table hidden.
     */
    private void isDataPresent(){
        if(AveroApplication.rightNowItem.getRightNowLaborOvertimePopuuItem() != null && AveroApplication.rightNowItem.getRightNowLaborOvertimePopuuItem().size() > 0){
            SimpleDateFormat df = new SimpleDateFormat("HH:mm a");
            String formattedDate = df.format(Calendar.getInstance().getTime());
            title.setText(jobClass+" - "+"Approching Overtime"+" as of "+formattedDate);
            tvNoDataMessage.setVisibility(View.GONE);
            mainContainer.setVisibility(View.VISIBLE);
            btnReTry.setVisibility(View.GONE);
        }else{
            title.setVisibility(View.VISIBLE);
            SimpleDateFormat df = new SimpleDateFormat("HH:mm a");
            String formattedDate = df.format(Calendar.getInstance().getTime());
            title.setText(jobClass+" - "+"Approching Overtime"+" as of "+formattedDate);
            tvNoDataMessage.setVisibility(View.VISIBLE);
            mainContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Retry sends the request again; each header tap flips the sort direction, sorts the
        // shared list by that column, highlights the tapped header and redraws.
        switch (v.getId()){
            case R.id.btn_retry:
                callRightNowLaborOvertimePopupApi();
                break;
            case R.id.img_clock:
                setSortingParams("clock");
                // The clock header sorts by clock-out time, while the column is recorded as
                // "clock" for styling.
                Collections.sort(AveroApplication.rightNowItem.getRightNowLaborOvertimePopuuItem(), new RightNowLaborOvertimePopup("time_out",sortingType));
                changeFixedListViewHeaderColor(R.id.img_clock);
                setListView();
                break;
            case R.id.tv_employee:
                setSortingParams("employee");
                Collections.sort(AveroApplication.rightNowItem.getRightNowLaborOvertimePopuuItem(), new RightNowLaborOvertimePopup("employee",sortingType));
                changeFixedListViewHeaderColor(R.id.tv_employee);
                setListView();
                break;
            case R.id.tv_hours_to_ot:
                setSortingParams("hours_to_ot");
                Collections.sort(AveroApplication.rightNowItem.getRightNowLaborOvertimePopuuItem(), new RightNowLaborOvertimePopup("hours_to_ot",sortingType));
                changeScrollableListViewHeaderColor(R.id.tv_hours_to_ot);
                setListView();
                break;
            case R.id.tv_hours_to_soh:
                setSortingParams("hours_to_soh");
                Collections.sort(AveroApplication.rightNowItem.getRightNowLaborOvertimePopuuItem(), new RightNowLaborOvertimePopup("hours_to_soh",sortingType));
                changeScrollableListViewHeaderColor(R.id.tv_hours_to_soh);
                setListView();
                break;
            case R.id.tv_hours_today:
                setSortingParams("hours_today");
                Collections.sort(AveroApplication.rightNowItem.getRightNowLaborOvertimePopuuItem(), new RightNowLaborOvertimePopup("hours_today",sortingType));
                changeScrollableListViewHeaderColor(R.id.tv_hours_today);
                setListView();
                break;
            case R.id.tv_payrate:
                setSortingParams("payrate");
                Collections.sort(AveroApplication.rightNowItem.getRightNowLaborOvertimePopuuItem(), new RightNowLaborOvertimePopup("payrate",sortingType));
                changeScrollableListViewHeaderColor(R.id.tv_payrate);
                setListView();
                break;
            case R.id.tv_time_in:
                setSortingParams("time_in");
                Collections.sort(AveroApplication.rightNowItem.getRightNowLaborOvertimePopuuItem(), new RightNowLaborOvertimePopup("time_in",sortingType));
                changeScrollableListViewHeaderColor(R.id.tv_time_in);
                setListView();
                break;
            case R.id.tv_time_out:
                setSortingParams("time_out");
                Collections.sort(AveroApplication.rightNowItem.getRightNowLaborOvertimePopuuItem(), new RightNowLaborOvertimePopup("time_out",sortingType));
                changeScrollableListViewHeaderColor(R.id.tv_time_out);
                setListView();
                break;
        }
    }

    /**
     * Clears any highlight in the scrollable header, then highlights the tapped cell of the fixed
     * header and resets its other cells, so one header cell at a time is highlighted; the spacer
     * with id v_empty is skipped.
     */
    private void changeFixedListViewHeaderColor(int id){
        restoreHeaderToDefaultColor(scrollableListViewTop,R.id.rt_ot_scrollable_top);
        ViewGroup vg = (ViewGroup)fixedListViewTop.findViewById(R.id.rt_ot_fixed_top);
        for (int i = 0; i < vg.getChildCount(); ++i){
            View child = vg.getChildAt(i);
            if (child.getId() == id) {
                child.setBackgroundColor(getResources().getColor(R.color.cellHeaderHighlight));
            } else if (child.getId() != R.id.v_empty){
                child.setBackgroundColor(getResources().getColor(R.color.cellHeader));
            }
        }
    }

    /**
     * Sets every cell of the given header row to the default header color, except the spacer with
     * id v_empty.
     */
    private void restoreHeaderToDefaultColor(LinearLayout headerLayout, int headerId){
        ViewGroup vg = (ViewGroup) headerLayout.findViewById(headerId);
        for (int i = 0; i < vg.getChildCount(); ++i){
            View child = vg.getChildAt(i);
            if (child.getId() != R.id.v_empty){
                child.setBackgroundColor(getResources().getColor(R.color.cellHeader));
            }
        }
    }

    /**
     * The direction alternates across all columns, not per column: after the first load sorts
     * ascending, a tap on employee sorts descending and a following tap on pay rate sorts
     * ascending again.
     */
    private void setSortingParams(String columnName){
        sortColumnName = columnName;
        if(sortingType.equals("sort_asc")){
            sortingType = "sort_desc";
        }else{
            sortingType = "sort_asc";
        }
    }

    /**
     * Same as changeFixedListViewHeaderColor with the two headers swapped: the fixed header is
     * reset and the tapped scrollable header cell is highlighted.
     */
    private void changeScrollableListViewHeaderColor(int id){
        restoreHeaderToDefaultColor(fixedListViewTop,R.id.rt_ot_fixed_top);
        ViewGroup vg = (ViewGroup)scrollableListViewTop.findViewById(R.id.rt_ot_scrollable_top);
        for (int i = 0; i < vg.getChildCount(); ++i){
            View child = vg.getChildAt(i);
            if (child.getId() == id) {
                child.setBackgroundColor(getResources().getColor(R.color.cellHeaderHighlight));
            } else if (child.getId() != R.id.v_empty){
                child.setBackgroundColor(getResources().getColor(R.color.cellHeader));
            }
        }
    }
    /**
     * Makes the sorted cell bold with a highlight whose shade follows the same even and odd rule
     * as the row stripes.
     */
    private void changeStyleForSortedColumns(TextView textView, int index){
        textView.setTypeface(null, Typeface.BOLD);
        if (index % 2 == 0){
            textView.setBackgroundColor(getResources().getColor(R.color.cellLightHighlight));
        }else{
            textView.setBackgroundColor(getResources().getColor(R.color.cellDarkHighlight));
        }
    }

    /**
     * Only "employee" styles a fixed-pane cell; "clock" matches but changes nothing.
     */
    private void setStyleForViewHolder1SortedColumns(ViewHolder1 holder, int position){
        if (sortColumnName.equals("clock")){

        } else if (sortColumnName.equals("employee")){
            changeStyleForSortedColumns(holder.employeeName,position);
        }
    }

    /**
     * The column name picks which scrollable cell is highlighted; "hours_to_ot" matches but
     * changes nothing, and any other name such as "employee" leaves this pane plain.
     */
    private void setStyleForViewHolder2SortedColumns(ViewHolder2 holder, int position){
        if (sortColumnName.equals("hours_to_ot")){

        } else if (sortColumnName.equals("hours_to_soh")){
            changeStyleForSortedColumns(holder.hoursToSoh,position);
        } else if (sortColumnName.equals("hours_today")){
            changeStyleForSortedColumns(holder.hoursToday,position);
        } else if (sortColumnName.equals("time_in")){
            changeStyleForSortedColumns(holder.timeIn,position);
        } else if (sortColumnName.equals("time_out")){
            changeStyleForSortedColumns(holder.timeOut,position);
        } else if (sortColumnName.equals("payrate")){
            changeStyleForSortedColumns(holder.payRate,position);
        }
    }


    /**
     * Holds the fixed-pane cells of one row; a new holder is made for each row on every redraw and
     * none is kept.
     */
    public class ViewHolder1 {
        TextView tvClock, employeeName;
    }

    /**
     * Holds the scrollable-pane cells of one row, including the icon layouts shown instead of zero
     * or negative hour values.
     */
    public class ViewHolder2 {
        TextView hoursToOt, hoursToSoh;
        ImageView imgHoursToOt,imgHoursToSoh;
        RelativeLayout hoursToOtLayout,hoursToSohLayout;
        TextView hoursToday, payRate, timeIn, timeOut;
        View emptyView;
    }

}
