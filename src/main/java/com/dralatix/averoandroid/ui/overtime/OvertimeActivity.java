/*
 * Shows an overtime summary screen as a pie-graph fragment, with a navigation drawer, a
 * notification badge and PDF export. Each onResume reads the business, user and date filters from
 * the default shared preferences. It then may refresh notifications, and either restores overtime
 * categories from the application-wide cache or requests them through OverTimeClient. Network
 * clients report back through operationCompleted, which redraws the fragment, shows the no-data
 * text or updates the badge. PDF export subscribes this activity as an Observer of the generated
 * File: onNext emails it, and onCompleted or onError dismisses the progress dialog. Data is shared
 * through static fields on AveroApplication, mainly overTimeCategories, its cache and its update
 * flags.
 */
package com.dralatix.averoandroid.ui.overtime;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.OverTimeCategoriesCacheItem;
import com.dralatix.averoandroid.models.WeatherCacheItem;
import com.dralatix.averoandroid.network.NetworkCallback;
import com.dralatix.averoandroid.network.NotificationClient;
import com.dralatix.averoandroid.network.OverTimeClient;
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
import com.dralatix.averoandroid.ui.items.ItemsInfoActivity;
import com.dralatix.averoandroid.ui.login.LoginActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.concurrency.Schedulers;

/**
 * Acts as the NetworkCallback for every client it starts and as the Observer for the PDF export,
 * so all of those results arrive at this one instance.
 */
public class OvertimeActivity extends FragmentActivity implements NetworkCallback, Observer<File> {
    ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private ListView leftDrawer;
    /**
     * Set when a drawer row is clicked and read in onDrawerClosed; while it is null, closing the
     * drawer navigates nowhere.
     */
    private Class<?> drawerDestinationActivity;
    private TextView counter;
    private RelativeLayout badgeLayout;

    private ProgressBar progressBar;
    private LinearLayout errorContainer;
    private LinearLayout mainContainer;
    private TextView tvNoData;
    private Button btnRetry;

    /**
     * The two dates, the user id and the business id are reloaded from preferences by initFilters
     * on every onResume, so they reflect any change made on the filter screen.
     */
    private String endDate;
    private String startDate;
    private String userId;

    private String businessId;
    private String businessIdLogin;

    private Fragment overtimePieGraphFragment;
    /**
     * The dialog and the subscription are created only by exportToPDF; onCompleted and onError use
     * them and assume an export has started.
     */
    private ProgressDialog progressDialog;
    private Subscription subscription;

    /*
     * @see androidx.fragment.app.FragmentActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.overtime);
        // The same string is passed to setOnBackPressedNotification when the notification icon is
        // tapped.
        PreferenceHelper.getInstance().setBaseActivity("7");
        initDrawer();
        initUI();
        // Setting this flag lets the first onResume draw the graph through the updateGraph branch
        // when no API refresh is requested.
        AveroApplication.overTimeCategories.setUpdateGraph(true);
    }

    /*
     * (non-Javadoc)
     *
     * @see androidx.fragment.app.FragmentActivity#onResume()
     */
    @Override
    protected void onResume() {
        // Any exception here sends the user to login. That includes a NumberFormatException from
        // parsing the stored notification time and a failure from a missing user.
        try {
            super.onResume();
            // Must run first, because the notification, cache and network calls below read
            // businessId, userId and the dates it sets.
            initFilters();
            // After login, notifications are fetched at once. Otherwise they are fetched only once
            // 300000 ms (five minutes) have passed since the stored notification time; for
            // example, a stored time of 1,000,000 triggers a fetch only after 1,300,000.
            if (getIntent().getBooleanExtra("isFromLogin", false)) {
                if (PreferenceHelper.getInstance().getNotifAccess()) {
                    businessIdLogin = "";
                    NotificationClient.getNotificationList(this, businessIdLogin, userId, this);
                }
            } else if (AveroApplication.user.getNotifTime() != null && (System.currentTimeMillis() > Long.parseLong(AveroApplication.user.getNotifTime()) + 300000) && PreferenceHelper.getInstance().getNotifAccess()) {
                businessIdLogin = "";
                NotificationClient.getNotificationList(this, businessIdLogin, userId, this);
            }
            // The API-refresh flag takes precedence; the plain redraw runs only when no refresh is
            // requested.
            if (AveroApplication.overTimeCategories.isUpdateItemCategoriesViaApi()) {
                callApiIfDataNotCached();
            } else if (AveroApplication.overTimeCategories.isUpdateGraph()) {
                updateFragment();
            }
        } catch (Exception e) {
            logout();
        }
    }

    private void callApiIfDataNotCached() {
        // Builds a probe item with null categories and finds it through indexOf, so whether a
        // cached entry matches depends on that item class's equals.
        int index = AveroApplication.overTimeCategoriesCache.indexOf(new OverTimeCategoriesCacheItem(businessId, startDate, null));
        // The meal-period and revenue-centre lists are updated for the selected range whether or
        // not the categories are cached.
        AppUtilities.setMealPeriodListForSelectedDateRange(AveroApplication.user.getBusinessById(businessId), startDate, endDate);
        AppUtilities.setRevenueCenterListForSelectedDateRange(AveroApplication.user.getBusinessById(businessId), startDate, endDate);
        callWeatherApiIfDataNotCached(businessId, endDate);
        // On a miss the data comes later through operationCompleted. On a hit the global
        // categories are replaced with the cached ones and the graph is redrawn at once.
        if (index == -1) {
            callNetworkClient();
        } else {
            AveroApplication.overTimeCategories = AveroApplication.overTimeCategoriesCache.get(index).getItemCategories();
            updateFragment();
        }
    }

    private void callWeatherApiIfDataNotCached(String businessId, String endDate) {
        // Same probe-and-indexOf lookup as for categories, keyed here on the business and the end
        // date; a hit copies the cached weather into the global field.
        int index = AveroApplication.weatherCache.indexOf(new WeatherCacheItem(businessId, endDate, null));
        if (index == -1) {
            WeatherClient.getWeatherData(this, businessId, endDate);
        } else {
            AveroApplication.weather = AveroApplication.weatherCache.get(index).getWeather();
        }
    }

    private void callNetworkClient() {
        // Hides any earlier no-data message so it does not stay on screen while the new request
        // runs.
        if (tvNoData.getVisibility() == View.VISIBLE) {
            tvNoData.setVisibility(View.GONE);
        }
        // The client receives the containers and progress bar to toggle, and this activity as the
        // callback.
        OverTimeClient.getOverTimeData(this, errorContainer, mainContainer, progressBar, prepareGetItemCategoryClientParams(), this);
    }

    /**
     * Prepares parameter map for API call
     *
     * @return Request parameters for the overtime API call
     */
    private Map<String, String> prepareGetItemCategoryClientParams() {
        // Only the business id and the start date are put in the map, under the keys written here.
        Map<String, String> params = new HashMap<String, String>();
        params.put("businessId", businessId);
        params.put("&startDate=", startDate);
        return params;
    }

    /**
     * Updates the fragment that displays graph.
     */
    private void updateFragment() {
        tvNoData.setVisibility(View.GONE);
        // A new fragment is created on every call and replaces whatever the container holds,
        // including a detail fragment.
        overtimePieGraphFragment = new OvertimePieGraphFragment();
        // commitAllowingStateLoss lets this run from network callbacks that may arrive after the
        // activity state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_overtime_main_container, overtimePieGraphFragment, OvertimePieGraphFragment.class.getName()).commitAllowingStateLoss();
        // Clearing the flag stops the next onResume from redrawing again unless the flag is set
        // elsewhere.
        AveroApplication.overTimeCategories.setUpdateGraph(false);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.overtime, menu);
        // The notification item shows a custom action view, so its taps are handled by this
        // listener.
        menu.findItem(R.id.notification).getActionView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PreferenceHelper.getInstance().setOnBackPressedNotification("7");
                Intent i = new Intent(OvertimeActivity.this, NotificationActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
            }
        });
        badgeLayout = (RelativeLayout) menu.findItem(R.id.notification).getActionView();
        counter = (TextView) badgeLayout.findViewById(R.id.counter);
        // The count is kept as a string and parsed here, so a non-numeric value throws. The badge
        // is shown only for a positive count.
        if (Integer.parseInt(PreferenceHelper.getInstance().getNotifCount()) > 0) {
            counter.setVisibility(View.VISIBLE);
            counter.setText(PreferenceHelper.getInstance().getNotifCount());
        }
        return true;
    }

    /**
     * For example, (OverTimeClient, true) redraws the graph, while (NotificationClient, false)
     * reaches the second branch and shows the no-data text.
     */
    @Override
    public void operationCompleted(String className, boolean praram) {
        // The branch order matters. A false result from any client, including the notification
        // client, shows the no-data text. A successful notification result shows the badge with a
        // positive count and hides it at zero.
        if (className.equals(OverTimeClient.class.getName()) && praram) {
            if (tvNoData.getVisibility() == View.VISIBLE) {
                tvNoData.setVisibility(View.GONE);
            }
            updateFragment();
        } else if (!praram) {
            tvNoData.setVisibility(View.VISIBLE);
        } else if (className.equals(NotificationClient.class.getName()) && praram && Integer.parseInt(PreferenceHelper.getInstance().getNotifCount()) > 0) {
            counter.setVisibility(View.VISIBLE);
            counter.setText(PreferenceHelper.getInstance().getNotifCount());
        } else if (className.equals(NotificationClient.class.getName())) {
            counter.setVisibility(View.GONE);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance at the item, which covers the home button that
        // opens the drawer.
        if (drawerToggle.isDrawerIndicatorEnabled()) {
            if (drawerToggle.onOptionsItemSelected(item)) {
                return true;
            }
        }
        switch (item.getItemId()) {
            case R.id.about:
                Intent i = new Intent(this, AboutActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
                break;
            case R.id.export:
                // Export runs only when the main container is visible and no detail fragment is
                // showing.
                if (mainContainer.getVisibility() == View.VISIBLE && isMinorDetailFragmentInActive()) {
                    exportToPDF();
                }
                break;
            case R.id.filters:
                startActivity(new Intent(OvertimeActivity.this, OvertimeFilterActivity.class));
                break;
            case R.id.info:
                Intent i1 = new Intent(this, ItemsInfoActivity.class);
                i1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i1);
                break;
            case R.id.logout:
                // The notification list and preferences are cleared here, before logout, which
                // also clears the caches.
                AveroApplication.notificationDataList.getNotificationDataList().clear();
                PreferenceHelper.getInstance().clearPreference();
                logout();
                break;

            default:
                break;
        }

        // Returns false even after an item has been handled here.
        return false;
    }

    private boolean isMinorDetailFragmentInActive() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.ll_overtime_main_container);
        // Returns true unless a detail fragment that exports itself is shown.
        return !((fragment instanceof ApproachingOvertimeFragment || fragment instanceof PunchDetailFragment) && fragment.isVisible());
    }

    private void exportToPDF() {
        // Requests storage permission, but the export starts straight away without waiting for the
        // user's answer.
        AveroApplication.verifyStoragePermissions(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Creating PDF....");
        progressDialog.show();
        // The first child of the content view is the whole screen layout, and that view is what
        // gets rendered to PDF.
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        // The PDF is built on a new thread, and the returned subscription is kept so onCompleted
        // can release it.
        subscription = PDFHelper.getPdfFileObservable(this, viewGroup.getChildAt(0), "OverTime").subscribeOn(Schedulers.newThread()).subscribe(this);
    }

    /*
     * (non-Javadoc)
     *
     * @see rx.Observer#onCompleted()
     */
    @Override
    public void onCompleted() {
        // Dismisses the dialog and then releases the subscription kept by exportToPDF.
        progressDialog.dismiss();
        subscription.unsubscribe();
    }

    /*
     * (non-Javadoc)
     *
     * @see androidx.fragment.app.FragmentActivity#onPostCreate(android.os.
     * Bundle)
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator with the drawer's restored open or closed state.
        drawerToggle.syncState();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Re-evaluated each time the menu is prepared, so the notification icon follows the
        // current access preference.
        if (PreferenceHelper.getInstance().getNotifAccess()) {
            menu.findItem(R.id.notification).setVisible(true);
        } else {
            menu.findItem(R.id.notification).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * androidx.fragment.app.FragmentActivity#onConfigurationChanged(android
     * .content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /*
     * (non-Javadoc)
     *
     * @see rx.Observer#onError(java.lang.Throwable)
     */
    @Override
    public void onError(Throwable e) {
        // Dismisses the dialog and reports the failure with a toast.
        progressDialog.dismiss();
        Toast.makeText(this, "Error exporting to pdf.", Toast.LENGTH_LONG).show();
    }

    /*
     * (non-Javadoc)
     *
     * @see rx.Observer#onNext(java.lang.Object)
     */
    @Override
    public void onNext(File args) {
        // Each file the observable emits is handed to the email sender with this subject.
        new EmailSender(this).sendEmail("OverTime Report", args);
    }

    /*
     * Navigation Drawer Initialization
     */

    public void initDrawer() {
        leftDrawer = (ListView) findViewById(R.id.lv_left_drawer);
        // The drawer rows are the user's role strings; a click maps the clicked row's text to a
        // destination activity.
        leftDrawer.setAdapter(new ArrayAdapter<String>(this, R.layout.drawer_item, AveroApplication.user.getRoles()));
        leftDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Navigation is deferred until the drawer has closed; the destination is recorded
                // here and the drawer is closed.
                drawerDestinationActivity = NavigationDrawerHelper.getDestination(OvertimeActivity.this, ((TextView) view).getText().toString());
                drawerLayout.closeDrawer(leftDrawer);
            }
        });
        drawerLayout = (DrawerLayout) findViewById(R.id.dl);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Starts the chosen activity with no transition animation and finishes this one,
                // so it does not stay on the back stack.
                if (drawerDestinationActivity != null) {
                    Intent intent = new Intent(OvertimeActivity.this, drawerDestinationActivity);
                    OvertimeActivity.this.startActivity(intent);
                    overridePendingTransition(0, 0);
                    OvertimeActivity.this.finish();
                }
            }

        };
        drawerLayout.setDrawerListener(drawerToggle);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
    }

    private void initUI() {
        progressBar = (ProgressBar) findViewById(R.id.pb_overtime);
        errorContainer = (LinearLayout) findViewById(R.id.ll_overtime_error_container);
        mainContainer = (LinearLayout) findViewById(R.id.ll_overtime_main_container);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        btnRetry = (Button) findViewById(R.id.btn_retry);
    }

    /**
     * Public with a single View parameter, the form used by layout onClick handlers. It repeats
     * the network request without checking the cache.
     */
    public void itemsRetryClickListener(View view) {
        callNetworkClient();
    }

    /*
     * Initialize filter values
     */
    private void initFilters() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The business and user ids are null when never set. Both dates fall back to
        // AnchorDateHelper.calculateDefaultValue before being formatted for the API.
        businessId = sharedPreferences.getString("chooseBusiness", null);
        userId = sharedPreferences.getString("login_UserName", null);
        startDate = AnchorDateHelper.formatDateForApiCall(sharedPreferences.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue()));
        endDate = AnchorDateHelper.formatDateForApiCall(sharedPreferences.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue()));
    }

    /*
     * Clear out data and move user to login
     */
    private void logout() {
        // Starts login, clears every cache and then finishes this activity.
        startActivity(new Intent(OvertimeActivity.this, LoginActivity.class));
        CacheHelper.clearAllCaches();
        finish();
    }

    /*
     * (non-Javadoc)
     *
     * @see androidx.fragment.app.FragmentActivity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        // Back first pops any fragment on the back stack and hands off to AppQuitHelper only when
        // the stack is empty.
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            AppQuitHelper.onAppQuit(this);
        }
    }

}
