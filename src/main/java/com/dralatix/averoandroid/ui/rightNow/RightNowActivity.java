/*
 * Runs the "right now" dashboard screen. It holds a swipeable set of graph pages, a legend above
 * them whose lines and labels change with the page, a role-based navigation drawer and an options
 * menu with a notification badge. Each resume registers with the Otto bus, may refresh
 * notifications and fetches data through RightNowClient with this activity as the NetworkCallback.
 * Results come back to operationCompleted, which refreshes the pages, shows the error panel or
 * updates the badge. PDF export, a refresh countdown pushed to the child fragments, and forwarding
 * of graph-bar taps to the item-sales page through handleMessage complete the screen.
 */
package com.dralatix.averoandroid.ui.rightNow;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.BusProvider;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.constants.Misc;
import com.dralatix.averoandroid.network.NetworkCallback;
import com.dralatix.averoandroid.network.NotificationClient;
import com.dralatix.averoandroid.network.RightNowClient;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.AppQuitHelper;
import com.dralatix.averoandroid.tools.AppUtilities;
import com.dralatix.averoandroid.tools.CacheHelper;
import com.dralatix.averoandroid.tools.EmailSender;
import com.dralatix.averoandroid.tools.NavigationDrawerHelper;
import com.dralatix.averoandroid.tools.PDFHelper;
import com.dralatix.averoandroid.tools.PreferenceHelper;
import com.dralatix.averoandroid.ui.AboutActivity;
import com.dralatix.averoandroid.ui.NotificationActivity;
import com.dralatix.averoandroid.ui.groups.GroupRightNowFragment;
import com.dralatix.averoandroid.ui.groups.GroupsActivity;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.LinePageIndicator;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.concurrency.Schedulers;

/**
 * Acts as the Observer for the exported PDF file, the NetworkCallback for both network clients and
 * the Handler.Callback that routes graph messages to page 3.
 */
public class RightNowActivity extends FragmentActivity implements Observer<File>, NetworkCallback, Handler.Callback{

    /**
     * Static, so the values are shared by every instance and outlive the activity. The filters
     * menu item sets isBussinessFilterSelected, which makes onResume re-read preferences before
     * fetching. isGrphBarCliked decides whether handleMessage forwards a category number.
     */
    public static boolean isGrphBarCliked, isBussinessFilterSelected;
    private View vGrayLine, vBlueLine, vLaborLine;
    private TextView tvOpen, tvClosed, tvLabor,tv_error;
    /**
     * sortType starts at SALES and changes only through SortTypeChangedEvent. The page listener
     * reads it to pick the legend labels on pages 0 and 1.
     */
    public enum Sort {
        SALES,
        COVERS,
        CHECKS,
        QTY
    }
    /**
     * Holds the category number taken from the last graph-bar message that handleMessage passed
     * on.
     */
    private String minCatNum;
    /**
     * Title handed to PDFHelper when the visible screen is exported.
     */
    private String pdfFileTitle = "RightNow";
    /**
     * Both are read from default shared preferences in initFilters. businessId is the only request
     * parameter for the right-now fetch, and it is null when the preference is absent.
     */
    private String businessId,userId;
    /**
     * Both notification fetches in onResume set this to an empty string just before calling
     * NotificationClient.
     */
    private String businessIdLogin;
    /**
     * When true and the user has no labor role, the see_rightnow item returns to page 2 instead of
     * leaving for the groups screen. In this class it is only ever set back to false.
     */
    private boolean isFourthFragmentIsSelected = false;
    /**
     * Set in onCreate with this instance's views, and RightNowClient receives them on every
     * fetch.
     */
    private LinearLayout errorContainer;
    /**
     * Its visibility decides whether export is allowed. A failed RightNowClient fetch hides it and
     * shows errorContainer.
     */
    private LinearLayout mainContainer;
    private ProgressBar progressBar;

    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private ListView leftDrawer;
    /**
     * Only one countdown is meant to run at a time. setCountDownTimer cancels the old one before
     * it starts another, and onPause and onStop cancel it so ticks stop reaching fragments.
     */
    private CountDownTimer timer;
    private ViewPager viewPager;
    private LinePageIndicator linePageIndicator;
    private RightNowPageAdapter pagerAdapter;

    /**
     * Set when a drawer row is tapped, and read only once the drawer has finished closing.
     */
    private Class<?> drawerDestinationActivity;

    private String checksOrCovers;
    private Sort sortType;
    /**
     * Progress dialog shown for the length of a PDF export. Both onCompleted and onError dismiss
     * it.
     */
    private ProgressDialog p;
    private Subscription subscription;
    /**
     * onCreateOptionsMenu assigns both fields. The notification branch of operationCompleted
     * dereferences badgeLayout, so it fails if the menu has not been created yet.
     */
    private TextView counter;
    private RelativeLayout badgeLayout;
    private String currencyCode;
    private String selectedCurrency;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setup order matters. The views are found first, then the drawer builds its toggle for
        // onPostCreate, initFilters loads businessId before any fetch, and the pager comes last
        // because its page listener writes to the legend views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.right_now);
        // Records "2" in PreferenceHelper as the base activity. The notification button in the
        // menu stores the same value as its back-press target.
        PreferenceHelper.getInstance().setBaseActivity("2");

        // Sets a value before the pager and bus exist, so the @Produce method never reports null.
        sortType = Sort.SALES;

        progressBar = (ProgressBar) findViewById(R.id.pb);

        errorContainer = (LinearLayout) findViewById(R.id.ll_error_container);
        errorContainer = (LinearLayout) findViewById(R.id.ll_error_container);
        mainContainer = (LinearLayout) findViewById(R.id.ll_main_container);
        tv_error = (TextView) findViewById(R.id.tv_error);

        vGrayLine = findViewById(R.id.v_greyLine);
        vBlueLine = findViewById(R.id.v_blueLine);
        vLaborLine = findViewById(R.id.v_laborLine);

        tvClosed = findViewById(R.id.v_greyLine_text);
        tvOpen = findViewById(R.id.v_blueLine_text);
        tvLabor = (TextView) findViewById(R.id.tv_labor_line_text);

        initDrawer();

        /*
         *Initializing filters
         */
        initFilters();

        initViewPager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here makes Otto call produceSortTypeChangedEvent, handing the current sort
        // to subscribers already registered. onPause undoes the registration.
        BusProvider.getBus().register(this);

        // Arriving from login always fetches notifications at once when the user has notification
        // access. Otherwise the five-minute staleness check applies.
        if (getIntent().getBooleanExtra("isFromLogin",false)){
            if (PreferenceHelper.getInstance().getNotifAccess()){
                businessIdLogin = "";
                NotificationClient.getNotificationList(this, businessIdLogin, userId, RightNowActivity.this);
            }
        }else {
            // Refresh notifications when the last fetch is older than five minutes
            if (AveroApplication.user.getNotifTime() != null && (System.currentTimeMillis() > (Long.parseLong(AveroApplication.user.getNotifTime()) + 300000L))){
                if (PreferenceHelper.getInstance().getNotifAccess()){
                    businessIdLogin = "";
                    NotificationClient.getNotificationList(this, businessIdLogin, userId, RightNowActivity.this);
                }

            }
        }
        /*
         * Call Api for right now
         */
        if(isBussinessFilterSelected){
            initFilters();
            callApiForSelectedBussiness();
        }else{
            callRightNowClient();
        }
    }


    @Override
    protected void onPause() {
        // Stops the countdown while the screen is in the background.
        super.onPause();
        BusProvider.getBus().unregister(this);
        if (timer != null) {
            timer.cancel();
        }
    }

    public void callApiForSelectedBussiness() {
        // Shows progressBar during the request, toggles errorContainer and mainContainer, and
        // reports back through operationCompleted.
        RightNowClient.getRightNow(this, errorContainer,mainContainer, progressBar, prepareTodaysCheckClientParams(),
                RightNowActivity.this);
    }

    public void callRightNowClient() {
        RightNowClient.getRightNow(this, errorContainer,mainContainer, progressBar, prepareTodaysCheckClientParams(),
                RightNowActivity.this);
    }


    @Override
    public void operationCompleted(String callerClass, boolean success) {

        Calendar c = Calendar.getInstance();
        final String time = c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
        String changeTime = AnchorDateHelper.getDateFormatInTwelveHr(time);
        // Setting last change time.
        PreferenceHelper.getInstance().setLastChange(changeTime);

        // Dispatches on the caller's class name together with the success flag. Only these three
        // combinations act. A failed notification fetch or a successful RightNowClient callback
        // changes nothing here.
        if (callerClass.equals(RightNowActivity.class.getName()) && success) {
            /*
             * Logic to update graph fragments update textviews
             */
            updateGraphs();
        } else if(callerClass.equals(RightNowClient.class.getName()) && !success ){

            mainContainer.setVisibility(View.GONE);
            errorContainer.setVisibility(View.VISIBLE);
            tv_error.setText(getString(R.string.no_data));
        }else if(callerClass.equals(NotificationClient.class.getName()) && success){

            // The count is stored as text. A non-numeric value throws NumberFormatException, and a
            // count of 0 or less hides the badge.
            if (Integer.parseInt(PreferenceHelper.getInstance().getNotifCount()) > 0){
                counter = ((TextView) badgeLayout.findViewById(R.id.counter));
                counter.setVisibility(View.VISIBLE);
                counter.setText(PreferenceHelper.getInstance().getNotifCount());
            } else {
                counter = ((TextView) badgeLayout.findViewById(R.id.counter));
                counter.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Public with a single View parameter, which is the signature an XML onClick handler needs. It
     * repeats the same fetch.
     */
    public void groupsRetryClickListener(View v) {
        callRightNowClient();
    }


    private void initFilters() {
        // Every filter value is re-read from default shared preferences, so changes saved
        // elsewhere show up on the next call.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        businessId = pref.getString("chooseBusiness", null);
        userId = pref.getString("login_UserName", null);
        // Today's date is formatted once and used as both start and end, so the revenue-center
        // list covers a single day.
        final long todaysDate = AnchorDateHelper.calculateDefaultValue();
        final String todaysDateForApi = AnchorDateHelper.formatDateForApiCall(todaysDate);
        final String startDate = todaysDateForApi;
        final String endDate = todaysDateForApi;

        AppUtilities.setRevenueCenterListForSelectedDateRange(
                AveroApplication.user.getBusinessById(businessId), startDate, endDate);

        checksOrCovers = pref.getString("chooseChecksOrCovers", null);

        selectedCurrency = pref.getString("chooseCurrency", null);

    }

    private String getCurrencyCode(SharedPreferences sp) {
        return AveroApplication.user.getBusinessById(sp.getString("chooseBusiness", null)).getCurrency();
    }

    /**
     * A new map with the single key businessId, whose value is null when no business has been
     * chosen.
     */
    private Map<String, String> prepareTodaysCheckClientParams() {
        final Map<String, String> par = new HashMap<String, String>();
        par.put("businessId", businessId);
        return par;
    }


    private void initViewPager() {
        viewPager = (ViewPager) this.findViewById(R.id.vp);
        // Keeps pages up to four positions away from the current one alive, so the fragments at
        // positions 0 to 3 stay created while swiping. setCountDownTimer and handleMessage depend
        // on those fragments existing.
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter = new RightNowPageAdapter(this.getSupportFragmentManager());


        viewPager.setAdapter(pagerAdapter);

        /**
         * Open the second page when arriving from an insight or a notification.
         */
        if (AveroApplication.user.isFromInsight() || AveroApplication.user.isFromNotification() || AveroApplication.user.isFromPushNotification()){
            // Opens page 1, then clears the insight and notification flags so that later entries
            // start on page 0.
            viewPager.setCurrentItem(1);
            AveroApplication.user.setNotificationInsight(false);
            AveroApplication.user.setNotification(false);
        }
        linePageIndicator = (LinePageIndicator) this.findViewById(R.id.vpi);
        linePageIndicator.setViewPager(viewPager);

        // The listener goes on the indicator rather than the pager, because the indicator receives
        // the pager's page events and passes them on.
        linePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                Log.d("position", "" + position);
            }

            @Override
            public void onPageSelected(int position) {
                Log.d("position", "" + position);
                if (position == 0) {
                    if (AveroApplication.user.isLaborContainsInRoles()) {
                        vLaborLine.setVisibility(View.VISIBLE);
                        tvLabor.setVisibility(View.VISIBLE);
                        vGrayLine.setVisibility(View.VISIBLE);
                        tvClosed.setVisibility(View.VISIBLE);
                        vGrayLine.setBackgroundColor(getResources().getColor(R.color.newGraphGradientDarkBlueEnd));
                        vBlueLine.setBackgroundColor(getResources().getColor(R.color.newGraphGradientLightBlueEnd));
                        vLaborLine.setBackgroundColor(getResources().getColor(R.color.newGraphGradientMediumGrayEnd));
                        tvClosed.setText(getString(R.string.total_closed));
                        tvOpen.setText(getString(R.string.total_open));

                        if (sortType == Sort.CHECKS) {
                            tvLabor.setText(getString(R.string.check_per_labor_hour));
                        } else if (sortType == Sort.COVERS) {
                            tvLabor.setText(getString(R.string.cov_per_labor_hour));
                        } else {
                            tvLabor.setText(getString(R.string.labor_matric_header_labor_percentage));
                        }
                    }
                    else {
                        vLaborLine.setVisibility(View.GONE);
                        tvLabor.setVisibility(View.GONE);
                        vGrayLine.setVisibility(View.VISIBLE);
                        tvClosed.setVisibility(View.VISIBLE);
                        vGrayLine.setBackgroundColor(getResources().getColor(R.color.newGraphGradientDarkBlueEnd));
                        vBlueLine.setBackgroundColor(getResources().getColor(R.color.newGraphGradientLightBlueEnd));
                        tvClosed.setText(getString(R.string.total_closed));
                        tvOpen.setText(getString(R.string.total_open));
                    }
                }
                else if (position == 1 ){
                    if (AveroApplication.user.isLaborContainsInRoles()) {
                        vLaborLine.setVisibility(View.GONE);
                        tvLabor.setVisibility(View.GONE);
                        vGrayLine.setVisibility(View.VISIBLE);
                        tvClosed.setVisibility(View.VISIBLE);
                        vGrayLine.setBackgroundColor(getResources().getColor(R.color.newGraphGradientDarkGrayEnd));
                        vBlueLine.setBackgroundColor(getResources().getColor(R.color.newGraphGradientMediumGrayEnd));
                        tvClosed.setText(RightNowActivity.this.getString(R.string.historical_average));
                        tvOpen.setText(RightNowActivity.this.getString(R.string.number_of_employee_clocked_in));

                        if (sortType == Sort.SALES) {
                            tvClosed.setText(RightNowActivity.this.getString(R.string.historical_average));
                            tvOpen.setText(RightNowActivity.this.getString(R.string.number_of_employee_clocked_in));
                        } else if (sortType == Sort.COVERS){
                            tvClosed.setText(RightNowActivity.this.getString(R.string.historical_average));
                            tvOpen.setText(RightNowActivity.this.getString(R.string.current_labor_percentage));
                        }
                    }
                    else {
                        vGrayLine.setVisibility(View.GONE);
                        tvClosed.setVisibility(View.GONE);
                        tvOpen.setText(RightNowActivity.this.getString(R.string.total_open));
                    }
                } else if (position == 2) {
                    if (AveroApplication.user.isLaborContainsInRoles()) {
                        vLaborLine.setVisibility(View.GONE);
                        tvLabor.setVisibility(View.GONE);
                        vGrayLine.setVisibility(View.GONE);
                        tvClosed.setVisibility(View.GONE);
                        vBlueLine.setBackgroundColor(getResources().getColor(R.color.newGraphGradientLightBlueEnd));
                        tvOpen.setText(RightNowActivity.this.getString(R.string.total_open));
                    }
                    else {
                        vLaborLine.setVisibility(View.GONE);
                        tvLabor.setVisibility(View.GONE);
                        vGrayLine.setVisibility(View.VISIBLE);
                        tvClosed.setVisibility(View.VISIBLE);
                        tvClosed.setText(RightNowActivity.this.getString(R.string.total_closed));
                        tvOpen.setText(RightNowActivity.this.getString(R.string.total_open));
                    }
                }
                else if (position == 3){
                    vLaborLine.setVisibility(View.GONE);
                    tvLabor.setVisibility(View.GONE);
                    vGrayLine.setVisibility(View.VISIBLE);
                    tvClosed.setVisibility(View.VISIBLE);
                    vBlueLine.setBackgroundColor(getResources().getColor(R.color.newGraphGradientLightBlueEnd));
                    vGrayLine.setBackgroundColor(getResources().getColor(R.color.newGraphGradientDarkBlueEnd));
                    tvClosed.setText(RightNowActivity.this.getString(R.string.total_closed));
                    tvOpen.setText(RightNowActivity.this.getString(R.string.total_open));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("position", "" + state);
            }
        });
    }


    /**
     * One drawer row per role name. A tap only records the destination, and the screen changes
     * after the close animation in onDrawerClosed.
     */
    void initDrawer() {
        leftDrawer = (ListView) findViewById(R.id.lv_left_drawer);
        leftDrawer.setAdapter(new ArrayAdapter<String>(this, R.layout.drawer_item, AveroApplication.user.getRoles()));
        leftDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row's text identifies the destination. A null result just closes the drawer
                // and keeps this screen.
                drawerDestinationActivity = NavigationDrawerHelper.getDestination(RightNowActivity.this,
                        ((TextView) view).getText().toString());
                drawerLayout.closeDrawer(leftDrawer);
            }
        });
        drawerLayout = (DrawerLayout) findViewById(R.id.dl);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer,
                R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (drawerDestinationActivity != null) {
                    Intent intent = new Intent(RightNowActivity.this, drawerDestinationActivity);
                    startActivity(intent);
                    // Zero animations make the swap look instant. finish then replaces this
                    // activity instead of stacking another one on top.
                    overridePendingTransition(0, 0);
                    finish();
                }
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after restore so the drawer indicator matches whether the drawer is open or closed.
        drawerToggle.syncState();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.right_now, menu);
        Log.d("Menu", "" + PreferenceHelper.getInstance().getNotifCount());
        final MenuItem item = menu.findItem(R.id.notification);
        // The notification item uses a custom action view. Taps land on this listener, not on
        // onOptionsItemSelected.
        item.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("kar","kartnoti" +  String.valueOf(item));
                PreferenceHelper.getInstance().setOnBackPressedNotification("2");
                Intent intent = new Intent(RightNowActivity.this, NotificationActivity.class);
                Log.e("kar","kartnoti1" +  intent);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                Log.e("kar","kartnoti2" +  intent);
            }
        });
        // Kept so that operationCompleted can update the badge later without rebuilding the menu.
        badgeLayout = (RelativeLayout) menu.findItem(R.id.notification).getActionView();
        counter = (TextView) badgeLayout.findViewById(R.id.counter);

        // The badge appears only for a positive count. Otherwise the counter keeps the visibility
        // set in its layout.
        if (Integer.parseInt(PreferenceHelper.getInstance().getNotifCount()) > 0){
            counter.setVisibility(View.VISIBLE);
            counter.setText(PreferenceHelper.getInstance().getNotifCount());
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        if (GroupRightNowFragment.isGroupRightNowIsClicked){
            menu.findItem(R.id.see_rightnow).setVisible(true);
        }else{
            menu.findItem(R.id.see_rightnow).setVisible(false);
        }

        if (PreferenceHelper.getInstance().getNotifAccess()){
            menu.findItem(R.id.notification).setVisible(true);
        }else{
            menu.findItem(R.id.notification).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (timer != null) {
            timer.cancel();
        }
    }

    public void updateGraphs() {
        // Rebuilds the menu so item visibility matches current state, then tells the adapter its
        // data changed so the pages can rebind.
        invalidateOptionsMenu();
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home button first. Every other item still reaches super
        // after the switch.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        Intent intent;
        switch (item.getItemId()) {
            case R.id.about:
                intent = new Intent(this, AboutActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;

            case R.id.export:
                /*
                 * Export the current view to PDF
				 */
                if(mainContainer.getVisibility() == View.VISIBLE){
                    exportToPDF();
                }
                break;

            case R.id.filters:
                /*
				 * Go to rightnow filter page
				 */
                isBussinessFilterSelected = true;
                intent = new Intent(this, RightNowFilterActivity.class);
                startActivity(intent);
                break;

            case R.id.info:
                /*
				 * Go to Info page
				 */
                intent = new Intent(this, RightNowInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;

            case R.id.logout:
                /*
				 * Clearing cache and going back to login
				 */
                AveroApplication.notificationDataList.getNotificationDataList().clear();
                PreferenceHelper.getInstance().clearPreference();
                logout();
                break;
            case R.id.see_rightnow:
                /*
				 * Remove the current view and show the groups action bar.
				 */

                if (isFourthFragmentIsSelected && !AveroApplication.user.isLaborContainsInRoles()) {
                    viewPager.setCurrentItem(2);
                    isFourthFragmentIsSelected = false;
                }else{
                    GroupRightNowFragment.isGroupRightNowIsClicked = false;
                    startActivity(new Intent(this, GroupsActivity.class));
                    finish();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void logout() {
        startActivity(new Intent(this, LoginActivity.class));
        CacheHelper.clearAllCaches();
        finish();
    }

    private void exportToPDF() {

        // Asks for storage permission before the file is written, then hides the indicator so the
        // captured view leaves it out.
        AveroApplication.verifyStoragePermissions(this);
        linePageIndicator.setVisibility(View.INVISIBLE);
        p = new ProgressDialog(this);
        p.setCancelable(false);
        p.setMessage("Creating PDF....");
        p.show();
        // Renders the first child of the content root on a new thread. onNext receives the file,
        // and then onCompleted or onError ends the export.
        subscription = PDFHelper.getPdfFileObservable(this,
                ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), pdfFileTitle)
                .subscribeOn(Schedulers.newThread()).subscribe(RightNowActivity.this);
    }

    /**
     * Otto calls this on registration and sends the current sort to subscribers already
     * registered.
     */
    @Produce
    public SortTypeChangedEvent produceSortTypeChangedEvent() {
        return new SortTypeChangedEvent(sortType);
    }

    @Subscribe
    public void onSortTypeChangedEvent(SortTypeChangedEvent evt) {
        if (sortType != evt.getSortType()) {
            sortType = evt.getSortType();
        }
    }

    @Override
    public void onCompleted() {
        Log.d("PDF ", "-----onCompleted------");
        p.dismiss();
        linePageIndicator.setVisibility(View.VISIBLE);
        subscription.unsubscribe();
    }

    @Override
    public void onError(Throwable e) {
        Log.d("PDF ", "-----onError------");
        linePageIndicator.setVisibility(View.VISIBLE);
        p.dismiss();
        Toast.makeText(this, "Error exporting to pdf.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNext(final File file) {
        Log.d("PDF ", "-----onNext------" + file.getAbsolutePath());
        // Hands the generated file to EmailSender with a fixed subject.
        new EmailSender(this).sendEmail("Right Now Report", file);
    }

    /**
     * Snapshot of the fragment manager's fragments, taken when each countdown starts.
     */
    List<Fragment> fragments;


    public void setCountDownTimer(){
        // Takes the fragment snapshot and cancels any running timer, so a single countdown drives
        // the pages.
        fragments = getSupportFragmentManager().getFragments();
        cancelCounterTime();

        // REFRESH_TIME is 150,000 ms with a 1,000 ms tick, so about 150 ticks and then onFinish.
        timer = new CountDownTimer(Misc.REFRESH_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each known fragment type receives the remaining milliseconds about once per
                // second. The all-item-sales fragment is updated only without the labor role, and
                // the labor fragment only with it.
                if(fragments != null) {
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof RightNowHourlyFragment) {
                            ((RightNowHourlyFragment) fragment).setCountDownTimer(millisUntilFinished);
                        }  else if (fragment instanceof RightNowEmployeeFragment) {
                            ((RightNowEmployeeFragment) fragment).setCountDownTimer(millisUntilFinished);
                        } else if (fragment instanceof RightNowCategorySalesFragment) {
                            ((RightNowCategorySalesFragment) fragment).setCountDownTimer(millisUntilFinished);
                        } else if (fragment instanceof RightNowAllItemSalesFragment && !AveroApplication.user.isLaborContainsInRoles()) {
                            ((RightNowAllItemSalesFragment) fragment).setCountDownTimer(millisUntilFinished);
                        } else if (fragment instanceof RightNowLaborFragment && AveroApplication.user.isLaborContainsInRoles()) {
                            ((RightNowLaborFragment) fragment).setCountDownTimer(millisUntilFinished);
                        }
                    }
                }
            }


            @Override
            public void onFinish() {
                // When the countdown ends, the same role rules decide which fragments receive
                // setOnFinishCountDown.
                if(fragments != null) {
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof RightNowHourlyFragment) {
                            ((RightNowHourlyFragment) fragment).setOnFinishCountDown();
                        } else if (fragment instanceof RightNowEmployeeFragment) {
                            ((RightNowEmployeeFragment) fragment).setOnFinishCountDown();
                        } else if (fragment instanceof RightNowCategorySalesFragment) {
                            ((RightNowCategorySalesFragment) fragment).setOnFinishCountDown();
                        } else if (fragment instanceof RightNowAllItemSalesFragment && !AveroApplication.user.isLaborContainsInRoles()) {
                            ((RightNowAllItemSalesFragment) fragment).setOnFinishCountDown();
                        } else if (fragment instanceof RightNowLaborFragment && AveroApplication.user.isLaborContainsInRoles()) {
                            ((RightNowLaborFragment) fragment).setOnFinishCountDown();
                        }
                    }
                }
            }
        }.start();

    }

    public void cancelCounterTime(){
        if (timer != null) {
            timer.cancel();
        }

    }
    /**
     * Holds the page-3 fragment reached by the most recent handleMessage call.
     */
    RightNowAllItemSalesFragment fragment;
    @Override
    public boolean handleMessage(Message msg) {
        Message message = new Message();
        message.what = 123;

        if(!isGrphBarCliked){
            viewPager.setCurrentItem(3);
            fragment = (RightNowAllItemSalesFragment) pagerAdapter.getFragmentAtPosition(3);
            Bundle b = new Bundle();
            b.putSerializable("sortType", msg.getData().getSerializable("sortType"));
            b.putString("metricHeader", msg.getData().getString("metricHeader"));
            message.setData(b);

            fragment.handleMessage(message);
        }else{
            minCatNum =  msg.getData().getString("minCatNum");
            viewPager.setCurrentItem(3);
            fragment = (RightNowAllItemSalesFragment) pagerAdapter.getFragmentAtPosition(3);
            Bundle b = new Bundle();
            b.putString("minCatNum", minCatNum);
            b.putString("minCatDesc" , msg.getData().getString("minCatDesc"));
            b.putSerializable("sortType", msg.getData().getSerializable("sortType"));
            b.putString("metricHeader", msg.getData().getString("metricHeader"));
            message.setData(b);

            fragment.handleMessage(message);
        }
        // Returning false tells the owning Handler that the message was not fully handled, so its
        // own handleMessage also runs.
        return false;
    }



    /**
     * Uses the caller's params and callback instead of this activity's, so refresh results go back
     * to the caller. The SwipeRefreshLayout serves as the progress indicator.
     */
    public void callApiForSwipeRefresh(SwipeRefreshLayout progressBar, Map<String, String> params, NetworkCallback networkCallback, int refreshFlag){
        RightNowClient.getRightNow(this, progressBar, params,
                networkCallback,4);
    }

    @Override
    public void onBackPressed() {
        AppQuitHelper.onAppQuit(this);
    }
}
