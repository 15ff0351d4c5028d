/*
 * Shows the sales screen: a swipeable pager of sales graphs with a line indicator, a navigation
 * drawer built from the user's roles, and an action bar menu with a notification badge, logout,
 * about, info, PDF export and filters. On each resume it clears stale caches, may refresh
 * notifications, and then either reloads sales for the chosen business and date range or only
 * redraws the graphs, depending on flags in the shared AveroApplication.sales object. Sales and
 * weather results are looked up in application-wide caches before any network call is made. The
 * activity also observes the PDF export stream and receives NetworkCallback results that update
 * the badge count.
 */
package com.dralatix.averoandroid.ui.sales;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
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
import androidx.fragment.app.FragmentActivity;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.SalesCacheItem;
import com.dralatix.averoandroid.models.WeatherCacheItem;
import com.dralatix.averoandroid.network.NetworkCallback;
import com.dralatix.averoandroid.network.NotificationClient;
import com.dralatix.averoandroid.network.SalesClient;
import com.dralatix.averoandroid.network.WeatherClient;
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
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.viewpagerindicator.LinePageIndicator;

import java.io.File;

import rx.Observer;
import rx.Subscription;
import rx.concurrency.Schedulers;

/**
 * Acts as the Rx Observer for the exported PDF file and as the NetworkCallback for notification
 * fetches; both roles feed back into this activity's views.
 */
public class SalesActivity extends FragmentActivity implements Observer<File>, NetworkCallback{
    /**
     * userId is read from the login_UserName preference in onCreate and is null if that key was
     * never saved; businessIdLogin is set to an empty string before each notification request.
     */
    private String businessIdLogin, businessId, userId;

    /**
     * The three width holders and the single height holder are built in onCreate before
     * initViewPager, because SalesPagerAdapter receives them in its constructor.
     */
    private SalesGraphPrevWidthHolder salesGraphPrevWidthHolder1, salesGraphPrevWidthHolder2, salesGraphPrevWidthHolder3;
    private SalesGraphPrevHeightHolder salesGraphPrevHeightHolder;
    private ViewPager viewPager;
    private LinePageIndicator linePageIndicator;
    private PagerAdapter pagerAdapter;
    /**
     * Assigned in exportToPDF and unsubscribed in onCompleted.
     */
    private Subscription subscription;
    private ProgressDialog progressDialog;

    private DrawerLayout drawerLayout;
    private ListView leftDrawer;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Recorded when a drawer item is clicked and read only after the drawer has finished closing.
     */
    private Class<?> drawerDestinationActivity;

    private LinearLayout errorContainer, mainContainer;
    private ProgressBar progressBar;
    private RelativeLayout badgeLayout;
    private TextView counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sales);
        PreferenceHelper.getInstance().setBaseActivity("3");
        userId = PreferenceManager.getDefaultSharedPreferences(this).getString("login_UserName", null);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        errorContainer = (LinearLayout) findViewById(R.id.ll_error_container);
        mainContainer = (LinearLayout) findViewById(R.id.ll_main_container);

        // The drawer is set up before the holders and the pager; the holders must exist before
        // initViewPager, or the adapter would receive nulls.
        initDrawer();
        salesGraphPrevWidthHolder1 = new SalesGraphPrevWidthHolder();
        salesGraphPrevWidthHolder2 = new SalesGraphPrevWidthHolder();
        salesGraphPrevWidthHolder3 = new SalesGraphPrevWidthHolder();
        salesGraphPrevHeightHolder = new SalesGraphPrevHeightHolder();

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

    private void initViewPager() {
        Log.e("KYS","KYS initViewPager" );
        viewPager=(ViewPager)findViewById(R.id.vp);
        // Keeps up to four pages on each side of the current one attached, so nearby graph pages
        // are not rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter = new SalesPagerAdapter(getSupportFragmentManager(), salesGraphPrevWidthHolder1, salesGraphPrevWidthHolder2, salesGraphPrevWidthHolder3, salesGraphPrevHeightHolder);
        viewPager.setAdapter(pagerAdapter);

        linePageIndicator =(LinePageIndicator)findViewById(R.id.vpi);
        linePageIndicator.setViewPager(viewPager);
    }


    @Override
    protected void onResume() {
        // The try also covers super.onResume; any exception in these steps goes to logout, which
        // opens the login screen, clears all caches and finishes this activity.
        try{
        super.onResume();
        // Runs before the cache lookups in callApiIfDataNotCached, so those lookups see the
        // cleared caches.
        CacheHelper.clearStaleCaches();

        // Arriving from login always fetches notifications when access is granted, whatever
        // notifTime holds.
        if(getIntent().getBooleanExtra("isFromLogin",false)) {
            if (PreferenceHelper.getInstance().getNotifAccess()) {
                businessIdLogin = "";
                NotificationClient.getNotificationList(SalesActivity.this, businessIdLogin, userId, SalesActivity.this);
            }
        }

        // Refresh notifications once more than five minutes have passed since the last fetch
        else  if(AveroApplication.user.getNotifTime()!=null && System.currentTimeMillis()>Long.parseLong(AveroApplication.user.getNotifTime())+300000) {
            // Reached only when notifTime is set and more than 300000 ms have passed: with
            // notifTime 1000000 a refresh happens once the clock passes 1300000. A non-numeric
            // notifTime makes parseLong throw, which the catch turns into a logout.
            if (PreferenceHelper.getInstance().getNotifAccess()) {
                businessIdLogin = "";
                NotificationClient.getNotificationList(SalesActivity.this, businessIdLogin, userId, SalesActivity.this);
            }
        }
        // The API flag wins: if both flags are set only the reload path runs, and it still redraws
        // on a cache hit. With neither flag set, nothing is refreshed.
        if(AveroApplication.sales.isUpdateSalesViaApi()) {
            callApiIfDataNotCached();
        } else if(AveroApplication.sales.isUpdateGraph()) {
            updateGraphs();
        }
        }
        catch(Exception e){
            logout();
        }
    }

    public void updateGraphs() {
        Log.e("KYS","KYS updateGraphs" );
        // Makes the pager query its adapter again; clearing the flag afterwards stops the next
        // resume from redrawing without need.
        pagerAdapter.notifyDataSetChanged();
        AveroApplication.sales.setUpdateGraph(false);
    }

    private void callApiIfDataNotCached() {
        Log.e("KYS","callApiIfDataNotCached SalesA" );
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String businessId = defaultSharedPreferences.getString("chooseBusiness", null);
        // Both dates fall back to AnchorDateHelper.calculateDefaultValue when the preference is
        // unset, and are formatted the same way that the cache keys use.
        String startDateAPI = AnchorDateHelper.formatDateForApiCall(defaultSharedPreferences.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue()));
        String endDateAPI = AnchorDateHelper.formatDateForApiCall(defaultSharedPreferences.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue()));
        // Meal periods and revenue centers for the range are set before sales are fetched or read
        // from the cache.
        AppUtilities.setMealPeriodListForSelectedDateRange(AveroApplication.user.getBusinessById(businessId), startDateAPI, endDateAPI);
        AppUtilities.setRevenueCenterListForSelectedDateRange(AveroApplication.user.getBusinessById(businessId), startDateAPI, endDateAPI);
        // A probe item with a null sales object is built only to find a matching entry through
        // indexOf; -1 means there is no cached result for this business and range.
        int index = AveroApplication.salesCache.indexOf(new SalesCacheItem(businessId, startDateAPI, endDateAPI, null));
        // Weather is checked on both the hit and the miss path, keyed on the end date alone.
        callWeatherApiIfDataNotCached(businessId,endDateAPI);
        if(index == -1) {
            // SalesClient is given the error container, main container and progress bar, along
            // with the chosen business's budget.
            SalesClient.getSalesData(this, errorContainer, mainContainer, progressBar, businessId, startDateAPI, endDateAPI, AveroApplication.user.getBusinessById(businessId).getBudget());
        } else {
            // On a cache hit the shared sales object is replaced, any earlier error view is
            // hidden, and the graphs redraw without a network call.
            AveroApplication.sales = AveroApplication.salesCache.get(index).getSalesObject();
            errorContainer.setVisibility(View.GONE);
            mainContainer.setVisibility(View.VISIBLE);
            updateGraphs();
        }
    }

    private void callWeatherApiIfDataNotCached(String businessId, String endTime) {
        Log.e("KYS","KYS in callWeatherApiIfDataNotCached" );
        int index = AveroApplication.weatherCache.indexOf(new WeatherCacheItem(businessId, endTime, null));
        if(index == -1) {
            Log.e("KYS","KYS INDEX_NOT_FOUND" );
            // On a miss the weather request goes out, keyed by this business and end date.
            WeatherClient.getWeatherData(this, businessId, endTime);
        }else {
            Log.e("KYS","KYS INDEX FOUND" );
            // On a hit the shared weather object is taken from the cache without a request.
            AveroApplication.weather = AveroApplication.weatherCache.get(index).getWeather();
        }
    }

    /**
     * Retry simply reruns the same cache-or-fetch path with the current preferences.
     */
    public void salesRetryClickListener(View view) {
        callApiIfDataNotCached();
    }

    void initDrawer() {
        leftDrawer = (ListView) findViewById(R.id.lv_left_drawer);
        // Drawer rows are the user's role names; the click handler resolves the destination from
        // the row text, so that text must be what NavigationDrawerHelper recognises.
        leftDrawer.setAdapter(new ArrayAdapter<String>(this, R.layout.drawer_item, AveroApplication.user.getRoles()));
        leftDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click only records the destination and closes the drawer; the activity is
                // started later, in onDrawerClosed.
                drawerDestinationActivity = NavigationDrawerHelper.getDestination(SalesActivity.this, ((TextView) view).getText().toString());
                drawerLayout.closeDrawer(leftDrawer);
            }
        });

        drawerLayout = (DrawerLayout) findViewById(R.id.dl);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

                // Null when the drawer closes without an item being chosen, in which case the
                // screen stays as it is.
                if (drawerDestinationActivity != null) {
                    Intent intent = new Intent(SalesActivity.this, drawerDestinationActivity);
                    startActivity(intent);
                    // Passing 0, 0 turns off the transition animation between the two screens.
                    overridePendingTransition(0, 0);
                    // Marks sales for an API reload, so a later sales screen resume takes the
                    // callApiIfDataNotCached branch.
                    AveroApplication.sales.setUpdateSalesViaApi(true);
                    finish();
                }
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sales, menu);
        // Tapping the badge opens notifications; REORDER_TO_FRONT brings an existing instance
        // forward instead of stacking a new one.
        menu.findItem(R.id.notification).getActionView().
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreferenceHelper.getInstance().setOnBackPressedNotification("3");
                        Intent i = new Intent(SalesActivity.this, NotificationActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(i);
                    }
                });

        badgeLayout = (RelativeLayout) menu.findItem(R.id.notification).getActionView();
        // counter is kept in a field because operationCompleted updates it later.
        counter = (TextView) badgeLayout.findViewById(R.id.counter);
        // The count preference is parsed as an int; a positive value shows it, otherwise the badge
        // keeps its layout visibility.
        if (Integer.parseInt(PreferenceHelper.getInstance().getNotifCount()) > 0) {
            counter.setVisibility(View.VISIBLE);
            counter.setText(PreferenceHelper.getInstance().getNotifCount());
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Rechecked each time the menu is prepared, so the notification item tracks the current
        // access setting.
        if (PreferenceHelper.getInstance().getNotifAccess()) {
            menu.findItem(R.id.notification).setVisible(true);
        } else {
            menu.findItem(R.id.notification).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Synced after onPostCreate so the toggle indicator matches the restored drawer state.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle takes home-button taps first, which open or close the drawer.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.logout:
                // The notification list and preferences are cleared before logout clears caches
                // and leaves.
                AveroApplication.notificationDataList.getNotificationDataList().clear();
                PreferenceHelper.getInstance().clearPreference();
                logout();
                break;
            case R.id.about:
                Intent i = new Intent(this, AboutActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
                break;
            case R.id.info:
                Intent in = new Intent(this, SalesInfoActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(in);
                break;
            case R.id.export:
                // Export runs only while the main container is shown, not while the error
                // container is.
                if(mainContainer.getVisibility() == View.VISIBLE){
                    exportToPDF();
                }
                break;
            case R.id.filters:
                startActivity(new Intent(this, SalesFilterActivity.class));
                break;
        }
        // The superclass result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    private void logout() {
        // The login screen is started first, then all caches are cleared, then this activity
        // finishes.
        startActivity(new Intent(this, LoginActivity.class));
        CacheHelper.clearAllCaches();
        finish();
    }

    private void exportToPDF(){
        AveroApplication.verifyStoragePermissions(this);
        // The indicator is hidden so it is left out of the captured view; onCompleted and onError
        // make it visible again.
        linePageIndicator.setVisibility(View.INVISIBLE);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Creating PDF....");
        progressDialog.show();
        // The first child of the content root is this activity's inflated layout, which PDFHelper
        // turns into a "Sales" PDF.
        View content = ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
        // subscribeOn moves the PDF work to a new thread; results come back through onNext,
        // onCompleted or onError below.
        subscription = PDFHelper.getPdfFileObservable(this, content, "Sales")
                .subscribeOn(Schedulers.newThread())
                .subscribe(this);
    }

    @Override
    public void onCompleted() {
        // On success the dialog closes, the indicator returns and the subscription is released.
        progressDialog.dismiss();
        linePageIndicator.setVisibility(View.VISIBLE);
        subscription.unsubscribe();
    }

    @Override
    public void onError(Throwable e) {
        // On failure the dialog closes and a toast reports the error; the subscription is not
        // released here.
        linePageIndicator.setVisibility(View.VISIBLE);
        progressDialog.dismiss();
        Toast.makeText(this, "Error exporting to pdf.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNext(File file) {
        // Each emitted file is sent by email with the subject "Sales Report".
        new EmailSender(this).sendEmail("Sales Report", file);
    }

    @Override
    public void onBackPressed() {
        // Back goes through AppQuitHelper rather than the default finish.
        AppQuitHelper.onAppQuit(SalesActivity.this);
    }

    @Override
    public void operationCompleted(String operation, boolean isSuccessful) {
        // Only successful notification results change the badge: a count of "3" shows 3, while "0"
        // hides it; other operations and failures leave it untouched.
        if (operation.equals(NotificationClient.class.getName()) && isSuccessful) {
            if (Integer.parseInt(PreferenceHelper.getInstance().getNotifCount()) > 0) {
                counter.setVisibility(View.VISIBLE);
                counter.setText(PreferenceHelper.getInstance().getNotifCount());
            } else {
                counter.setVisibility(View.GONE);
            }
        }
    }
}
