/*
 * Shows item-category results for the chosen business and date range as a pie-graph fragment, with
 * a navigation drawer, a notification badge and PDF export. On each resume it reloads the filters
 * from default shared preferences, refreshes notifications when due, and then either reuses a
 * cached item-category result or asks ItemCategoryClient to fetch one. The client reports back
 * through operationCompleted, which swaps in the graph or shows a no-data message. Shared state
 * lives in static fields of AveroApplication (itemCategories, their cache, weather, user), and its
 * updateGraph flag decides whether a resume rebuilds the fragment. Export runs through an RxJava
 * observable whose callbacks land on this activity as its Observer.
 */
package com.dralatix.averoandroid.ui.items;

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
import com.dralatix.averoandroid.models.ItemCategoriesCacheItem;
import com.dralatix.averoandroid.models.WeatherCacheItem;
import com.dralatix.averoandroid.network.ItemCategoryClient;
import com.dralatix.averoandroid.network.NetworkCallback;
import com.dralatix.averoandroid.network.NotificationClient;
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

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.concurrency.Schedulers;

/**
 * Acts as both network callback target and PDF file observer, so this one instance receives
 * results from ItemCategoryClient, NotificationClient and PDFHelper.
 */
public class ItemsActivity extends FragmentActivity implements NetworkCallback,
        Observer<File> {

    private DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    private ListView leftDrawer;
    /**
     * Set by a drawer click and read once the drawer finishes closing; null means no navigation is
     * pending.
     */
    private Class<?> drawerDestinationActivity;
    private RelativeLayout badgeLayout;
    private TextView counter;
    private String startDate;
    private String endDate;
    private String businessId;
    private String userId;
    /**
     * Recreated on every updateFragment call, replacing whatever fragment the main container held.
     */
    private ItemsPieGraphFragment itemsPieGraphFragment;
    private ProgressBar progressBar;
    private LinearLayout mainContainer;
    private LinearLayout errorContainer;
    private TextView tvNoData;
    private HashSet<String> revenueCenter;
    private HashSet<String> mealPeriod;
    private ProgressDialog progressDialog;
    /**
     * Held so onCompleted can unsubscribe from the export observable.
     */
    private Subscription subscription;
    /**
     * Always assigned an empty string just before being passed to NotificationClient.
     */
    private String businessIdLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.items);
        PreferenceHelper.getInstance().setBaseActivity("4");
        // The drawer must be built here because onPostCreate calls drawerToggle.syncState, which
        // needs the toggle to exist.
        initDrawer();
        initUI();
        // Makes the first onResume draw the graph from the data already held when no API refresh
        // is flagged.
        AveroApplication.itemCategories.setUpdateGraph(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initUI() {
        progressBar = (ProgressBar) findViewById(R.id.pb_items);
        errorContainer = (LinearLayout) findViewById(R.id.ll_items_error_container);
        mainContainer = (LinearLayout) findViewById(R.id.ll_items_main_container);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
    }

    /**
     * Missing dates fall back to AnchorDateHelper.calculateDefaultValue before being formatted for
     * the API, while missing business and user ids stay null.
     */
    private void initFilters() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        businessId = sharedPref.getString("chooseBusiness", null);
        userId = sharedPref.getString("login_UserName", null);
        startDate = AnchorDateHelper.formatDateForApiCall(sharedPref.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue()));
        endDate = AnchorDateHelper.formatDateForApiCall(sharedPref.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue()));
        // Unchecked cast of the stored string set; the value is null when nothing is stored.
        revenueCenter = (HashSet<String>) sharedPref.getStringSet("chooseRevenueCenter", null);
        mealPeriod = (HashSet<String>) sharedPref.getStringSet("chooseMealPeriod", null);
    }

    @Override
    protected void onResume() {
        // Any exception during resume handling, such as a missing user or a non-numeric
        // notification time, sends the user back to login and clears the caches.
        try {
            super.onResume();
            initFilters();
            // Right after login the notification list is fetched at once, skipping the five-minute
            // throttle below.
            if (getIntent().getBooleanExtra("isFromLogin", false)) {
                businessIdLogin = "";
                if (PreferenceHelper.getInstance().getNotifAccess())
                    NotificationClient.getNotificationList(this, businessIdLogin, userId, this);
            } else {
                if (AveroApplication.user.getNotifTime() != null) {
                    // Refresh notifications once five minutes have passed since the last fetch
                    if (System.currentTimeMillis() > Long.parseLong(AveroApplication.user.getNotifTime()) + 300000L) {
                        businessIdLogin = "";
                        if (PreferenceHelper.getInstance().getNotifAccess())
                            NotificationClient.getNotificationList(this, businessIdLogin, userId, this);
                    }
                }
            }

            // An API refresh flag takes priority; otherwise the graph is rebuilt only while
            // updateGraph is still set, so returning with unchanged data leaves the existing
            // fragment alone.
            if (AveroApplication.itemCategories.isUpdateItemCategoriesViaApi()) {
                callApiIfDataNotCached();
            } else if (AveroApplication.itemCategories.isUpdateGraph()) {
                updateFragment();
            }
        } catch (Exception ex) {
            logout();
        }
    }

    /**
     * Looks for a cache entry equal to a probe keyed by business and end date; a hit copies the
     * stored weather into AveroApplication.weather, and a miss starts a WeatherClient request.
     */
    private void callWeatherApiIfDataNotCached(String businessId, String endDate) {
        //Call weather api and set weather values
        int foundAt = AveroApplication.weatherCache.indexOf(new WeatherCacheItem(businessId, endDate, null));
        if (foundAt == -1) {
            WeatherClient.getWeatherData(this, businessId, endDate);
        } else {
            AveroApplication.weather = AveroApplication.weatherCache.get(foundAt).getWeather();
        }
    }

    private void callApiIfDataNotCached() {//This will help in not calling the network everytime the activity is in focus
        // The lookup key is the business plus both dates; the null data part only serves the
        // probe, so matching depends on ItemCategoriesCacheItem.equals.
        int foundAt = AveroApplication.itemCategoriesCache.indexOf(new ItemCategoriesCacheItem(businessId, startDate, endDate, null));
        // Meal-period and revenue-center lists for the range are refreshed, and weather is
        // checked, whether or not the categories themselves are cached.
        AppUtilities.setMealPeriodListForSelectedDateRange(AveroApplication.user.getBusinessById(businessId), startDate, endDate);
        AppUtilities.setRevenueCenterListForSelectedDateRange(AveroApplication.user.getBusinessById(businessId), startDate, endDate);

        callWeatherApiIfDataNotCached(businessId, endDate);

        if (foundAt == -1) {
            callNetworkClient();
        } else {
            // A cache hit replaces the global item categories and draws at once, with no network
            // call.
            AveroApplication.itemCategories = AveroApplication.itemCategoriesCache.get(foundAt).getItemCategories();
            updateFragment();
        }
    }

    private void updateFragment() {
        // With an empty list the main container keeps its current state and only the no-data text
        // is shown.
        if (AveroApplication.itemCategories.getItemCategoryList().size() > 0) {
            mainContainer.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);

            itemsPieGraphFragment = new ItemsPieGraphFragment();
            // A state-loss commit lets this run from network callbacks after onSaveInstanceState
            // without throwing.
            getSupportFragmentManager().beginTransaction().replace(R.id.ll_items_main_container, itemsPieGraphFragment, ItemsPieGraphFragment.class.getName()).commitAllowingStateLoss();

            // Cleared so that later resumes skip the rebuild until other code sets the flag again.
            AveroApplication.itemCategories.setUpdateGraph(false);
        } else {
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    private void callNetworkClient() {
        // Hides an earlier no-data message before a new request, so only the client's own views
        // show its progress.
        if (tvNoData.getVisibility() == View.VISIBLE) {
            tvNoData.setVisibility(View.GONE);
        }

        // The client gets the progress bar and the error and main containers to toggle, and calls
        // operationCompleted on this activity when it is done.
        ItemCategoryClient.getItemCategoryClient(this, errorContainer, mainContainer,
                progressBar, prepareGetItemCategoryClientParams(), this);
    }

    private Map<String, String> prepareGetItemCategoryClientParams() {
        // Keys are passed exactly as written, two of them including query-string characters, so
        // ItemCategoryClient must read them under these same strings.
        Map<String, String> requiredParams = new HashMap<>();
        requiredParams.put("businessId", businessId);
        requiredParams.put("&startDate=", startDate);
        requiredParams.put("&endDate=", endDate);
        return requiredParams;
    }

    void initDrawer() {
        leftDrawer = (ListView) findViewById(R.id.lv_left_drawer);

        // Drawer entries are the user's role names, and the text of a tapped entry is what
        // NavigationDrawerHelper maps to a destination.
        ArrayAdapter<?> navigationItems = new ArrayAdapter<>(this,
                R.layout.drawer_item, AveroApplication.user.getRoles());

        leftDrawer.setAdapter(navigationItems);

        leftDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                drawerDestinationActivity = NavigationDrawerHelper.getDestination(ItemsActivity.this,
                        ((TextView) view).getText().toString());
                // Navigation waits for onDrawerClosed, so the new activity starts only after the
                // drawer has shut.
                drawerLayout.closeDrawer(leftDrawer);
            }
        });

        drawerLayout = (DrawerLayout) findViewById(R.id.dl);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

                // With a destination set, this starts it with no transition animation and
                // finishes, so this screen does not stay on the back stack.
                if (drawerDestinationActivity != null) {
                    Intent i = new Intent(ItemsActivity.this, drawerDestinationActivity);
                    startActivity(i);
                    overridePendingTransition(0, 0);
                    finish();
                }
            }
        };

        // Set the drawer toggle as the DrawerListener
        drawerLayout.setDrawerListener(drawerToggle);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.items, menu);
        // Taps on the notification action view open NotificationActivity, reordered to the front
        // if it already exists.
        MenuItem item = menu.findItem(R.id.notification);
        item.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceHelper.getInstance().setOnBackPressedNotification("4");
                Intent notifIntent = new Intent(ItemsActivity.this, NotificationActivity.class);
                notifIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(notifIntent);
            }
        });

        badgeLayout = (RelativeLayout) menu.findItem(R.id.notification).getActionView();
        counter = (TextView) badgeLayout.findViewById(R.id.counter);
        // The stored count is a string parsed as an integer; the badge appears only for a positive
        // count, so "3" shows 3 while "0" leaves the layout's default state.
        if (Integer.parseInt(PreferenceHelper.getInstance().getNotifCount()) > 0) {
            counter.setVisibility(View.VISIBLE);
            counter.setText(PreferenceHelper.getInstance().getNotifCount());
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Recomputed each time the menu is prepared, so a change in notification access shows
        // after the next menu invalidation.
        if (PreferenceHelper.getInstance().getNotifAccess())
            menu.findItem(R.id.notification).setVisible(true);
        else
            menu.findItem(R.id.notification).setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home button first; only items it does not consume reach
        // the switch.
        if (drawerToggle.isDrawerIndicatorEnabled()
                && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.about:
                Intent aboutIntent = new Intent(ItemsActivity.this, AboutActivity.class);
                aboutIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(aboutIntent);
                break;
            case R.id.export:
                // Export is skipped while the main container is hidden or the minor detail
                // fragment is showing, so only the graph view is captured.
                if (mainContainer.getVisibility() == View.VISIBLE && isMinorDetailFragmentInActive()) {
                    exportToPDF();
                }
                break;
            case R.id.filters:
                startActivity(new Intent(this, ItemsFilterActivity.class));
                break;
            case R.id.info:
                Intent infoIntent = new Intent(ItemsActivity.this, ItemsInfoActivity.class);
                infoIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(infoIntent);
                break;
            case R.id.logout:
                // Notification data and preferences are cleared first, then logout also clears
                // every cache.
                AveroApplication.notificationDataList.getNotificationDataList().clear();
                PreferenceHelper.getInstance().clearPreference();
                logout();
                break;
            default:
                break;
        }
        // Returns false even for the items handled above.
        return false;
    }

    private boolean isMinorDetailFragmentInActive() {
        Fragment minorDetailFragment = getSupportFragmentManager().findFragmentByTag(ItemsMinorDetailFragment.class.getName());
        // True when no fragment is registered under the minor detail class name, or when one
        // exists but is not visible.
        return minorDetailFragment == null || !minorDetailFragment.isVisible();
    }

    private void exportToPDF() {
        AveroApplication.verifyStoragePermissions(this);
        progressDialog = new ProgressDialog(this);
        // The non-cancelable dialog stays up until onCompleted or onError dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Creating PDF....");
        progressDialog.show();
        // The content view's first child, the inflated layout root, is handed to PDFHelper with
        // the label "Items" and processed on a new thread; this activity receives the file and the
        // completion.
        subscription = PDFHelper.getPdfFileObservable(this,
                ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), "Items")
                .subscribeOn(Schedulers.newThread())
                .subscribe(this);
    }

    @Override
    public void onCompleted() {
        progressDialog.dismiss();
        subscription.unsubscribe();
    }

    @Override
    public void onError(Throwable e) {
        progressDialog.dismiss();
        Toast.makeText(this, "Error exporting to pdf.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNext(File file) {
        // Each emitted file is passed to EmailSender with the title "Items Report".
        new EmailSender(this).sendEmail("Items Report", file);
    }


    private void logout() {
        // Opens login, clears all caches through CacheHelper, then finishes this activity.
        startActivity(new Intent(this, LoginActivity.class));
        CacheHelper.clearAllCaches();
        finish();
    }

    /**
     * Retries the item-category request with the filters loaded at the last resume.
     */
    public void itemsRetryClickListener(View v) {
        callNetworkClient();
    }

    @Override
    public void operationCompleted(String clientName, boolean responseFlag) {
        // Branch order matters: an item-category success draws the graph, any failure from
        // whichever client shows the no-data text, and only a successful notification fetch
        // updates the badge.
        if (clientName.equals(ItemCategoryClient.class.getName()) && responseFlag) {
            if (tvNoData.getVisibility() == View.VISIBLE) {
                tvNoData.setVisibility(View.GONE);
            }
            updateFragment();
        } else if (!responseFlag) {
            tvNoData.setVisibility(View.VISIBLE);
        } else if (clientName.equals(NotificationClient.class.getName()) && responseFlag) {
            if (Integer.parseInt(PreferenceHelper.getInstance().getNotifCount()) > 0) {
                counter.setVisibility(View.VISIBLE);
                counter.setText(PreferenceHelper.getInstance().getNotifCount());
            } else {
                // A zero count hides the badge that onCreateOptionsMenu may have shown.
                counter.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();

        // Back pops a fragment from the back stack first; with none left, AppQuitHelper handles
        // leaving the app.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        } else {
            AppQuitHelper.onAppQuit(this);
        }
    }
}
