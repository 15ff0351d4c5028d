/*
 * Builds a per-server sales table from AveroApplication.service: setListItems sums each server's
 * items, under filters stored in shared preferences, into allItems, sorted by average check total
 * and marked with performance symbols. Each row is split into a fixed name column and a scrollable
 * metrics column whose scroll views mirror each other, with a header row above and an average row
 * below. NEW inflates row views and keys them by each item's position string; SORT, ADD and DELETE
 * reattach those views in allItems' current order. Header clicks re-sort allItems, long-press
 * exclusion removes rows, and onResume chooses between fetching data, rebuilding, or reapplying
 * order.
 */
package com.dralatix.averoandroid.ui.service;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.Item;
import com.dralatix.averoandroid.models.ServiceCacheItem;
import com.dralatix.averoandroid.models.ServiceListViewItem;
import com.dralatix.averoandroid.models.WeatherCacheItem;
import com.dralatix.averoandroid.network.NetworkCallback;
import com.dralatix.averoandroid.network.NotificationClient;
import com.dralatix.averoandroid.network.ServiceClient;
import com.dralatix.averoandroid.network.WeatherClient;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.AppQuitHelper;
import com.dralatix.averoandroid.tools.AppUtilities;
import com.dralatix.averoandroid.tools.CacheHelper;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.tools.EmailSender;
import com.dralatix.averoandroid.tools.NavigationDrawerHelper;
import com.dralatix.averoandroid.tools.PDFHelper;
import com.dralatix.averoandroid.tools.PreferenceHelper;
import com.dralatix.averoandroid.ui.AboutActivity;
import com.dralatix.averoandroid.ui.NotificationActivity;
import com.dralatix.averoandroid.ui.login.LoginActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import rx.Observer;
import rx.Subscription;
import rx.concurrency.Schedulers;

/**
 * Receives the exported PDF through the Observer<File> callbacks subscribed in exportToPDF.
 * Notification results arrive through NetworkCallback.operationCompleted, which updates the
 * toolbar badge.
 */
public class ServiceActivity extends Activity implements Observer<File>, NetworkCallback {

    /**
     * Views of one fixed-column row, kept as the row view's tag. position is the row's index when
     * NEW inflated it, which equals the item's position string at that time and is the key used in
     * viewHashMapFixed and viewHashMapPositionFixed. exclude stays null in the header and average
     * rows, which have no long-press handler.
     */
    static class ViewHolder1 {
        ImageView symbol;
        TextView employee;
        Button exclude;
        int position;
    }

    /**
     * Metric cells of one scrollable row; the header and average rows reuse it. position is set
     * only for body rows in NEW and, as in ViewHolder1, is the item's position key, turned into a
     * current index through viewHashMapPositionFixed.
     */
    static class ViewHolder2 {
        TextView Class;
        TextView avgCheckTotal;
        TextView avgCheckFood;
        TextView avgCheckBeverage;
        TextView avgCheckOther;
        TextView covers;
        TextView tips;
        TextView turnTime;
        int position;

    }

    /**
     * Operation codes for the update methods, compared with equals. NEW inflates fresh row views;
     * SORT, ADD and DELETE only reattach and restyle the views NEW built, so NEW must have run for
     * the current allItems first. An unknown code leaves the views untouched.
     */
    private final String NEW = "new", SORT = "sort", ADD = "add", DELETE = "delete";

    /**
     * Rows currently shown, in display order. Each item's position string is the key of its row
     * views in viewHashMapFixed and viewHashMapScrollable, so an item must keep the position it
     * had at the last NEW build for SORT, ADD or DELETE to find its views.
     */
    public static ArrayList<ServiceListViewItem> allItems;
    /**
     * Rows removed with the exclude button and their employee ids. These static fields are
     * replaced in onCreate and emptied in updateListViewData, the two places where allItems is
     * rebuilt from the service data.
     */
    public static ArrayList<ServiceListViewItem> excludedItems;
    public static HashSet<Integer> excludedEmployeeIdList;

    /**
     * Bodies of the fixed and scrollable columns. The matching top and bottom containers each hold
     * a single header or average row, built by the update...Top and update...Bottom methods.
     */
    private LinearLayout fixedListView;
    private LinearLayout scrollableListView;
    /**
     * Each column body scrolls in its own view; the listeners installed in onCreate copy each
     * one's offset to the other.
     */
    private ServiceObservableScrollView verticalScrollView1;
    private ServiceObservableScrollView verticalScrollView2;
    private LinearLayout fixedListViewTop;
    private LinearLayout scrollableListViewTop;
    private LinearLayout fixedListViewBottom;
    private LinearLayout scrollableListViewBottom;

    /**
     * Row views keyed by item position, filled by NEW and reused by later reorders instead of
     * reinflating. An excluded item's view stays in the map but is no longer attached to a
     * container.
     */
    public HashMap<Integer, View> viewHashMapFixed;
    /**
     * Maps each item's position key to its current index in allItems, rebuilt on every
     * fixed-column pass. Click and exclude handlers of both columns read it, since a row view's
     * tag keeps its original position while allItems is reordered. Example: after a sort the item
     * keyed 4 may sit at index 1, so the map holds 4 -> 1.
     */
    public HashMap<Integer, Integer> viewHashMapPositionFixed;
    public HashMap<Integer, View> viewHashMapScrollable;

    /**
     * Column allItems is sorted by: 0 employee, 1 class, 2 average total, 3 food, 4 beverage, 5
     * other, 6 covers or checks, 7 tips, 8 turn time. The default 2 with
     * isTopLabelClickedPreviously true is the descending average-total order that setListItems
     * produces.
     */
    static int indexOfTopLabelClicked = 2;
    /**
     * True when the column in indexOfTopLabelClicked is in its first-click order (ascending for
     * employee and class, descending for numeric columns), false after a repeat click reversed it.
     * Both fields are static, so the chosen order is reapplied by setOrder on later onResume
     * calls.
     */
    static boolean isTopLabelClickedPreviously = true;
    /**
     * Settings read from the default shared preferences in setListItems. currencyCode is the
     * business's own currency; selectedCurrency is the one values are converted to for display.
     */
    private String dateRange, checksOrCovers, grossOrNet, businessId, userId, selectedCurrency,
            businessIdLogin, currencyCode;
    /**
     * Selected filters; a set holding the R.string.all text lets every meal period, revenue center
     * or class through.
     */
    private HashSet<String> mealPeriod, revenueCenter, classDescription;
    /**
     * In setListItems, the number of servers whose class passes the filter; calculateAndSetAverage
     * then overwrites it with the row count it divides by.
     */
    private int totalSize;

    /**
     * Single-element lists for the header and average rows; only index 0 is read. The bottom
     * scrollable entry holds the formatted averages written by calculateAndSetAverage.
     */
    private ArrayList<ServiceListViewItem> fixedListViewTopHeaderItems;
    private ArrayList<ServiceListViewItem> scrollableListViewTopHeaderItems;
    private ArrayList<ServiceListViewItem> scrollableListViewBottomHeaderItems;
    private ArrayList<ServiceListViewItem> fixedListViewBottomHeaderItems;

    /**
     * Position key of the long-pressed row, -1 when none. The exclude handler turns it into an
     * allItems index through viewHashMapPositionFixed and then resets it.
     */
    private int selectedPosition = -1;
    /**
     * Holder of the row currently showing its exclude button, or null. A new long press on another
     * row or any scroll closes it.
     */
    private ViewHolder1 prevViewHolder = null;
    private TextView noDataTextView;
    private LinearLayout mainContainer;
    private LinearLayout errorContainer;
    private ProgressBar progressBar;
    private ProgressDialog progressDialog;
    private DrawerLayout drawerLayout;
    private ListView leftDrawer;

    private ActionBarDrawerToggle drawerToggle;
    /**
     * Screen chosen from the drawer; it is started only once the drawer has finished closing.
     */
    private Class<?> drawerDestinationActivity;
    /**
     * Subscription of the running PDF export, released in onCompleted.
     */
    private Subscription subscription;

    /**
     * Toolbar notification action view and its count text, set up in onCreateOptionsMenu.
     */
    private RelativeLayout badgeLayout;
    private TextView counter;

    /**
     * The order of steps matters: setListItems fills allItems and reads checksOrCovers, which
     * setScrollableListItemsTop needs for its labels, and the four header and average lists must
     * exist before the update methods read their index 0. The average row drawn by
     * updateScrollableListViewBottom(NEW) still shows the zeros of setScrollableListItemsBottom,
     * because calculateAndSetAverage runs afterwards; a later ADD or NEW pass writes the computed
     * averages into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service);

        // Records this screen in PreferenceHelper; onCreateOptionsMenu passes the same value to
        // setOnBackPressedNotification.
        PreferenceHelper.getInstance().setBaseActivity("5");

        // These three views are passed to ServiceClient.getServiceData in callApiIfDataNotCached;
        // on a cache hit that method hides the error container and shows the main one itself.
        progressBar = (ProgressBar) this.findViewById(R.id.pb);
        errorContainer = (LinearLayout) this.findViewById(R.id.ll_error_container);
        mainContainer = (LinearLayout) this.findViewById(R.id.ll_main_container);

        //Initialize the fixed and scrollable list view
        fixedListView = (LinearLayout) this.findViewById(R.id.ll_fixed_list);
        scrollableListView = (LinearLayout) this.findViewById(R.id.ll_scrollable_list);
        verticalScrollView1 = (ServiceObservableScrollView) this.findViewById(R.id.sv_observable_scroll_view_fixed);
        verticalScrollView2 = (ServiceObservableScrollView) this.findViewById(R.id.sv_observable_scroll_view_scrollable);

        //Initialize the fixed and scrollable list headers
        fixedListViewTop = (LinearLayout) this.findViewById(R.id.ll_fixed_top);
        scrollableListViewTop = (LinearLayout) this.findViewById(R.id.ll_scrollable_top);

        //Initialize the fixed and scrollable list footers
        fixedListViewBottom = (LinearLayout) this.findViewById(R.id.ll_fixed_bottom);
        scrollableListViewBottom = (LinearLayout) this.findViewById(R.id.ll_scrollable_bottom);

        // Shown instead of all six row containers when allItems is empty, see checkAndSetNoData.
        noDataTextView = (TextView) this.findViewById(R.id.tv_no_data);

        // Each scroll view copies its offset to the other so names and metrics stay on the same
        // rows, and any scroll closes an open exclude button.
        verticalScrollView1.setServiceScrollViewListener(new ServiceScrollViewListener() {
            @Override
            public void onScrollChanged(ServiceObservableScrollView scrollView,
                                        int x, int y, int oldx, int oldy) {
                verticalScrollView2.scrollTo(x, y);
                checkAndSetExcludeButton();
            }
        });
        verticalScrollView2.setServiceScrollViewListener(new ServiceScrollViewListener() {
            @Override
            public void onScrollChanged(ServiceObservableScrollView scrollView,
                                        int x, int y, int oldx, int oldy) {
                verticalScrollView1.scrollTo(x, y);
                checkAndSetExcludeButton();
            }
        });

        // Builds allItems from AveroApplication.service under the stored filters and assigns
        // performance symbols.
        setListItems();
        // Header and average row contents; these follow setListItems, which sets checksOrCovers.
        setFixedListItemsTop();
        setScrollableListItemsTop();
        setFixedListItemsBottom();
        setScrollableListItemsBottom();

        // First build of every row view and of the position maps. The fixed column goes first
        // because it creates viewHashMapPositionFixed, which the scrollable rows' click handlers
        // read.
        updateFixedListView(NEW);
        updateScrollableListView(NEW);
        updateFixedListViewTop();
        updateScrollableListViewTop();
        updateFixedListViewBottom(NEW);
        updateScrollableListViewBottom(NEW);

        checkAndSetNoData();
        // setPerformanceStars sorts by average total again; allItems is already in that order
        // here, so the rows just built still match it.
        setPerformanceStars();
        calculateAndSetAverage();
        // Exclusions start empty for each new instance; the exclude button adds to these lists.
        excludedItems = new ArrayList<ServiceListViewItem>();
        excludedEmployeeIdList = new HashSet<>();

        // drawerToggle is created in initDrawer, and onPostCreate and onConfigurationChanged
        // dereference it, so this call has to stay in onCreate.
        initDrawer();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Refreshes notifications, then brings the table up to date in one of three ways chosen by
     * flags on AveroApplication.service: cache lookup or fetch, rebuild from the service object
     * already held, or reapplying stars, averages and order to the existing rows. Any exception in
     * these steps sends the user to the login screen through logout, which also clears all caches.
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Drops cache entries CacheHelper considers stale before the cache lookups below.
            CacheHelper.clearStaleCaches();
            Intent intent = this.getIntent();

            // Coming from login, notifications are fetched whenever access is granted; otherwise
            // only when the last fetch is more than five minutes old.
            if (intent.getBooleanExtra("isFromLogin", false)) {
                if (PreferenceHelper.getInstance().getNotifAccess()) {
                    businessIdLogin = "";
                    NotificationClient.getNotificationList(this, "", userId, this);
                }
            } else {
                if (AveroApplication.user.getNotifTime() != null) {
                    // getNotifTime holds epoch milliseconds as a string, and 5 * 60 * 1000 is
                    // 300000 ms, so a fetch time of 1000000 allows a new request only once the
                    // clock passes 1300000.
                    if (System.currentTimeMillis() > (Long.parseLong(AveroApplication.user.getNotifTime()) + (5 * 60 * 1000))) {
                        if (PreferenceHelper.getInstance().getNotifAccess()) {
                            businessIdLogin = "";
                            NotificationClient.getNotificationList(this, "", userId, this);
                        }
                    }
                }
            }

            // isUpdateServiceViaApi asks for data for the currently stored business and dates,
            // served from cache when possible.
            if (AveroApplication.service.isUpdateServiceViaApi()) {
                callApiIfDataNotCached();
            } else if (AveroApplication.service.isUpdateGraph()) {
                updateListViewData();
            } else {
                checkAndSetNoData();
                setPerformanceStars();
                calculateAndSetAverage();
                // setPerformanceStars leaves allItems sorted by average total, so setOrder must
                // follow it to restore the column the user sorted by.
                setOrder();
                updateFixedListView(ADD);
                updateScrollableListView(ADD);
                updateScrollableListViewBottom(ADD);
            }
        } catch (Exception e) {
            this.logout();
        }

    }

    /**
     * Full rebuild from AveroApplication.service. The sort resets to average total descending, the
     * order setListItems produces; the header labels are rebuilt because the checks or covers
     * choice may differ; calculateAndSetAverage runs before the NEW passes so the average row is
     * drawn with current values.
     */
    public void updateListViewData() {
        // Clears the flag that sent onResume here, so the next onResume takes another branch
        // unless the flag is set again.
        AveroApplication.service.setUpdateGraph(false);
        indexOfTopLabelClicked = 2;
        isTopLabelClickedPreviously = true;
        setListItems();
        // allItems now holds every server again, so the exclusions are cleared with it, as in
        // onCreate.
        excludedItems.clear();
        excludedEmployeeIdList.clear();
        setFixedListItemsTop();
        setScrollableListItemsTop();

        calculateAndSetAverage();
        updateFixedListView(NEW);
        updateScrollableListView(NEW);
        updateFixedListViewTop();
        updateScrollableListViewTop();
        updateFixedListViewBottom(NEW);
        updateScrollableListViewBottom(NEW);
        checkAndSetNoData();
    }

    /**
     * Looks up the stored business and date range in the service cache, asking ServiceClient for
     * data on a miss and rebuilding from the cached entry on a hit. Weather for the same business
     * and end date is looked up or fetched alongside.
     */
    private void callApiIfDataNotCached() {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(this);

        String selectedBusicessName = settings.getString("chooseBusiness", null);
        // Dates fall back to AnchorDateHelper.calculateDefaultValue when none was stored and are
        // formatted for the API; the same formatted strings form the cache keys.
        long startDateInMillis = settings.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue());
        String startDateString = AnchorDateHelper.formatDateForApiCall(startDateInMillis);
        long endDateInMillis = settings.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue());
        String endDateString = AnchorDateHelper.formatDateForApiCall(endDateInMillis);

        // Refreshes the meal period and revenue center lists for the selected business and dates
        // through AppUtilities.
        AppUtilities.setMealPeriodListForSelectedDateRange(AveroApplication.user.getBusinessById(selectedBusicessName), startDateString, endDateString);
        AppUtilities.setRevenueCenterListForSelectedDateRange(AveroApplication.user.getBusinessById(selectedBusicessName), startDateString, endDateString);

        // Probe item with a null service object; indexOf matches it against the cached entries
        // through ServiceCacheItem.equals.
        ServiceCacheItem serviceCacheItem =
                new ServiceCacheItem(
                        selectedBusicessName,
                        startDateString,
                        endDateString,
                        null);

        int cacheIndex = AveroApplication.serviceCache.indexOf(serviceCacheItem);

        // Weather is requested whether or not the service data is cached.
        callWeatherApiIfDataNotCached(selectedBusicessName, endDateString);

        // On a miss the request receives the containers and progress bar to manage while it runs;
        // this method does not rebuild the table on that path.
        if (cacheIndex == -1) {
            ServiceClient.getServiceData(
                    this,
                    errorContainer,
                    mainContainer,
                    progressBar,
                    selectedBusicessName,
                    startDateString,
                    endDateString);

        } else {
            // Cache hit: the cached service becomes the current one, the main container is shown
            // and the table is rebuilt at once.
            AveroApplication.service = AveroApplication.serviceCache.get(cacheIndex).getServiceObject();
            errorContainer.setVisibility(View.GONE);
            mainContainer.setVisibility(View.VISIBLE);
            updateListViewData();
        }
    }

    /**
     * Weather is keyed by business and end date only, so changing just the start date reuses
     * cached weather. A hit only replaces AveroApplication.weather; nothing on this screen is
     * redrawn.
     */
    private void callWeatherApiIfDataNotCached(String selectedBusicessName, String endDateString) {
        WeatherCacheItem weatherCacheItem = new WeatherCacheItem(
                selectedBusicessName,
                endDateString,
                null
        );
        int cacheIndex = AveroApplication.weatherCache.indexOf(weatherCacheItem);
        if (cacheIndex == -1) {
            WeatherClient.getWeatherData(
                    this,
                    selectedBusicessName,
                    endDateString
            );
        } else {
            AveroApplication.weather = AveroApplication.weatherCache.get(cacheIndex).getWeather();
        }
    }

    /**
     * Fills the drawer with the user's roles. An item click only picks the destination through
     * NavigationDrawerHelper and closes the drawer; onDrawerClosed then starts that screen without
     * a transition and finishes this one. If getDestination returns null, closing the drawer
     * starts nothing.
     */
    void initDrawer() {
        leftDrawer = (ListView) findViewById(R.id.lv_left_drawer);
        leftDrawer.setAdapter(new ArrayAdapter(this, R.layout.drawer_item, AveroApplication.user.getRoles()));
        leftDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view;
                drawerDestinationActivity = NavigationDrawerHelper.getDestination(ServiceActivity.this, textView.getText().toString());
                drawerLayout.closeDrawer(leftDrawer);
            }
        });

        drawerLayout = (DrawerLayout) findViewById(R.id.dl);
        // onDrawerClosed navigates only after a drawer item has set a destination; closing the
        // drawer any other way does nothing more than the default toggle behaviour.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                if (drawerDestinationActivity != null) {
                    Intent intent = new Intent(ServiceActivity.this, drawerDestinationActivity);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    // finish removes this screen, so Back from the destination does not return
                    // here.
                    finish();
                }
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        ActionBar actionBar = getActionBar();
        // With the toggle set as drawer listener, the home button opens and closes the drawer
        // through onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    /**
     * Inflates the menu and wires the notification badge. The action view handles the click itself
     * and opens NotificationActivity with REORDER_TO_FRONT, which brings an existing instance in
     * the task forward instead of creating another. The counter appears only when the stored
     * count, parsed as an integer, is above zero; Integer.parseInt throws on a non-numeric count.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.service, menu);
        MenuItem item = menu.findItem(R.id.notification);
        badgeLayout = (RelativeLayout) item.getActionView();
        badgeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceHelper.getInstance().setOnBackPressedNotification("5");
                Intent intent = new Intent(ServiceActivity.this, NotificationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        counter = (TextView) badgeLayout.findViewById(R.id.counter);

        if (Integer.parseInt(PreferenceHelper.getInstance().getNotifCount()) > 0) {
            counter.setVisibility(View.VISIBLE);
            counter.setText(PreferenceHelper.getInstance().getNotifCount());
        }

        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    /**
     * Lets the drawer toggle adjust to the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }


    /**
     * Runs each time the menu is prepared; the notification item is visible only with notification
     * access.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if(PreferenceHelper.getInstance().getNotifAccess()){
            menu.findItem(R.id.notification).setVisible(true);
        } else {
            menu.findItem(R.id.notification).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The drawer toggle gets the event first; every other item, after its action, is still passed
     * to super and its result returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Handle your other action bar items...
        switch (item.getItemId()) {

            case R.id.filters:
                // Filters open as a plain new activity, without the reorder flag used for the
                // other screens.
                startActivity(new Intent(this, ServiceFilterActivity.class));
                break;

            case R.id.excludedServers:
                Intent excludedServerActivity = new Intent(this,
                        ServiceExcludedServersActivity.class);
                excludedServerActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(excludedServerActivity);
                break;

            // Logging out clears the notification list and stored preferences, then logout starts
            // the login screen and clears the caches.
            case R.id.logout:
                AveroApplication.notificationDataList.getNotificationDataList().clear();
                PreferenceHelper.getInstance().clearPreference();
                this.logout();
                break;

            // Export runs only while the main container is visible.
            case R.id.export:
                if (mainContainer.getVisibility() == View.VISIBLE) {
                    exportToPDF();
                }
                break;

            case R.id.about:
                Intent aboutActivity = new Intent(this, AboutActivity.class);
                aboutActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(aboutActivity);
                break;

            case R.id.info:
                Intent infoActivity = new Intent(this, ServiceInfoActivity.class);
                infoActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(infoActivity);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the login screen, clears every cache through CacheHelper and finishes this activity,
     * so Back does not return here.
     */
    private void logout() {
        startActivity(new Intent(this, LoginActivity.class));
        CacheHelper.clearAllCaches();
        finish();
    }

    /**
     * Asks for storage permission, shows a non-cancelable progress dialog and builds a PDF of the
     * screen on a new thread. This activity is the subscriber: onNext mails each file, and
     * onCompleted or onError dismisses the dialog.
     */
    private void exportToPDF() {
        AveroApplication.verifyStoragePermissions(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Creating PDF....");
        progressDialog.show();
        // android.R.id.content is the frame holding this activity's layout, so child 0 is the
        // inflated service layout. subscribeOn moves the observable's work to a newly created
        // thread.
        subscription = PDFHelper.getPdfFileObservable(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), "Service")
                .subscribeOn(Schedulers.newThread())
                .subscribe(this);
    }

    /**
     * Completion closes the dialog and releases the subscription stored by exportToPDF.
     */
    @Override
    public void onCompleted() {
        progressDialog.dismiss();
        subscription.unsubscribe();
    }

    /**
     * A failed export closes the dialog and reports the failure in a long toast.
     */
    @Override
    public void onError(Throwable e) {
        progressDialog.dismiss();
        Toast.makeText(this, "Error exporting to pdf.", Toast.LENGTH_LONG).show();
    }

    /**
     * Each file emitted by the PDF observable is handed to EmailSender with the subject Service
     * Report.
     */
    @Override
    public void onNext(File file) {
        new EmailSender(this).sendEmail("Service Report", file);
    }

    /**
     * Builds or reorders the fixed column (symbol and employee name) to match allItems. NEW
     * inflates one row per item and stores it in viewHashMapFixed; SORT, ADD and DELETE detach
     * every row and reattach the stored views in allItems' order, rebuilding
     * viewHashMapPositionFixed as they go. Rows alternate light and dark backgrounds by index, and
     * when sorted by employee the name cell uses a darker pair to mark the sort column.
     */
    void updateFixedListView(String operationString) {
        int position;
        // DELETE follows an exclusion: the removed item's view stays in viewHashMapFixed but is
        // not reattached, and symbols are refreshed because stars were recomputed for the smaller
        // list.
        if (operationString.equals(DELETE)) {
            fixedListView.removeAllViews();
            viewHashMapPositionFixed = new HashMap<Integer, Integer>();
            for (int i = 0; i < allItems.size(); i++) {
                // Example: if the item keyed 4 now sits at index 2, the map gets 4 -> 2, and a
                // click on the row inflated for item 4 resolves to allItems index 2.
                position = Integer.parseInt(allItems.get(i).getPosition());
                viewHashMapPositionFixed.put(position, i);
                fixedListView.addView(viewHashMapFixed.get(Integer.parseInt(allItems.get(i).getPosition())));
                // removeAllViews emptied the container, so child i is the view just added.
                ViewHolder1 holder = (ViewHolder1) fixedListView.getChildAt(i).getTag();
                // The symbols were recomputed for the remaining rows, so each reused row shows its
                // new one.
                setSymbolForEachRow(holder, i);
                // Zebra colouring by current index, so rows recolour when their order changes.
                if (i % 2 == 0) {
                    holder.symbol.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.employee.setBackgroundColor(getResources().getColor(R.color.cellLight));
                } else {
                    holder.symbol.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.employee.setBackgroundColor(getResources().getColor(R.color.cellDark));
                }
                // Sorted by employee: the name cell takes cellDark on even rows and
                // cellDarkHighlight on odd ones, replacing the zebra colour just set.
                if (indexOfTopLabelClicked == 0) {
                    if (i % 2 == 0) {
                        holder.employee.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    } else {
                        holder.employee.setBackgroundColor(getResources().getColor(R.color.cellDarkHighlight));
                    }
                }
            }
        } else if (operationString.equals(ADD)) {
            // ADD runs when this screen resumes with existing rows: the same reattachment as
            // DELETE.
            fixedListView.removeAllViews();
            viewHashMapPositionFixed = new HashMap<Integer, Integer>();
            for (int i = 0; i < allItems.size(); i++) {
                position = Integer.parseInt(allItems.get(i).getPosition());
                viewHashMapPositionFixed.put(position, i);
                fixedListView.addView(viewHashMapFixed.get(Integer.parseInt(allItems.get(i).getPosition())));
                ViewHolder1 holder = (ViewHolder1) fixedListView.getChildAt(i).getTag();
                // ADD also closes any row still showing its exclude button, and shows each row's
                // recomputed symbol.
                setSymbolForEachRow(holder, i);
                holder.exclude.setVisibility(View.GONE);
                holder.employee.setVisibility(View.VISIBLE);
                if (i % 2 == 0) {
                    holder.symbol.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.employee.setBackgroundColor(getResources().getColor(R.color.cellLight));
                } else {
                    holder.symbol.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.employee.setBackgroundColor(getResources().getColor(R.color.cellDark));
                }
                if (indexOfTopLabelClicked == 0) {
                    if (i % 2 == 0) {
                        holder.employee.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    } else {
                        holder.employee.setBackgroundColor(getResources().getColor(R.color.cellDarkHighlight));
                    }
                }
            }
        } else if (operationString.equals(SORT)) {
            // SORT follows a header click. Symbols are left as they are, since sorting does not
            // change them, and an open exclude button is not touched. Typefaces are reset to
            // normal before the name is bolded again when sorted by employee.
            fixedListView.removeAllViews();
            viewHashMapPositionFixed = new HashMap<Integer, Integer>();
            for (int i = 0; i < allItems.size(); i++) {
                position = Integer.parseInt(allItems.get(i).getPosition());
                viewHashMapPositionFixed.put(position, i);
                fixedListView.addView(viewHashMapFixed.get(Integer.parseInt(allItems.get(i).getPosition())));
                ViewHolder1 holder = (ViewHolder1) fixedListView.getChildAt(i).getTag();
                if (i % 2 == 0) {
                    holder.symbol.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.employee.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.employee.setTypeface(null, Typeface.NORMAL);
                } else {
                    holder.symbol.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.employee.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.employee.setTypeface(null, Typeface.NORMAL);
                }
                if (indexOfTopLabelClicked == 0) {
                    // Bold marks the sort column; both zebra branches reset the weight to normal
                    // first, so a bold from an earlier sort does not stay.
                    holder.employee.setTypeface(null, Typeface.BOLD);
                    if (i % 2 == 0) {
                        holder.employee.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    } else {
                        holder.employee.setBackgroundColor(getResources().getColor(R.color.cellDarkHighlight));
                    }
                }
            }
        } else if (operationString.equals(NEW)) {
            // NEW discards both maps and inflates a row per item. holder.position is the index i,
            // which equals the item's position string because setListItems numbered the items in
            // this same order.
            fixedListView.removeAllViews();
            viewHashMapFixed = new HashMap<Integer, View>();
            viewHashMapPositionFixed = new HashMap<Integer, Integer>();
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < allItems.size(); i++) {
                // With no parent given, the XML root's layout attributes are dropped and addView
                // uses LinearLayout's default parameters.
                final View convertView = inflater.inflate(R.layout.service_listview_fixed_item, null);
                final ViewHolder1 holder = new ViewHolder1();
                holder.symbol = (ImageView) convertView.findViewById(R.id.iv_performance_symbol);
                holder.employee = (TextView) convertView.findViewById(R.id.tv_emp_name);
                holder.exclude = (Button) convertView.findViewById(R.id.btn_exclude);
                setSymbolForEachRow(holder, i);
                holder.employee.setText(allItems.get(i).getEmployee());
                holder.position = i;
                convertView.setTag(holder);
                if (i % 2 == 0) {
                    holder.symbol.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.employee.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.employee.setTypeface(null, Typeface.NORMAL);
                } else {
                    holder.symbol.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.employee.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.employee.setTypeface(null, Typeface.NORMAL);
                }

                // Same sort-column marking as in the other branches, applied to the freshly
                // inflated row.
                if (indexOfTopLabelClicked == 0) {
                    holder.employee.setTypeface(null, Typeface.BOLD);
                    if (i % 2 == 0) {
                        holder.employee.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    } else {
                        holder.employee.setBackgroundColor(getResources().getColor(R.color.cellDarkHighlight));
                    }
                }
                // A tap opens the detail screen for the item now shown in this row, found through
                // viewHashMapPositionFixed. While this row's exclude button is showing, the tap is
                // ignored.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (((ViewHolder1) v.getTag()).exclude.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        int position = ((ViewHolder1) v.getTag()).position;
                        position = viewHashMapPositionFixed.get(position);
                        listItemClicked(position);

                    }
                });

                // A long press turns this row's name into an exclude button, closes the one open
                // on another row, and makes this row's holder the target of the exclude click
                // listener, replacing any listener set on it earlier. Returning false leaves the
                // long press unconsumed, so the click listener still runs on release; the
                // exclude-visible check at its top makes that click return early.
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ((ViewHolder1) v.getTag()).exclude.setVisibility(View.VISIBLE);
                        ((ViewHolder1) v.getTag()).employee.setVisibility(View.GONE);
                        if (prevViewHolder != null) {
                            prevViewHolder.exclude.setVisibility(View.GONE);
                            prevViewHolder.employee.setVisibility(View.VISIBLE);
                        }
                        selectedPosition = ((ViewHolder1) v.getTag()).position;
                        prevViewHolder = ((ViewHolder1) v.getTag());
                        prevViewHolder.exclude.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Converts the row's position key to its current index. The chain
                                // below then recomputes stars (which sorts by average total),
                                // averages and the user's order before the three DELETE passes
                                // redraw the table.
                                selectedPosition = viewHashMapPositionFixed.get(selectedPosition);

                                // The item goes to excludedItems and its employee id, parsed as an
                                // int, into excludedEmployeeIdList, which listItemClicked passes
                                // to the detail screen.
                                excludedItems.add(allItems.get(selectedPosition));
                                excludedEmployeeIdList.add(Integer.parseInt(allItems.get(selectedPosition).getEmployeeId()));
                                allItems.remove(selectedPosition);
                                setPerformanceStars();
                                calculateAndSetAverage();
                                setOrder();
                                updateFixedListView(DELETE);
                                updateScrollableListView(DELETE);
                                updateScrollableListViewBottom(DELETE);
                                // If the last row was excluded, the table is swapped for the
                                // no-data text.
                                checkAndSetNoData();

                                // Back to none, so a stale key is not reused by a later click.
                                selectedPosition = -1;
                            }
                        });
                        return false;
                    }
                });
                // Inserted at index i and recorded under key i, with an identity entry i -> i in
                // the position map until the first reorder.
                fixedListView.addView(convertView, i);
                viewHashMapFixed.put(i, convertView);
                viewHashMapPositionFixed.put(i, i);
            }
        }
    }

    /**
     * Scrollable counterpart of updateFixedListView with the same operation codes. It reattaches
     * views from viewHashMapScrollable by the same position keys, so both columns list the items
     * in the same order. It does not rebuild viewHashMapPositionFixed; its click handler relies on
     * the fixed column's pass, which every caller runs first.
     */
    void updateScrollableListView(String operationString) {
        if (operationString.equals(DELETE)) {
            scrollableListView.removeAllViews();
            // DELETE and ADD recolour by the new index and mark the sort column; typefaces keep
            // whatever weight they had.
            for (int i = 0; i < allItems.size(); i++) {
                scrollableListView.addView(viewHashMapScrollable.get(Integer.parseInt(allItems.get(i).getPosition())));
                ViewHolder2 holder = (ViewHolder2) scrollableListView.getChildAt(i).getTag();
                if (i % 2 == 0) {
                    holder.Class.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.avgCheckTotal.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.avgCheckFood.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.avgCheckBeverage.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.avgCheckOther.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.covers.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.tips.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.turnTime.setBackgroundColor(getResources().getColor(R.color.cellLight));
                } else {
                    holder.Class.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.avgCheckTotal.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.avgCheckFood.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.avgCheckBeverage.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.avgCheckOther.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.covers.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.tips.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.turnTime.setBackgroundColor(getResources().getColor(R.color.cellDark));
                }
                // Runs after the zebra colours so it can overwrite the sort column's cell.
                setSelectedItemBackgroundColor(holder, i);
            }
        } else if (operationString.equals(ADD)) {
            scrollableListView.removeAllViews();
            for (int i = 0; i < allItems.size(); i++) {
                scrollableListView.addView(viewHashMapScrollable.get(Integer.parseInt(allItems.get(i).getPosition())));
                ViewHolder2 holder = (ViewHolder2) scrollableListView.getChildAt(i).getTag();
                if (i % 2 == 0) {
                    holder.Class.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.avgCheckTotal.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.avgCheckFood.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.avgCheckBeverage.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.avgCheckOther.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.covers.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.tips.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.turnTime.setBackgroundColor(getResources().getColor(R.color.cellLight));
                } else {
                    holder.Class.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.avgCheckTotal.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.avgCheckFood.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.avgCheckBeverage.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.avgCheckOther.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.covers.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.tips.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.turnTime.setBackgroundColor(getResources().getColor(R.color.cellDark));
                }
                setSelectedItemBackgroundColor(holder, i);
            }
        } else if (operationString.equals(SORT)) {
            // SORT also resets every cell to normal weight, because the previous sort column may
            // have been bolded.
            scrollableListView.removeAllViews();
            for (int i = 0; i < allItems.size(); i++) {
                scrollableListView.addView(viewHashMapScrollable.get(Integer.parseInt(allItems.get(i).getPosition())));
                ViewHolder2 holder = (ViewHolder2) scrollableListView.getChildAt(i).getTag();
                holder.Class.setTypeface(null, Typeface.NORMAL);
                holder.avgCheckTotal.setTypeface(null, Typeface.NORMAL);
                holder.avgCheckFood.setTypeface(null, Typeface.NORMAL);
                holder.avgCheckBeverage.setTypeface(null, Typeface.NORMAL);
                holder.avgCheckOther.setTypeface(null, Typeface.NORMAL);
                holder.covers.setTypeface(null, Typeface.NORMAL);
                holder.tips.setTypeface(null, Typeface.NORMAL);
                holder.turnTime.setTypeface(null, Typeface.NORMAL);
                if (i % 2 == 0) {
                    holder.Class.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.avgCheckTotal.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.avgCheckFood.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.avgCheckBeverage.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.avgCheckOther.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.covers.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.tips.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.turnTime.setBackgroundColor(getResources().getColor(R.color.cellLight));
                } else {
                    holder.Class.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.avgCheckTotal.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.avgCheckFood.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.avgCheckBeverage.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.avgCheckOther.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.covers.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.tips.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.turnTime.setBackgroundColor(getResources().getColor(R.color.cellDark));
                }
                setSelectedItemBackgroundColor(holder, i);
            }
        } else if (operationString.equals(NEW)) {
            // NEW inflates one scrollable row per item and formats its values.
            viewHashMapScrollable = new HashMap<Integer, View>();
            scrollableListView.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < allItems.size(); i++) {
                final View convertView = inflater.inflate(R.layout.service_listview_scrollable_item, null);
                final ViewHolder2 holder = new ViewHolder2();
                holder.Class = (TextView) convertView.findViewById(R.id.tv_scrollable_list_emp_class);
                holder.avgCheckTotal = (TextView) convertView.findViewById(R.id.tv_scrollable_list_avg_check_total);
                holder.avgCheckFood = (TextView) convertView.findViewById(R.id.tv_scrollable_list_avg_check_food);
                holder.avgCheckBeverage = (TextView) convertView.findViewById(R.id.tv_scrollable_list_avg_check_beverage);
                holder.avgCheckOther = (TextView) convertView.findViewById(R.id.tv_scrollable_list_avg_check_other);
                holder.covers = (TextView) convertView.findViewById(R.id.tv_scrollable_list_checks_covers);
                holder.tips = (TextView) convertView.findViewById(R.id.tv_scrollable_list_tips);
                holder.turnTime = (TextView) convertView.findViewById(R.id.tv_scrollable_list_turn_time);
                holder.position = i;

                convertView.setTag(holder);
                holder.Class.setText(allItems.get(i).getClassDescription());

                // Money columns are converted from the business currency to the selected one and
                // prefixed with its symbol. This DecimalFormat uses the device locale, unlike the
                // Locale.US formats in setListItems, so the decimal separator may differ; the text
                // is only displayed.
                String currencySymbol = CurrencyHelper.getCurrencySymbol(selectedCurrency);
                DecimalFormat decimalFormat = new DecimalFormat("0.00");

                // "-Infinity" is setListItems' marker for a missing value and is shown as
                // R.string.double_hyphen. A missing cover count hides all four averages, since
                // they were divided by it.
                if (allItems.get(i).getCovers().equals("-Infinity")) {
                    holder.avgCheckTotal.setText(getString(R.string.double_hyphen));
                } else {
                    if (allItems.get(i).getAvgCheckTotal().equals("-Infinity")) {
                        holder.avgCheckTotal.setText(getString(R.string.double_hyphen));
                    } else {
                        // Example: a stored 24.5 that conversion leaves at 24.5 shows as the
                        // symbol followed by 24.50. Negative values are drawn in the variance red,
                        // others in black.
                        holder.avgCheckTotal.setText(currencySymbol +
                                decimalFormat.format(CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, Double.parseDouble(allItems.get(i).getAvgCheckTotal()))));
                        if (Double.parseDouble(allItems.get(i).getAvgCheckTotal()) < 0) {
                            holder.avgCheckTotal.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueRed));
                        } else {
                            holder.avgCheckTotal.setTextColor(Color.BLACK);
                        }
                    }
                }

                if (allItems.get(i).getCovers().equals("-Infinity")) {
                    holder.avgCheckFood.setText(getString(R.string.double_hyphen));
                } else {
                    if (allItems.get(i).getAvgCheckFood().equals("-Infinity")) {
                        holder.avgCheckFood.setText(getString(R.string.double_hyphen));
                    } else {
                        holder.avgCheckFood.setText(currencySymbol +
                                decimalFormat.format(CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, Double.parseDouble(allItems.get(i).getAvgCheckFood()))));
                        if (Double.parseDouble(allItems.get(i).getAvgCheckFood()) < 0) {
                            holder.avgCheckFood.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueRed));
                        } else {
                            holder.avgCheckFood.setTextColor(Color.BLACK);
                        }
                    }
                }

                if (allItems.get(i).getCovers().equals("-Infinity")) {
                    holder.avgCheckBeverage.setText(getString(R.string.double_hyphen));
                } else {
                    if (allItems.get(i).getAvgCheckBeverage().equals("-Infinity")) {
                        holder.avgCheckBeverage.setText(getString(R.string.double_hyphen));
                    } else {
                        holder.avgCheckBeverage.setText(currencySymbol +
                                decimalFormat.format(CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, Double.parseDouble(allItems.get(i).getAvgCheckBeverage()))));
                        if (Double.parseDouble(allItems.get(i).getAvgCheckBeverage()) < 0) {
                            holder.avgCheckBeverage.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueRed));
                        } else {
                            holder.avgCheckBeverage.setTextColor(Color.BLACK);
                        }
                    }
                }

                if (allItems.get(i).getCovers().equals("-Infinity")) {
                    holder.avgCheckOther.setText(getString(R.string.double_hyphen));
                } else {
                    if (allItems.get(i).getAvgCheckOther().equals("-Infinity")) {
                        holder.avgCheckOther.setText(getString(R.string.double_hyphen));
                    } else {
                        holder.avgCheckOther.setText(currencySymbol +
                                decimalFormat.format(CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, Double.parseDouble(allItems.get(i).getAvgCheckOther()))));
                        if (Double.parseDouble(allItems.get(i).getAvgCheckOther()) < 0) {
                            holder.avgCheckOther.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueRed));
                        } else {
                            holder.avgCheckOther.setTextColor(Color.BLACK);
                        }
                    }
                }

                // Covers, or checks in checks mode, are already whole-number text from
                // setListItems.
                if (allItems.get(i).getCovers().equals("-Infinity")) {
                    holder.covers.setText(getString(R.string.double_hyphen));
                } else {
                    holder.covers.setText(allItems.get(i).getCovers());
                    if (Double.parseDouble(allItems.get(i).getCovers()) < 0) {
                        holder.covers.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueRed));
                    } else {
                        holder.covers.setTextColor(Color.BLACK);
                    }
                }

                // Tips are a percentage of tipped sales with one decimal, so a stored 15.0 shows
                // as 15.0%.
                if (allItems.get(i).getTips().equals("-Infinity")) {
                    holder.tips.setText(getString(R.string.double_hyphen));
                } else {
                    holder.tips.setText(allItems.get(i).getTips() + "%");
                    if (Double.parseDouble(allItems.get(i).getTips()) < 0) {
                        holder.tips.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueRed));
                    } else {
                        holder.tips.setTextColor(Color.BLACK);
                    }
                }

                // Turn time is minutes per check, stored with at most one decimal.
                if (allItems.get(i).getTurnTime().equals("-Infinity")) {
                    holder.turnTime.setText(getString(R.string.double_hyphen));
                } else {
                    holder.turnTime.setText(allItems.get(i).getTurnTime());
                    if (Double.parseDouble(allItems.get(i).getTurnTime()) < 0) {
                        holder.turnTime.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueRed));
                    } else {
                        holder.turnTime.setTextColor(Color.BLACK);
                    }
                }

                // Every cell starts at normal weight and zebra colour before
                // setSelectedItemBackgroundColor bolds and shades the sort column.
                holder.Class.setTypeface(null, Typeface.NORMAL);
                holder.avgCheckTotal.setTypeface(null, Typeface.NORMAL);
                holder.avgCheckFood.setTypeface(null, Typeface.NORMAL);
                holder.avgCheckBeverage.setTypeface(null, Typeface.NORMAL);
                holder.avgCheckOther.setTypeface(null, Typeface.NORMAL);
                holder.covers.setTypeface(null, Typeface.NORMAL);
                holder.tips.setTypeface(null, Typeface.NORMAL);
                holder.turnTime.setTypeface(null, Typeface.NORMAL);
                if (i % 2 == 0) {
                    holder.Class.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.avgCheckTotal.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.avgCheckFood.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.avgCheckBeverage.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.avgCheckOther.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.covers.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.tips.setBackgroundColor(getResources().getColor(R.color.cellLight));
                    holder.turnTime.setBackgroundColor(getResources().getColor(R.color.cellLight));
                } else {
                    holder.Class.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.avgCheckTotal.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.avgCheckFood.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.avgCheckBeverage.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.avgCheckOther.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.covers.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.tips.setBackgroundColor(getResources().getColor(R.color.cellDark));
                    holder.turnTime.setBackgroundColor(getResources().getColor(R.color.cellDark));
                }

                setSelectedItemBackgroundColor(holder, i);

                // Tapping the metrics opens the same detail screen as tapping the name, through
                // the fixed column's position map.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int position = ((ViewHolder2) v.getTag()).position;
                        position = viewHashMapPositionFixed.get(position);
                        listItemClicked(position);

                    }
                });

                // Stored under the same key i as the fixed row, which keeps the two columns
                // paired.
                scrollableListView.addView(convertView, i);
                viewHashMapScrollable.put(i, convertView);
            }
        }
    }

    /**
     * Rebuilds the fixed header with the employees label. Clicking the label sorts allItems by
     * name: ascending when another column was sorted or the name order was reversed, descending on
     * a repeat click. Example: the first click sets index 0 ascending, the second switches to
     * descending, the third back to ascending.
     */
    void updateFixedListViewTop() {

        fixedListViewTop.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(this);
        final View convertView = inflater.inflate(R.layout.service_listview_fixed_top_item, null);
        final ViewHolder1 holder = new ViewHolder1();
        holder.symbol = (ImageView) convertView.findViewById(R.id.iv_performance_symbol);
        holder.employee = (TextView) convertView.findViewById(R.id.tv_emp_name);
        holder.employee.setText(fixedListViewTopHeaderItems.get(0).getEmployee());

        convertView.setTag(holder);

        // Header cells use cellHeader, and the SORT passes only recolour body and average rows, so
        // the header keeps it.
        holder.symbol.setBackgroundResource(R.color.cellHeader);
        holder.employee.setBackgroundResource(R.color.cellHeader);

        holder.employee.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ((indexOfTopLabelClicked == 0 && !isTopLabelClickedPreviously) || (indexOfTopLabelClicked != 0)) {
                    indexOfTopLabelClicked = 0;
                    isTopLabelClickedPreviously = true;
                    Collections.sort(allItems, ascendingComparatorEmployee);
                } else {
                    isTopLabelClickedPreviously = false;
                    Collections.sort(allItems, descendingComparatorEmployee);
                }
                // All four row containers are restyled with SORT; the fixed pass rebuilds the
                // position map that both columns' click handlers read.
                updateFixedListView(SORT);
                updateFixedListViewBottom(SORT);
                updateScrollableListView(SORT);
                updateScrollableListViewBottom(SORT);
            }
        });

        fixedListViewTop.addView(convertView);
    }

    /**
     * Rebuilds the metrics header from scrollableListViewTopHeaderItems, whose labels follow the
     * checks or covers setting, and gives each label a click handler with its own column index
     * from 1 to 8. The class column sorts ascending first; numeric columns sort descending first
     * and flip to ascending on a repeat click.
     */
    void updateScrollableListViewTop() {

        scrollableListViewTop.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(this);
        final View convertView = inflater.inflate(R.layout.service_listview_scrollable_top_item, null);
        final ViewHolder2 holder = new ViewHolder2();
        holder.Class = (TextView) convertView.findViewById(R.id.tv_scrollable_list_emp_class);
        holder.avgCheckTotal = (TextView) convertView.findViewById(R.id.tv_scrollable_list_avg_check_total);
        holder.avgCheckFood = (TextView) convertView.findViewById(R.id.tv_scrollable_list_avg_check_food);
        holder.avgCheckBeverage = (TextView) convertView.findViewById(R.id.tv_scrollable_list_avg_check_beverage);
        holder.avgCheckOther = (TextView) convertView.findViewById(R.id.tv_scrollable_list_avg_check_other);
        holder.covers = (TextView) convertView.findViewById(R.id.tv_scrollable_list_checks_covers);
        holder.tips = (TextView) convertView.findViewById(R.id.tv_scrollable_list_tips);
        holder.turnTime = (TextView) convertView.findViewById(R.id.tv_scrollable_list_turn_time);

        holder.Class.setText(scrollableListViewTopHeaderItems.get(0).getClassDescription());

        holder.avgCheckTotal.setText(scrollableListViewTopHeaderItems.get(0).getAvgCheckTotal());

        holder.avgCheckFood.setText(scrollableListViewTopHeaderItems.get(0).getAvgCheckFood());

        holder.avgCheckBeverage.setText(scrollableListViewTopHeaderItems.get(0).getAvgCheckBeverage());

        holder.avgCheckOther.setText(scrollableListViewTopHeaderItems.get(0).getAvgCheckOther());

        holder.covers.setText(scrollableListViewTopHeaderItems.get(0).getCovers());

        holder.tips.setText(scrollableListViewTopHeaderItems.get(0).getTips());

        holder.turnTime.setText(scrollableListViewTopHeaderItems.get(0).getTurnTime());

        convertView.setTag(holder);

        holder.Class.setBackgroundResource(R.color.cellHeader);
        holder.avgCheckTotal.setBackgroundResource(R.color.cellHeader);
        holder.avgCheckFood.setBackgroundResource(R.color.cellHeader);
        holder.avgCheckBeverage.setBackgroundResource(R.color.cellHeader);
        holder.avgCheckOther.setBackgroundResource(R.color.cellHeader);
        holder.covers.setBackgroundResource(R.color.cellHeader);
        holder.tips.setBackgroundResource(R.color.cellHeader);
        holder.turnTime.setBackgroundResource(R.color.cellHeader);

        holder.Class.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Index 1: class text, ascending on the first click, descending on a repeat.
                if ((indexOfTopLabelClicked == 1 && !isTopLabelClickedPreviously) || (indexOfTopLabelClicked != 1)) {
                    indexOfTopLabelClicked = 1;
                    isTopLabelClickedPreviously = true;
                    Collections.sort(allItems, ascendingComparatorClass);
                } else {
                    isTopLabelClickedPreviously = false;
                    Collections.sort(allItems, descendingComparatorClass);
                }
                updateFixedListView(SORT);
                updateFixedListViewBottom(SORT);
                updateScrollableListView(SORT);
                updateScrollableListViewBottom(SORT);

            }
        });

        holder.avgCheckTotal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: sorted by tips (7), a click here sets index 2 and puts the highest
                // average total first; a second click finds index 2 with the first-click flag set,
                // clears it and puts the lowest first; a third click sets the flag again and
                // restores highest first.
                if ((indexOfTopLabelClicked == 2 && !isTopLabelClickedPreviously) || (indexOfTopLabelClicked != 2)) {
                    indexOfTopLabelClicked = 2;
                    isTopLabelClickedPreviously = true;
                    Collections.sort(allItems, descendingComparatorAvgCheckTotal);
                } else {
                    isTopLabelClickedPreviously = false;
                    Collections.sort(allItems, ascendingComparatorAvgCheckTotal);
                }
                updateFixedListView(SORT);
                updateFixedListViewBottom(SORT);
                updateScrollableListView(SORT);
                updateScrollableListViewBottom(SORT);

            }
        });

        holder.avgCheckFood.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same toggle as the total column, on the food average.
                if ((indexOfTopLabelClicked == 3 && !isTopLabelClickedPreviously) || (indexOfTopLabelClicked != 3)) {
                    indexOfTopLabelClicked = 3;
                    isTopLabelClickedPreviously = true;
                    Collections.sort(allItems, descendingComparatorAvgCheckFood);
                } else {
                    isTopLabelClickedPreviously = false;
                    Collections.sort(allItems, ascendingComparatorAvgCheckFood);
                }
                updateFixedListView(SORT);
                updateFixedListViewBottom(SORT);
                updateScrollableListView(SORT);
                updateScrollableListViewBottom(SORT);

            }
        });

        holder.avgCheckBeverage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same toggle on the beverage average.
                if ((indexOfTopLabelClicked == 4 && !isTopLabelClickedPreviously) || (indexOfTopLabelClicked != 4)) {
                    indexOfTopLabelClicked = 4;
                    isTopLabelClickedPreviously = true;
                    Collections.sort(allItems, descendingComparatorAvgCheckBeverage);
                } else {
                    isTopLabelClickedPreviously = false;
                    Collections.sort(allItems, ascendingComparatorAvgCheckBeverage);
                }
                updateFixedListView(SORT);
                updateFixedListViewBottom(SORT);
                updateScrollableListView(SORT);
                updateScrollableListViewBottom(SORT);

            }
        });

        holder.avgCheckOther.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same toggle on the other average, which setListItems derives as total minus food
                // minus beverage.
                if ((indexOfTopLabelClicked == 5 && !isTopLabelClickedPreviously) || (indexOfTopLabelClicked != 5)) {
                    indexOfTopLabelClicked = 5;
                    isTopLabelClickedPreviously = true;
                    Collections.sort(allItems, descendingComparatorAvgCheckOther);
                } else {
                    isTopLabelClickedPreviously = false;
                    Collections.sort(allItems, ascendingComparatorAvgCheckOther);
                }
                updateFixedListView(SORT);
                updateFixedListViewBottom(SORT);
                updateScrollableListView(SORT);
                updateScrollableListViewBottom(SORT);

            }
        });

        holder.covers.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Covers column, which holds check counts in checks mode, since setListItems fills
                // covers from checks there.
                if ((indexOfTopLabelClicked == 6 && !isTopLabelClickedPreviously) || (indexOfTopLabelClicked != 6)) {
                    indexOfTopLabelClicked = 6;
                    isTopLabelClickedPreviously = true;
                    Collections.sort(allItems, descendingComparatorCovers);
                } else {
                    isTopLabelClickedPreviously = false;
                    Collections.sort(allItems, ascendingComparatorCovers);
                }
                updateFixedListView(SORT);
                updateFixedListViewBottom(SORT);
                updateScrollableListView(SORT);
                updateScrollableListViewBottom(SORT);

            }
        });

        holder.tips.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tip percentages; rows without tips hold "-Infinity", which the comparators read
                // as negative infinity, so they end up last in descending order.
                if ((indexOfTopLabelClicked == 7 && !isTopLabelClickedPreviously) || (indexOfTopLabelClicked != 7)) {
                    indexOfTopLabelClicked = 7;
                    isTopLabelClickedPreviously = true;
                    Collections.sort(allItems, descendingComparatorTips);
                } else {
                    isTopLabelClickedPreviously = false;
                    Collections.sort(allItems, ascendingComparatorTips);
                }
                updateFixedListView(SORT);
                updateFixedListViewBottom(SORT);
                updateScrollableListView(SORT);
                updateScrollableListViewBottom(SORT);

            }
        });

        holder.turnTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Turn time, highest minutes per check first on the first click.
                if ((indexOfTopLabelClicked == 8 && !isTopLabelClickedPreviously) || (indexOfTopLabelClicked != 8)) {
                    indexOfTopLabelClicked = 8;
                    isTopLabelClickedPreviously = true;
                    Collections.sort(allItems, descendingComparatorTurnTime);
                } else {
                    isTopLabelClickedPreviously = false;
                    Collections.sort(allItems, ascendingComparatorTurnTime);
                }
                updateFixedListView(SORT);
                updateFixedListViewBottom(SORT);
                updateScrollableListView(SORT);
                updateScrollableListViewBottom(SORT);

            }
        });

        scrollableListViewTop.addView(convertView);

    }

    /**
     * Styles the fixed average row. NEW inflates it with the average label; SORT only recolours
     * it. When sorted by employee the name cell takes cellDark and the symbol cell is not
     * recoloured.
     */
    void updateFixedListViewBottom(String operationString) {
        if (operationString.equals(SORT)) {
            // Child 0 is the row the NEW branch added.
            ViewHolder1 holder = (ViewHolder1) fixedListViewBottom.getChildAt(0).getTag();
            if (indexOfTopLabelClicked == 0) {
                holder.employee.setBackgroundColor(getResources().getColor(R.color.cellDark));
            } else {
                holder.symbol.setBackgroundColor(getResources().getColor(R.color.cellLight));
                holder.employee.setBackgroundColor(getResources().getColor(R.color.cellLight));
            }
        } else if (operationString.equals(NEW)) {
            fixedListViewBottom.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(this);
            final View convertView = inflater.inflate(R.layout.service_listview_fixed_bottom_item, null);
            final ViewHolder1 holder = new ViewHolder1();
            holder.symbol = (ImageView) convertView.findViewById(R.id.iv_performance_symbol);
            holder.employee = (TextView) convertView.findViewById(R.id.tv_emp_name);
            holder.employee.setText(fixedListViewBottomHeaderItems.get(0).getEmployee());
            convertView.setTag(holder);
            if (indexOfTopLabelClicked == 0) {
                holder.employee.setBackgroundColor(getResources().getColor(R.color.cellDark));
            } else {
                holder.symbol.setBackgroundColor(getResources().getColor(R.color.cellLight));
                holder.employee.setBackgroundColor(getResources().getColor(R.color.cellLight));
            }
            fixedListViewBottom.addView(convertView);
        }
    }

    /**
     * Fills the metrics average row from scrollableListViewBottomHeaderItems. DELETE and ADD
     * rewrite the texts after calculateAndSetAverage; SORT only recolours, since averages do not
     * depend on order; NEW inflates the row with white cells. Money values go through
     * Double.parseDouble, which can read them because calculateAndSetAverage formats them with
     * Locale.US, and the initial "0" placeholders parse as well.
     */
    void updateScrollableListViewBottom(String operationString) {

        String currencySymbol = CurrencyHelper.getCurrencySymbol(selectedCurrency);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        if (operationString.equals(DELETE)) {
            // Child 0 is the row built by NEW; DELETE and ADD only rewrite its text.
            ViewHolder2 holder = (ViewHolder2) scrollableListViewBottom.getChildAt(0).getTag();

            holder.Class.setText(scrollableListViewBottomHeaderItems.get(0).getClassDescription());

            holder.avgCheckTotal.setText(currencySymbol +
                    decimalFormat.format(CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, Double.parseDouble(scrollableListViewBottomHeaderItems.get(0).getAvgCheckTotal()))));

            holder.avgCheckFood.setText(currencySymbol +
                    decimalFormat.format(CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, Double.parseDouble(scrollableListViewBottomHeaderItems.get(0).getAvgCheckFood()))));

            holder.avgCheckBeverage.setText(currencySymbol +
                    decimalFormat.format(CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, Double.parseDouble(scrollableListViewBottomHeaderItems.get(0).getAvgCheckBeverage()))));

            holder.avgCheckOther.setText(currencySymbol +
                    decimalFormat.format(CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, Double.parseDouble(scrollableListViewBottomHeaderItems.get(0).getAvgCheckOther()))));

            holder.covers.setText(scrollableListViewBottomHeaderItems.get(0).getCovers());

            // The tips average gets a percent sign, as in the body rows.
            holder.tips.setText(scrollableListViewBottomHeaderItems.get(0).getTips() + "%");

            holder.turnTime.setText(scrollableListViewBottomHeaderItems.get(0).getTurnTime());
        } else if (operationString.equals(ADD)) {
            ViewHolder2 holder = (ViewHolder2) scrollableListViewBottom.getChildAt(0).getTag();

            holder.Class.setText(scrollableListViewBottomHeaderItems.get(0).getClassDescription());

            holder.avgCheckTotal.setText(currencySymbol +
                    decimalFormat.format(CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, Double.parseDouble(scrollableListViewBottomHeaderItems.get(0).getAvgCheckTotal()))));

            holder.avgCheckFood.setText(currencySymbol +
                    decimalFormat.format(CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, Double.parseDouble(scrollableListViewBottomHeaderItems.get(0).getAvgCheckFood()))));

            holder.avgCheckBeverage.setText(currencySymbol +
                    decimalFormat.format(CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, Double.parseDouble(scrollableListViewBottomHeaderItems.get(0).getAvgCheckBeverage()))));

            holder.avgCheckOther.setText(currencySymbol +
                    decimalFormat.format(CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, Double.parseDouble(scrollableListViewBottomHeaderItems.get(0).getAvgCheckOther()))));

            holder.covers.setText(scrollableListViewBottomHeaderItems.get(0).getCovers());

            holder.tips.setText(scrollableListViewBottomHeaderItems.get(0).getTips() + "%");

            holder.turnTime.setText(scrollableListViewBottomHeaderItems.get(0).getTurnTime());
        } else if (operationString.equals(SORT)) {
            ViewHolder2 holder = (ViewHolder2) scrollableListViewBottom.getChildAt(0).getTag();
            holder.Class.setBackgroundColor(getResources().getColor(R.color.cellLight));
            holder.avgCheckTotal.setBackgroundColor(getResources().getColor(R.color.cellLight));
            holder.avgCheckFood.setBackgroundColor(getResources().getColor(R.color.cellLight));
            holder.avgCheckBeverage.setBackgroundColor(getResources().getColor(R.color.cellLight));
            holder.avgCheckOther.setBackgroundColor(getResources().getColor(R.color.cellLight));
            holder.covers.setBackgroundColor(getResources().getColor(R.color.cellLight));
            holder.tips.setBackgroundColor(getResources().getColor(R.color.cellLight));
            holder.turnTime.setBackgroundColor(getResources().getColor(R.color.cellLight));
            // Position 1 is odd, so the sort column's cell in this row takes cellDarkHighlight.
            setSelectedItemBackgroundColor(holder, 1);
        } else if (operationString.equals(NEW)) {
            scrollableListViewBottom.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(this);
            final View convertView = inflater.inflate(R.layout.service_listview_scrollable_bottom_item, null);
            final ViewHolder2 holder = new ViewHolder2();
            holder.Class = (TextView) convertView.findViewById(R.id.tv_scrollable_list_emp_class);
            holder.avgCheckTotal = (TextView) convertView.findViewById(R.id.tv_scrollable_list_avg_check_total);
            holder.avgCheckFood = (TextView) convertView.findViewById(R.id.tv_scrollable_list_avg_check_food);
            holder.avgCheckBeverage = (TextView) convertView.findViewById(R.id.tv_scrollable_list_avg_check_beverage);
            holder.avgCheckOther = (TextView) convertView.findViewById(R.id.tv_scrollable_list_avg_check_other);
            holder.covers = (TextView) convertView.findViewById(R.id.tv_scrollable_list_checks_covers);
            holder.tips = (TextView) convertView.findViewById(R.id.tv_scrollable_list_tips);
            holder.turnTime = (TextView) convertView.findViewById(R.id.tv_scrollable_list_turn_time);
            convertView.setTag(holder);

            holder.Class.setText(scrollableListViewBottomHeaderItems.get(0).getClassDescription());

            holder.avgCheckTotal.setText(currencySymbol +
                    decimalFormat.format(CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, Double.parseDouble(scrollableListViewBottomHeaderItems.get(0).getAvgCheckTotal()))));

            holder.avgCheckFood.setText(currencySymbol +
                    decimalFormat.format(CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, Double.parseDouble(scrollableListViewBottomHeaderItems.get(0).getAvgCheckFood()))));

            holder.avgCheckBeverage.setText(currencySymbol +
                    decimalFormat.format(CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, Double.parseDouble(scrollableListViewBottomHeaderItems.get(0).getAvgCheckBeverage()))));

            holder.avgCheckOther.setText(currencySymbol +
                    decimalFormat.format(CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, Double.parseDouble(scrollableListViewBottomHeaderItems.get(0).getAvgCheckOther()))));

            holder.covers.setText(scrollableListViewBottomHeaderItems.get(0).getCovers());

            holder.tips.setText(scrollableListViewBottomHeaderItems.get(0).getTips() + "%");

            holder.turnTime.setText(scrollableListViewBottomHeaderItems.get(0).getTurnTime());
            // White background on NEW, where SORT later uses cellLight.
            holder.Class.setBackgroundResource(android.R.color.white);
            holder.avgCheckTotal.setBackgroundResource(android.R.color.white);
            holder.avgCheckFood.setBackgroundResource(android.R.color.white);
            holder.avgCheckBeverage.setBackgroundResource(android.R.color.white);
            holder.avgCheckOther.setBackgroundResource(android.R.color.white);
            holder.covers.setBackgroundResource(android.R.color.white);
            holder.tips.setBackgroundResource(android.R.color.white);
            holder.turnTime.setBackgroundResource(android.R.color.white);
            setSelectedItemBackgroundColor(holder, 1);
            scrollableListViewBottom.addView(convertView);
        }

    }


    // sort by employee name
    public static final Comparator<ServiceListViewItem> ascendingComparatorEmployee = new Comparator<ServiceListViewItem>() {
        // String.compareTo orders by UTF-16 code units, so it is case-sensitive: "Zoe" comes
        // before "adam". Collections.sort is stable, so equal names keep their previous order.
        public int compare(ServiceListViewItem ref1, ServiceListViewItem ref2) {
            return ref1.getEmployee().compareTo(ref2.getEmployee());
        }
    };
    public static final Comparator<ServiceListViewItem> descendingComparatorEmployee = new Comparator<ServiceListViewItem>() {
        public int compare(ServiceListViewItem ref1, ServiceListViewItem ref2) {
            // Arguments swapped for the reverse order.
            return ref2.getEmployee().compareTo(ref1.getEmployee());
        }
    };

    // sort by Class
    public static final Comparator<ServiceListViewItem> ascendingComparatorClass = new Comparator<ServiceListViewItem>() {
        public int compare(ServiceListViewItem ref1, ServiceListViewItem ref2) {
            // Class descriptions compare the same way as employee names.
            return ref1.getClassDescription().compareTo(ref2.getClassDescription());
        }
    };
    public static final Comparator<ServiceListViewItem> descendingComparatorClass = new Comparator<ServiceListViewItem>() {
        public int compare(ServiceListViewItem ref1, ServiceListViewItem ref2) {
            return ref2.getClassDescription().compareTo(ref1.getClassDescription());
        }
    };

    // sort by Average Check Total
    public static final Comparator<ServiceListViewItem> ascendingComparatorAvgCheckTotal = new Comparator<ServiceListViewItem>() {
        public int compare(ServiceListViewItem ref1, ServiceListViewItem ref2) {
            // Values are parsed on every comparison. The "-Infinity" marker parses to
            // Double.NEGATIVE_INFINITY, so rows missing this value come first in ascending order
            // and last in descending order.
            double avgCheckTotalA = Double.parseDouble(ref1.getAvgCheckTotal());
            double avgCheckTotalB = Double.parseDouble(ref2.getAvgCheckTotal());
            if (avgCheckTotalA > avgCheckTotalB) {
                return 1;
            } else if (avgCheckTotalA < avgCheckTotalB) {
                return -1;
            }
            return 0;
        }
    };
    public static final Comparator<ServiceListViewItem> descendingComparatorAvgCheckTotal = new Comparator<ServiceListViewItem>() {
        // Descending by testing the second value first: totals 12.00 and 30.00 compare as 1,
        // putting 30.00 ahead. This is the default order, used by setListItems,
        // setPerformanceStars and setOrder index 2.
        public int compare(ServiceListViewItem ref1, ServiceListViewItem ref2) {
            double avgCheckTotalA = Double.parseDouble(ref1.getAvgCheckTotal());
            double avgCheckTotalB = Double.parseDouble(ref2.getAvgCheckTotal());
            if (avgCheckTotalB > avgCheckTotalA) {
                return 1;
            } else if (avgCheckTotalB < avgCheckTotalA) {
                return -1;
            }
            return 0;
        }
    };

    // sort by Average Check Food
    public static final Comparator<ServiceListViewItem> ascendingComparatorAvgCheckFood = new Comparator<ServiceListViewItem>() {
        public int compare(ServiceListViewItem ref1, ServiceListViewItem ref2) {
            // The food, beverage and other comparators follow the same pattern as the total ones.
            double avgCheckFoodA = Double.parseDouble(ref1.getAvgCheckFood());
            double avgCheckFoodB = Double.parseDouble(ref2.getAvgCheckFood());
            if (avgCheckFoodA > avgCheckFoodB) {
                return 1;
            } else if (avgCheckFoodA < avgCheckFoodB) {
                return -1;
            }
            return 0;
        }
    };
    public static final Comparator<ServiceListViewItem> descendingComparatorAvgCheckFood = new Comparator<ServiceListViewItem>() {
        // Reverse of the ascending food comparator, used on a first click of the food header.
        public int compare(ServiceListViewItem ref1, ServiceListViewItem ref2) {
            double avgCheckFoodA = Double.parseDouble(ref1.getAvgCheckFood());
            double avgCheckFoodB = Double.parseDouble(ref2.getAvgCheckFood());
            if (avgCheckFoodB > avgCheckFoodA) {
                return 1;
            } else if (avgCheckFoodB < avgCheckFoodA) {
                return -1;
            }
            return 0;
        }
    };

    // sort by Average Check Beverage
    public static final Comparator<ServiceListViewItem> ascendingComparatorAvgCheckBeverage = new Comparator<ServiceListViewItem>() {
        public int compare(ServiceListViewItem ref1, ServiceListViewItem ref2) {
            double avgCheckBeverageA = Double.parseDouble(ref1.getAvgCheckBeverage());
            double avgCheckBeverageB = Double.parseDouble(ref2.getAvgCheckBeverage());
            if (avgCheckBeverageA > avgCheckBeverageB) {
                return 1;
            } else if (avgCheckBeverageA < avgCheckBeverageB) {
                return -1;
            }
            return 0;
        }
    };
    public static final Comparator<ServiceListViewItem> descendingComparatorAvgCheckBeverage = new Comparator<ServiceListViewItem>() {
        public int compare(ServiceListViewItem ref1, ServiceListViewItem ref2) {
            double avgCheckBeverageA = Double.parseDouble(ref1.getAvgCheckBeverage());
            double avgCheckBeverageB = Double.parseDouble(ref2.getAvgCheckBeverage());
            if (avgCheckBeverageB > avgCheckBeverageA) {
                return 1;
            } else if (avgCheckBeverageB < avgCheckBeverageA) {
                return -1;
            }
            return 0;
        }
    };

    // sort by Average Check Other
    public static final Comparator<ServiceListViewItem> ascendingComparatorAvgCheckOther = new Comparator<ServiceListViewItem>() {
        public int compare(ServiceListViewItem ref1, ServiceListViewItem ref2) {
            double avgCheckOtherA = Double.parseDouble(ref1.getAvgCheckOther());
            double avgCheckOtherB = Double.parseDouble(ref2.getAvgCheckOther());
            if (avgCheckOtherA > avgCheckOtherB) {
                return 1;
            } else if (avgCheckOtherA < avgCheckOtherB) {
                return -1;
            }
            return 0;
        }
    };
    public static final Comparator<ServiceListViewItem> descendingComparatorAvgCheckOther = new Comparator<ServiceListViewItem>() {
        public int compare(ServiceListViewItem ref1, ServiceListViewItem ref2) {
            double avgCheckOtherA = Double.parseDouble(ref1.getAvgCheckOther());
            double avgCheckOtherB = Double.parseDouble(ref2.getAvgCheckOther());
            if (avgCheckOtherB > avgCheckOtherA) {
                return 1;
            } else if (avgCheckOtherB < avgCheckOtherA) {
                return -1;
            }
            return 0;
        }
    };

    // sort by Checks Covers
    public static final Comparator<ServiceListViewItem> ascendingComparatorCovers = new Comparator<ServiceListViewItem>() {
        public int compare(ServiceListViewItem ref1, ServiceListViewItem ref2) {
            // Covers arrive as integer text such as "40" or as the marker; both parse as doubles.
            double coversA = Double.parseDouble(ref1.getCovers());
            double coversB = Double.parseDouble(ref2.getCovers());
            if (coversA > coversB) {
                return 1;
            } else if (coversA < coversB) {
                return -1;
            }
            return 0;
        }
    };
    public static final Comparator<ServiceListViewItem> descendingComparatorCovers = new Comparator<ServiceListViewItem>() {
        // Highest covers or checks first, the order of a first click on that header.
        public int compare(ServiceListViewItem ref1, ServiceListViewItem ref2) {
            double coversA = Double.parseDouble(ref1.getCovers());
            double coversB = Double.parseDouble(ref2.getCovers());
            if (coversB > coversA) {
                return 1;
            } else if (coversB < coversA) {
                return -1;
            }
            return 0;
        }
    };

    // sort by Tips
    public static final Comparator<ServiceListViewItem> ascendingComparatorTips = new Comparator<ServiceListViewItem>() {
        public int compare(ServiceListViewItem ref1, ServiceListViewItem ref2) {
            // Tips compare as numeric percentages, so "9.5" sorts below "12.5" even though it is
            // greater as text.
            double tipsA = Double.parseDouble(ref1.getTips());
            double tipsB = Double.parseDouble(ref2.getTips());
            if (tipsA > tipsB) {
                return 1;
            } else if (tipsA < tipsB) {
                return -1;
            }
            return 0;
        }
    };
    public static final Comparator<ServiceListViewItem> descendingComparatorTips = new Comparator<ServiceListViewItem>() {
        public int compare(ServiceListViewItem ref1, ServiceListViewItem ref2) {
            double tipsA = Double.parseDouble(ref1.getTips());
            double tipsB = Double.parseDouble(ref2.getTips());
            if (tipsB > tipsA) {
                return 1;
            } else if (tipsB < tipsA) {
                return -1;
            }
            return 0;
        }
    };

    // sort by Turn Time
    public static final Comparator<ServiceListViewItem> ascendingComparatorTurnTime = new Comparator<ServiceListViewItem>() {
        public int compare(ServiceListViewItem ref1, ServiceListViewItem ref2) {
            // Turn time text such as "15" or "15.3" parses the same way.
            double turnTimeA = Double.parseDouble(ref1.getTurnTime());
            double turnTimeB = Double.parseDouble(ref2.getTurnTime());
            if (turnTimeA > turnTimeB) {
                return 1;
            } else if (turnTimeA < turnTimeB) {
                return -1;
            }
            return 0;
        }
    };
    public static final Comparator<ServiceListViewItem> descendingComparatorTurnTime = new Comparator<ServiceListViewItem>() {
        public int compare(ServiceListViewItem ref1, ServiceListViewItem ref2) {
            double turnTimeA = Double.parseDouble(ref1.getTurnTime());
            double turnTimeB = Double.parseDouble(ref2.getTurnTime());
            if (turnTimeB > turnTimeA) {
                return 1;
            } else if (turnTimeB < turnTimeA) {
                return -1;
            }
            return 0;
        }
    };

    /**
     * Turns AveroApplication.service into one row per server that passes the class filter. For
     * each server it sums the fields of the chosen period (daily, week, month or year to date),
     * gross or net, over the items whose meal period and revenue center pass the filters, then
     * derives per-cover averages, tip percentage and turn time. Missing or zero values become the
     * text "-Infinity"; a server with no value at all is left out. Rows end sorted by average
     * total descending, numbered by index and given symbols.
     */
    private void setListItems() {
        // Locale.US keeps a dot as decimal separator, so the stored strings parse back with
        // Double.parseDouble in the comparators and in calculateAndSetAverage.
        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(this);

        long startDateInMillis = settings.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue());
        String startDateString = AnchorDateHelper.formatDateForApiCall(startDateInMillis);
        long endDateInMillis = settings.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue());
        String endDateString = AnchorDateHelper.formatDateForApiCall(endDateInMillis);

        // When start and end dates differ, the daily fields are summed; only a single-day
        // selection uses the stored range choice to pick week, month or year to date fields.
        if (!startDateString.equals(endDateString)) {
            dateRange = getString(R.string.daily);
        } else {
            dateRange = settings.getString("chooseDateRange", null);
        }
        // These filter keys have null defaults, so they must already be stored before this runs,
        // and the casts require the returned sets to be HashSets.
        mealPeriod = (HashSet<String>) settings.getStringSet("chooseMealPeriod", null);
        revenueCenter = (HashSet<String>) settings.getStringSet("chooseRevenueCenter", null);
        grossOrNet = settings.getString("chooseGrossOrNet", null);
        checksOrCovers = settings.getString("chooseChecksOrCovers", null);
        businessId = settings.getString("chooseBusiness", null);
        userId = settings.getString("login_UserName", null);
        classDescription = (HashSet<String>) settings.getStringSet("chooseEmployeeClass", null);
        // currencyCode is the business's currency; a selected currency of None means values are
        // shown in that same currency.
        currencyCode = AveroApplication.user.getBusinessById(businessId).getCurrency();
        selectedCurrency = settings.getString("chooseCurrency", "None");
        if (selectedCurrency.equals("None")) {
            selectedCurrency = AveroApplication.user.getBusinessById(businessId).getCurrency();
        }

        double totalGross, foodGross, beverageGross, otherGross, tippedSales, minutes, tips, checks, covers;
        boolean isTotalGrossEmpty, isFoodGrossEmpty, isBeverageGrossEmpty,
                isTipsEmpty, isTippedSalesEmpty, isChecksEmpty, isCoversEmpty;
        String modifiedEmployeeName, modifiedClassName, modifiedTotalGross, modifiedFoodGross,
                modifiedBeverageGross, modifiedOtherGross, modifiedTips, modifiedMinutes,
                modifiedChecks, modifiedCovers, modifiedEmployeeId, modifiedClassId;

        // A new list replaces the old one; row views built for the old list stay in the maps until
        // the next NEW pass.
        allItems = new ArrayList<ServiceListViewItem>();
        totalSize = 0;
        // One entry per server and class from the service data; its items carry the
        // per-meal-period and per-revenue-center figures.
        for (int i = 0; i < AveroApplication.service.getServiceItemList().size(); i++) {
            List<Item> itemList = AveroApplication.service.getServiceItemList().get(i).getItemList();

            // Class filter: every server passes when the set holds the all text, otherwise only
            // those whose class description is selected.
            if (classDescription.contains(getString(R.string.all))
                    || classDescription.contains(AveroApplication.service.getServiceItemList().get(i).getClassDescription())) {
                // Counted before any item is checked, so a server later dropped for having no
                // values still counts here.
                totalSize++;
                // Accumulators start at zero and empty flags at true for each server; a flag turns
                // false once any item supplies that value.
                totalGross = 0;
                foodGross = 0;
                beverageGross = 0;
                otherGross = 0;
                tips = 0;
                tippedSales = 0;
                minutes = 0;
                checks = 0;
                covers = 0;
                isTotalGrossEmpty = true;
                isFoodGrossEmpty = true;
                isBeverageGrossEmpty = true;
                isTipsEmpty = true;
                isTippedSalesEmpty = true;
                isChecksEmpty = true;
                isCoversEmpty = true;

                for (int j = 0; j < itemList.size(); j++) {
                    Item item = itemList.get(j);

                    // Items of a meal period or revenue center that is not selected are skipped.
                    if (!(mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(item.getMealPeriod()))) {
                        continue;
                    }

                    if (!(revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(item.getRevenueCenter()))) {
                        continue;
                    }

                    // The range text selects the field family. If it matches none of the four
                    // strings, nothing is summed and the server is dropped for lack of values.
                    if (dateRange.equals(getString(R.string.daily))) {

                        // Net figures go into the same accumulators as gross, so everything below
                        // is the same for either choice.
                        if (grossOrNet.equals(getString(R.string.gross))) {
                            if (item.getDailyGross() != null) {
                                totalGross += Double.parseDouble(item.getDailyGross());
                                isTotalGrossEmpty = false;
                            }
                            if (item.getDailyFoodGross() != null) {
                                foodGross += Double.parseDouble(item.getDailyFoodGross());
                                isFoodGrossEmpty = false;
                            }
                            if (item.getDailyBeverageGross() != null) {
                                beverageGross += Double.parseDouble(item.getDailyBeverageGross());
                                isBeverageGrossEmpty = false;
                            }
                            // The other figure has no empty flag; after the division below it is
                            // replaced by total minus food minus beverage.
                            if (item.getDailyOtherGross() != null) {
                                otherGross += Double.parseDouble(item.getDailyOtherGross());
                            }
                        } else {
                            if (item.getDailyNet() != null) {
                                totalGross += Double.parseDouble(item.getDailyNet());
                                isTotalGrossEmpty = false;
                            }
                            if (item.getDailyFoodNet() != null) {
                                foodGross += Double.parseDouble(item.getDailyFoodNet());
                                isFoodGrossEmpty = false;
                            }
                            if (item.getDailyBeverageNet() != null) {
                                beverageGross += Double.parseDouble(item.getDailyBeverageNet());
                                isBeverageGrossEmpty = false;
                            }
                            if (item.getDailyOtherNet() != null) {
                                otherGross += Double.parseDouble(item.getDailyOtherNet());
                            }
                        }

                        // In covers mode covers and checks are summed separately. In checks mode
                        // the check count goes into both, so the averages below become per check
                        // and the covers column shows checks: 32 checks give covers 32 and checks
                        // 32.
                        if (checksOrCovers.equals(getString(R.string.covers))) {
                            if (item.getDailyCovers() != null) {
                                covers += Double.parseDouble(item.getDailyCovers());
                                isCoversEmpty = false;
                            }
                            if (item.getDailyChecks() != null) {
                                checks += Double.parseDouble(item.getDailyChecks());
                                isChecksEmpty = false;
                            }
                        } else {
                            if (item.getDailyChecks() != null) {
                                covers += Double.parseDouble(item.getDailyChecks());
                                checks += Double.parseDouble(item.getDailyChecks());
                                isCoversEmpty = false;
                                isChecksEmpty = false;
                            }
                        }

                        // Tips and tipped sales each need at least one value for a tip percentage.
                        if (item.getDailyTips() != null) {
                            tips += Double.parseDouble(item.getDailyTips());
                            isTipsEmpty = false;
                        }
                        if (item.getDailyTippedSales() != null) {
                            tippedSales += Double.parseDouble(item.getDailyTippedSales());
                            isTippedSalesEmpty = false;
                        }
                        // Minutes have no flag; whether a turn time exists depends on checks.
                        if (item.getDailyMinutes() != null) {
                            minutes += Double.parseDouble(item.getDailyMinutes());
                        }
                    } else if (dateRange.equals(getString(R.string.week_to_date))) {
                        // Week to date: the same sums as the daily branch, from the weekly fields.
                        if (grossOrNet.equals(getString(R.string.gross))) {
                            if (item.getWeeklyGross() != null) {
                                totalGross += Double.parseDouble(item.getWeeklyGross());
                                isTotalGrossEmpty = false;
                            }
                            if (item.getWeeklyFoodGross() != null) {
                                foodGross += Double.parseDouble(item.getWeeklyFoodGross());
                                isFoodGrossEmpty = false;
                            }
                            if (item.getWeeklyBeverageGross() != null) {
                                beverageGross += Double.parseDouble(item.getWeeklyBeverageGross());
                                isBeverageGrossEmpty = false;
                            }
                            if (item.getWeeklyOtherGross() != null) {
                                otherGross += Double.parseDouble(item.getWeeklyOtherGross());
                            }
                        } else {
                            if (item.getWeeklyNet() != null) {
                                totalGross += Double.parseDouble(item.getWeeklyNet());
                                isTotalGrossEmpty = false;
                            }
                            if (item.getWeeklyFoodNet() != null) {
                                foodGross += Double.parseDouble(item.getWeeklyFoodNet());
                                isFoodGrossEmpty = false;
                            }
                            if (item.getWeeklyBeverageNet() != null) {
                                beverageGross += Double.parseDouble(item.getWeeklyBeverageNet());
                                isBeverageGrossEmpty = false;
                            }
                            if (item.getWeeklyOtherNet() != null) {
                                otherGross += Double.parseDouble(item.getWeeklyOtherNet());
                            }
                        }

                        if (checksOrCovers.equals(getString(R.string.covers))) {
                            if (item.getWeeklyCovers() != null) {
                                covers += Double.parseDouble(item.getWeeklyCovers());
                                isCoversEmpty = false;
                            }
                            if (item.getWeeklyChecks() != null) {
                                checks += Double.parseDouble(item.getWeeklyChecks());
                                isChecksEmpty = false;
                            }
                        } else {
                            if (item.getWeeklyChecks() != null) {
                                covers += Double.parseDouble(item.getWeeklyChecks());
                                checks += Double.parseDouble(item.getWeeklyChecks());
                                isCoversEmpty = false;
                                isChecksEmpty = false;
                            }
                        }

                        if (item.getWeeklyTips() != null) {
                            tips += Double.parseDouble(item.getWeeklyTips());
                            isTipsEmpty = false;
                        }
                        if (item.getWeeklyTippedSales() != null) {
                            tippedSales += Double.parseDouble(item.getWeeklyTippedSales());
                            isTippedSalesEmpty = false;
                        }
                        if (item.getWeeklyMinutes() != null) {
                            minutes += Double.parseDouble(item.getWeeklyMinutes());
                        }
                    } else if (dateRange.equals(getString(R.string.month_to_date))) {
                        // Month to date: the same sums from the monthly fields.
                        if (grossOrNet.equals(getString(R.string.gross))) {
                            if (item.getMonthlyGross() != null) {
                                totalGross += Double.parseDouble(item.getMonthlyGross());
                                isTotalGrossEmpty = false;
                            }
                            if (item.getMonthlyFoodGross() != null) {
                                foodGross += Double.parseDouble(item.getMonthlyFoodGross());
                                isFoodGrossEmpty = false;
                            }
                            if (item.getMonthlyBeverageGross() != null) {
                                beverageGross += Double.parseDouble(item.getMonthlyBeverageGross());
                                isBeverageGrossEmpty = false;
                            }
                            if (item.getMonthlyOtherGross() != null) {
                                otherGross += Double.parseDouble(item.getMonthlyOtherGross());
                            }
                        } else {
                            if (item.getMonthlyNet() != null) {
                                totalGross += Double.parseDouble(item.getMonthlyNet());
                                isTotalGrossEmpty = false;
                            }
                            if (item.getMonthlyFoodNet() != null) {
                                foodGross += Double.parseDouble(item.getMonthlyFoodNet());
                                isFoodGrossEmpty = false;
                            }
                            if (item.getMonthlyBeverageNet() != null) {
                                beverageGross += Double.parseDouble(item.getMonthlyBeverageNet());
                                isBeverageGrossEmpty = false;
                            }
                            if (item.getMonthlyOtherNet() != null) {
                                otherGross += Double.parseDouble(item.getMonthlyOtherNet());
                            }
                        }

                        if (checksOrCovers.equals(getString(R.string.covers))) {
                            if (item.getMonthlyCovers() != null) {
                                covers += Double.parseDouble(item.getMonthlyCovers());
                                isCoversEmpty = false;
                            }
                            if (item.getMonthlyChecks() != null) {
                                checks += Double.parseDouble(item.getMonthlyChecks());
                                isChecksEmpty = false;
                            }
                        } else {
                            if (item.getMonthlyChecks() != null) {
                                covers += Double.parseDouble(item.getMonthlyChecks());
                                checks += Double.parseDouble(item.getMonthlyChecks());
                                isCoversEmpty = false;
                                isChecksEmpty = false;
                            }
                        }

                        if (item.getMonthlyTips() != null) {
                            tips += Double.parseDouble(item.getMonthlyTips());
                            isTipsEmpty = false;
                        }
                        if (item.getMonthlyTippedSales() != null) {
                            tippedSales += Double.parseDouble(item.getMonthlyTippedSales());
                            isTippedSalesEmpty = false;
                        }
                        if (item.getMonthlyMinutes() != null) {
                            minutes += Double.parseDouble(item.getMonthlyMinutes());
                        }
                    } else if (dateRange.equals(getString(R.string.year_to_date))) {
                        // Year to date: the same sums from the yearly fields.
                        if (grossOrNet.equals(getString(R.string.gross))) {
                            if (item.getYearlyGross() != null) {
                                totalGross += Double.parseDouble(item.getYearlyGross());
                                isTotalGrossEmpty = false;
                            }
                            if (item.getYearlyFoodGross() != null) {
                                foodGross += Double.parseDouble(item.getYearlyFoodGross());
                                isFoodGrossEmpty = false;
                            }
                            if (item.getYearlyBeverageGross() != null) {
                                beverageGross += Double.parseDouble(item.getYearlyBeverageGross());
                                isBeverageGrossEmpty = false;
                            }
                            if (item.getYearlyOtherGross() != null) {
                                otherGross += Double.parseDouble(item.getYearlyOtherGross());
                            }
                        } else {
                            if (item.getYearlyNet() != null) {
                                totalGross += Double.parseDouble(item.getYearlyNet());
                                isTotalGrossEmpty = false;
                            }
                            if (item.getYearlyFoodNet() != null) {
                                foodGross += Double.parseDouble(item.getYearlyFoodNet());
                                isFoodGrossEmpty = false;
                            }
                            if (item.getYearlyBeverageNet() != null) {
                                beverageGross += Double.parseDouble(item.getYearlyBeverageNet());
                                isBeverageGrossEmpty = false;
                            }
                            if (item.getYearlyOtherNet() != null) {
                                otherGross += Double.parseDouble(item.getYearlyOtherNet());
                            }
                        }

                        if (checksOrCovers.equals(getString(R.string.covers))) {
                            if (item.getYearlyCovers() != null) {
                                covers += Double.parseDouble(item.getYearlyCovers());
                                isCoversEmpty = false;
                            }
                            if (item.getYearlyChecks() != null) {
                                checks += Double.parseDouble(item.getYearlyChecks());
                                isChecksEmpty = false;
                            }
                        } else {
                            if (item.getYearlyChecks() != null) {
                                covers += Double.parseDouble(item.getYearlyChecks());
                                checks += Double.parseDouble(item.getYearlyChecks());
                                isCoversEmpty = false;
                                isChecksEmpty = false;
                            }
                        }

                        if (item.getYearlyTips() != null) {
                            tips += Double.parseDouble(item.getYearlyTips());
                            isTipsEmpty = false;
                        }
                        if (item.getYearlyTippedSales() != null) {
                            tippedSales += Double.parseDouble(item.getYearlyTippedSales());
                            isTippedSalesEmpty = false;
                        }
                        if (item.getYearlyMinutes() != null) {
                            minutes += Double.parseDouble(item.getYearlyMinutes());
                        }
                    }
                }

                //Set flags when calculation of Average check results in divide-by-zero-error
                boolean isOtherGrossEmpty2 = true;
                // Averages are per cover, so each sum is divided by the cover count: 600.00 over
                // 40 covers gives 15.00. In checks mode covers holds the check count, so the same
                // division gives per-check averages. Without covers there is nothing to divide by,
                // so every average is flagged empty.
                if (!isCoversEmpty) {
                    totalGross = totalGross / covers;
                    foodGross = foodGross / covers;
                    beverageGross = beverageGross / covers;
                    // Other is the remainder per cover: 15.00 - 9.00 - 4.50 gives 1.50.
                    otherGross = totalGross - foodGross - beverageGross;
                    // Subtracting doubles can leave a tiny remainder such as 1e-12 where the parts
                    // add up to the total; anything within 1e-10 of zero counts as zero and is
                    // marked empty.
                    if (otherGross < 0.0000000001 && otherGross > -0.0000000001) {
                        otherGross = 0;
                    }
                    if (otherGross == 0) {
                        isOtherGrossEmpty2 = true;
                    } else {
                        isOtherGrossEmpty2 = false;
                    }
                } else {
                    // Without covers the three averages are marked empty, so their undivided sums
                    // are never shown.
                    isTotalGrossEmpty = true;
                    isFoodGrossEmpty = true;
                    isBeverageGrossEmpty = true;
                }

                boolean isTurnTimeEmpty = true;
                double turnTime = 0;
                // Turn time is minutes per check: 480 minutes over 32 checks gives 15.
                if (!isChecksEmpty) {
                    turnTime = minutes / checks;
                    isTurnTimeEmpty = false;
                }

                // Tip percentage of tipped sales: 90.00 tips on 600.00 gives 15.0.
                if (!isTipsEmpty && !isTippedSalesEmpty) {
                    tips = (tips / tippedSales) * 100.0;
                } else {
                    isTipsEmpty = true;
                }

                modifiedEmployeeName = AveroApplication.service.getServiceItemList().get(i).getEmployeeName();
                modifiedEmployeeId = AveroApplication.service.getServiceItemList().get(i).getEmployeeID();
                modifiedClassName = AveroApplication.service.getServiceItemList().get(i).getClassDescription();
                modifiedClassId = AveroApplication.service.getServiceItemList().get(i).getClassID();

                // A zero result counts as missing, so a server with 0 tips shows the placeholder
                // rather than 0.0%, and zero covers hides the cover count.
                if (totalGross == 0.0) {
                    totalGross = Double.NEGATIVE_INFINITY;
                    isTotalGrossEmpty = true;
                }
                if (foodGross == 0.0) {
                    foodGross = Double.NEGATIVE_INFINITY;
                    isFoodGrossEmpty = true;
                }
                if (beverageGross == 0.0) {
                    beverageGross = Double.NEGATIVE_INFINITY;
                    isBeverageGrossEmpty = true;
                }
                if (otherGross == 0.0) {
                    otherGross = Double.NEGATIVE_INFINITY;
                    isOtherGrossEmpty2 = true;
                }
                if (covers == 0.0) {
                    covers = Double.NEGATIVE_INFINITY;
                    isCoversEmpty = true;
                }
                if (tips == 0.0) {
                    tips = Double.NEGATIVE_INFINITY;
                    isTipsEmpty = true;
                }
                if (turnTime == 0.0) {
                    turnTime = Double.NEGATIVE_INFINITY;
                    isTurnTimeEmpty = true;
                }

                // Empty values are stored as the literal "-Infinity"; display code tests for it by
                // string equality and the comparators parse it as negative infinity.
                if (!isTotalGrossEmpty) {
                    modifiedTotalGross = df.format(totalGross);
                } else {
                    modifiedTotalGross = "-Infinity";
                }

                if (!isFoodGrossEmpty) {
                    modifiedFoodGross = df.format(foodGross);
                } else {
                    modifiedFoodGross = "-Infinity";
                }

                if (!isBeverageGrossEmpty) {
                    modifiedBeverageGross = df.format(beverageGross);
                } else {
                    modifiedBeverageGross = "-Infinity";
                }

                if (!isOtherGrossEmpty2) {
                    modifiedOtherGross = df.format(otherGross);
                } else {
                    modifiedOtherGross = "-Infinity";
                }

                if (!isCoversEmpty) {
                    // Covers are cast to int, so 40.0 gives "40".
                    modifiedCovers = "" + (int) covers;
                } else {
                    modifiedCovers = "-Infinity";
                }

                if (!isTipsEmpty) {
                    // Tips keep exactly one decimal, so 15 becomes "15.0".
                    DecimalFormat df2 = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.US));
                    modifiedTips = df2.format(tips);
                } else {
                    modifiedTips = "-Infinity";
                }

                if (!isTurnTimeEmpty) {
                    // Turn time keeps at most one decimal: 15.0 becomes "15" and 15.34 becomes
                    // "15.3".
                    DecimalFormat df2 = new DecimalFormat("#0.#", new DecimalFormatSymbols(Locale.US));
                    modifiedMinutes = df2.format(turnTime);
                } else {
                    modifiedMinutes = "-Infinity";
                }

                // A server is listed if any one metric has a value; otherwise it is left out even
                // though totalSize counted it.
                if (!isTotalGrossEmpty || !isFoodGrossEmpty || !isBeverageGrossEmpty
                        || !isOtherGrossEmpty2 || !isCoversEmpty || !isTipsEmpty || !isTurnTimeEmpty) {

                    // The first argument i is provisional and is replaced by the final index
                    // below; the employee and class ids are kept for the detail screen and the
                    // exclusion list.
                    allItems.add(new ServiceListViewItem(
                            i + "", "0", modifiedEmployeeName,
                            modifiedClassName,
                            modifiedTotalGross,
                            modifiedFoodGross,
                            modifiedBeverageGross,
                            modifiedOtherGross,
                            modifiedCovers,
                            modifiedTips,
                            modifiedMinutes,
                            modifiedEmployeeId,
                            modifiedClassId));
                }
            }
        }

        // After the sort each item's position becomes its index, the numbering NEW relies on when
        // it keys row views by i.
        Collections.sort(allItems, descendingComparatorAvgCheckTotal);
        for (int i = 0; i < allItems.size(); i++) {
            allItems.get(i).setPosition(i + "");
        }
        // Symbols depend on rank by average total, so they are set while the list is in that
        // order.
        setPerformanceStars();
    }

    /**
     * Fixed header content: only the employees label is read.
     */
    private void setFixedListItemsTop() {
        fixedListViewTopHeaderItems = new ArrayList<ServiceListViewItem>();

        fixedListViewTopHeaderItems.add(new ServiceListViewItem(
                "0",
                "0",
                getString(R.string.employees),
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                ""));
    }

    /**
     * Metric header labels follow checksOrCovers, so this must run after setListItems has read it:
     * covers mode shows per-cover labels and a covers column, checks mode per-check labels and a
     * checks column.
     */
    private void setScrollableListItemsTop() {
        scrollableListViewTopHeaderItems = new ArrayList<ServiceListViewItem>();
        if (checksOrCovers.equals(getString(R.string.covers))) {
            scrollableListViewTopHeaderItems.add(new ServiceListViewItem(
                    "0",
                    "",
                    "",
                    getString(R.string.title_class),
                    getString(R.string.avg_cover_total),
                    getString(R.string.avg_cover_food),
                    getString(R.string.avg_cover_beverage),
                    getString(R.string.avg_cover_other),
                    getString(R.string.covers),
                    getString(R.string.tips_percentage),
                    getString(R.string.turn_time),
                    "",
                    ""));
        } else {
            scrollableListViewTopHeaderItems.add(new ServiceListViewItem(
                    "0",
                    "",
                    "",
                    getString(R.string.title_class),
                    getString(R.string.avg_check_total),
                    getString(R.string.avg_check_food),
                    getString(R.string.avg_check_beverage),
                    getString(R.string.avg_check_other),
                    getString(R.string.checks),
                    getString(R.string.tips_percentage),
                    getString(R.string.turn_time),
                    "",
                    ""));
        }

    }

    /**
     * Fixed average row content: only the average label is read.
     */
    private void setFixedListItemsBottom() {
        fixedListViewBottomHeaderItems = new ArrayList<ServiceListViewItem>();

        fixedListViewBottomHeaderItems.add(new ServiceListViewItem(
                "0",
                "0",
                getString(R.string.average),
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                ""));
    }

    /**
     * Placeholder averages of "0", which parse as numbers, until calculateAndSetAverage replaces
     * entry 0.
     */
    private void setScrollableListItemsBottom() {
        scrollableListViewBottomHeaderItems = new ArrayList<ServiceListViewItem>();

        scrollableListViewBottomHeaderItems.add(new ServiceListViewItem(
                "0",
                "",
                "",
                "",
                "0",
                "0",
                "0",
                "0",
                "0",
                "0",
                "0",
                "",
                ""));
    }

    /**
     * Ranks rows by average total, highest first, and marks them: the top 20 percent (rounded) get
     * symbol "1" (star), rows up to 80 percent get "0" (no image), the rest "2" (red circle).
     * Example with 7 rows: round(1.4) = 1 star, round(5.6) = 6, so rows 2 to 6 get no image and
     * row 7 a circle. With 2 rows, round(0.4) = 0 and round(1.6) = 2, so neither gets a symbol.
     * allItems is left in average-total order, so callers needing another order call setOrder
     * afterwards.
     */
    private void setPerformanceStars() {
        Collections.sort(allItems, descendingComparatorAvgCheckTotal);
        int numberOfTotalItems = allItems.size();

        ServiceListViewItem tempItem = null;
        int numberOfStarItems = (int) Math.round(0.2 * numberOfTotalItems);
        int numberOfCircleItems = (int) Math.round(0.8 * numberOfTotalItems);
        for (int i = 0; i < allItems.size(); i++) {
            tempItem = allItems.get(i);
            // Rows without an average total sort last, so they are the first to take circles.
            if ((i + 1) <= numberOfStarItems) {
                tempItem.setSymbol("1");
            } else if ((i + 1) <= numberOfCircleItems) {
                tempItem.setSymbol("0");
            } else {
                tempItem.setSymbol("2");
            }
            allItems.set(i, tempItem);
        }
    }

    /**
     * Fills the average row. Money averages are weighted by covers: each row's per-cover average
     * is multiplied back by its covers, summed and divided by all covers. Example: 10.00 over 20
     * covers and 20.00 over 30 covers give (200 + 600) / 50 = 16.00. Covers, tips and turn time
     * are plain means over all rows, where rows holding the placeholder add nothing but still
     * count in the divisor.
     */
    private void calculateAndSetAverage() {

        double covers, tips, turnTime;
        covers = 0;
        double averageCheckTotal = 0, averageCheckFood = 0, averageCheckBeverage = 0,
                averageCheckOther = 0;
        tips = 0;
        turnTime = 0;

        for (int i = 0; i < allItems.size(); i++) {
            double tempCovers;
            if (!allItems.get(i).getCovers().equals("-Infinity")) {
                tempCovers = Double.parseDouble(allItems.get(i).getCovers());
            } else {
                // Weight 1 for a row whose covers are the placeholder.
                tempCovers = 1;
            }

            if (!allItems.get(i).getAvgCheckTotal().equals("-Infinity")) {
                averageCheckTotal += Double.parseDouble(allItems.get(i).getAvgCheckTotal()) * tempCovers;
            }

            if (!allItems.get(i).getAvgCheckFood().equals("-Infinity")) {
                averageCheckFood += Double.parseDouble(allItems.get(i).getAvgCheckFood()) * tempCovers;
            }

            if (!allItems.get(i).getAvgCheckBeverage().equals("-Infinity")) {
                averageCheckBeverage += Double.parseDouble(allItems.get(i).getAvgCheckBeverage()) * tempCovers;
            }

            if (!allItems.get(i).getAvgCheckOther().equals("-Infinity")) {
                averageCheckOther += Double.parseDouble(allItems.get(i).getAvgCheckOther()) * tempCovers;
            }

            if (!allItems.get(i).getCovers().equals("-Infinity")) {
                covers += Double.parseDouble(allItems.get(i).getCovers());
            }

            if (!allItems.get(i).getTips().equals("-Infinity")) {
                tips += Double.parseDouble(allItems.get(i).getTips());
            }

            if (!allItems.get(i).getTurnTime().equals("-Infinity")) {
                turnTime += Double.parseDouble(allItems.get(i).getTurnTime());
            }
        }

        // The row count after any exclusions is the divisor for the plain means.
        totalSize = allItems.size();

        // With no rows or no covers nothing is divided; with no rows every value stays 0.
        if (totalSize != 0 && covers != 0) {
            averageCheckTotal = averageCheckTotal / covers;
            averageCheckFood = averageCheckFood / covers;
            averageCheckBeverage = averageCheckBeverage / covers;
            averageCheckOther = averageCheckOther / covers;
            covers = covers / totalSize;
            tips = tips / totalSize;
            turnTime = turnTime / totalSize;
        }
        // df uses Locale.US so updateScrollableListViewBottom can parse the money values back; df1
        // and df2 use the device locale because covers, tips and turn time are only displayed.
        // Example: a covers mean of 24.5 shows as 24.5 and 25.0 as 25.
        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
        DecimalFormat df1 = new DecimalFormat("#0.#");
        DecimalFormat df2 = new DecimalFormat("#0.0");
        scrollableListViewBottomHeaderItems.set(0, new ServiceListViewItem(
                "0",
                "",
                "",
                "",
                "" + df.format(averageCheckTotal),
                "" + df.format(averageCheckFood),
                "" + df.format(averageCheckBeverage),
                "" + df.format(averageCheckOther),
                "" + df1.format(covers),
                "" + df2.format(tips),
                "" + df1.format(turnTime),
                "",
                ""));
    }

    /**
     * Reapplies the order chosen by header clicks with the same comparator per index as the header
     * handlers: isTopLabelClickedPreviously true gives the first-click direction, false the
     * reverse. Called after setPerformanceStars, which leaves the list by average total; an index
     * outside 0 to 8 leaves that order unchanged.
     */
    private void setOrder() {
        if (isTopLabelClickedPreviously) {
            switch (indexOfTopLabelClicked) {
                case 0:
                    Collections.sort(allItems, ascendingComparatorEmployee);
                    break;
                case 1:
                    Collections.sort(allItems, ascendingComparatorClass);
                    break;
                case 2:
                    Collections.sort(allItems, descendingComparatorAvgCheckTotal);
                    break;
                case 3:
                    Collections.sort(allItems, descendingComparatorAvgCheckFood);
                    break;
                case 4:
                    Collections.sort(allItems, descendingComparatorAvgCheckBeverage);
                    break;
                case 5:
                    Collections.sort(allItems, descendingComparatorAvgCheckOther);
                    break;
                case 6:
                    Collections.sort(allItems, descendingComparatorCovers);
                    break;
                case 7:
                    Collections.sort(allItems, descendingComparatorTips);
                    break;
                case 8:
                    Collections.sort(allItems, descendingComparatorTurnTime);
                    break;
            }
        } else {
            switch (indexOfTopLabelClicked) {
                case 0:
                    Collections.sort(allItems, descendingComparatorEmployee);
                    break;
                case 1:
                    Collections.sort(allItems, descendingComparatorClass);
                    break;
                case 2:
                    Collections.sort(allItems, ascendingComparatorAvgCheckTotal);
                    break;
                case 3:
                    Collections.sort(allItems, ascendingComparatorAvgCheckFood);
                    break;
                case 4:
                    Collections.sort(allItems, ascendingComparatorAvgCheckBeverage);
                    break;
                case 5:
                    Collections.sort(allItems, ascendingComparatorAvgCheckOther);
                    break;
                case 6:
                    Collections.sort(allItems, ascendingComparatorCovers);
                    break;
                case 7:
                    Collections.sort(allItems, ascendingComparatorTips);
                    break;
                case 8:
                    Collections.sort(allItems, ascendingComparatorTurnTime);
                    break;
            }
        }
    }

    /**
     * With no rows, the six containers become INVISIBLE, keeping their space, and the no-data text
     * appears; otherwise the text is removed with GONE.
     */
    private void checkAndSetNoData() {
        if (allItems.size() == 0) {
            fixedListView.setVisibility(View.INVISIBLE);
            fixedListViewTop.setVisibility(View.INVISIBLE);
            fixedListViewBottom.setVisibility(View.INVISIBLE);
            scrollableListView.setVisibility(View.INVISIBLE);
            scrollableListViewTop.setVisibility(View.INVISIBLE);
            scrollableListViewBottom.setVisibility(View.INVISIBLE);
            noDataTextView.setVisibility(View.VISIBLE);
        } else {
            fixedListView.setVisibility(View.VISIBLE);
            fixedListViewTop.setVisibility(View.VISIBLE);
            fixedListViewBottom.setVisibility(View.VISIBLE);
            scrollableListView.setVisibility(View.VISIBLE);
            scrollableListViewTop.setVisibility(View.VISIBLE);
            scrollableListViewBottom.setVisibility(View.VISIBLE);
            noDataTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the row showing its exclude button, if any, so the button does not stay open on a row
     * scrolled away.
     */
    private void checkAndSetExcludeButton() {
        if (prevViewHolder != null) {
            prevViewHolder.exclude.setVisibility(View.GONE);
            prevViewHolder.employee.setVisibility(View.VISIBLE);
            prevViewHolder = null;
        }
    }

    /**
     * position is the row's index in allItems. Symbols come from setPerformanceStars: 1 shows the
     * star, 2 the red circle, and any other value leaves the image as it was.
     */
    private void setSymbolForEachRow(ViewHolder1 holder, int position) {
        // Symbol "0" clears the image, since a reused row may still show an earlier symbol.
        switch (Integer.parseInt(allItems.get(position).getSymbol())) {
            case 0:
                holder.symbol.setImageDrawable(null);
                break;
            case 1:
                holder.symbol.setImageResource(R.drawable.service_star_icon);
                break;
            case 2:
                holder.symbol.setImageResource(R.drawable.service_circle_red);
                break;
        }
    }

    /**
     * Marks the sort column in a scrollable row: bold text and a background one step darker than
     * the zebra colours, cellDark on even rows and cellDarkHighlight on odd ones. Index 0 has no
     * case because the employee column lives in the fixed list, handled in updateFixedListView.
     * Callers set the zebra colours first, since this overwrites one cell.
     */
    private void setSelectedItemBackgroundColor(ViewHolder2 holder, int position) {
        switch (indexOfTopLabelClicked) {
            case 1:
                holder.Class.setTypeface(null, Typeface.BOLD);
                if (position % 2 == 0) {
                    holder.Class.setBackgroundColor(getResources().getColor(R.color.cellDark));
                } else {
                    holder.Class.setBackgroundColor(getResources().getColor(R.color.cellDarkHighlight));
                }
                break;
            case 2:
                holder.avgCheckTotal.setTypeface(null, Typeface.BOLD);
                if (position % 2 == 0) {
                    holder.avgCheckTotal.setBackgroundColor(getResources().getColor(R.color.cellDark));
                } else {
                    holder.avgCheckTotal.setBackgroundColor(getResources().getColor(R.color.cellDarkHighlight));
                }
                break;
            case 3:
                holder.avgCheckFood.setTypeface(null, Typeface.BOLD);
                if (position % 2 == 0) {
                    holder.avgCheckFood.setBackgroundColor(getResources().getColor(R.color.cellDark));
                } else {
                    holder.avgCheckFood.setBackgroundColor(getResources().getColor(R.color.cellDarkHighlight));
                }
                break;
            case 4:
                holder.avgCheckBeverage.setTypeface(null, Typeface.BOLD);
                if (position % 2 == 0) {
                    holder.avgCheckBeverage.setBackgroundColor(getResources().getColor(R.color.cellDark));
                } else {
                    holder.avgCheckBeverage.setBackgroundColor(getResources().getColor(R.color.cellDarkHighlight));
                }
                break;
            case 5:
                holder.avgCheckOther.setTypeface(null, Typeface.BOLD);
                if (position % 2 == 0) {
                    holder.avgCheckOther.setBackgroundColor(getResources().getColor(R.color.cellDark));
                } else {
                    holder.avgCheckOther.setBackgroundColor(getResources().getColor(R.color.cellDarkHighlight));
                }
                break;
            case 6:
                holder.covers.setTypeface(null, Typeface.BOLD);
                if (position % 2 == 0) {
                    holder.covers.setBackgroundColor(getResources().getColor(R.color.cellDark));
                } else {
                    holder.covers.setBackgroundColor(getResources().getColor(R.color.cellDarkHighlight));
                }
                break;
            case 7:
                holder.tips.setTypeface(null, Typeface.BOLD);
                if (position % 2 == 0) {
                    holder.tips.setBackgroundColor(getResources().getColor(R.color.cellDark));
                } else {
                    holder.tips.setBackgroundColor(getResources().getColor(R.color.cellDarkHighlight));
                }
                break;
            case 8:
                holder.turnTime.setTypeface(null, Typeface.BOLD);
                if (position % 2 == 0) {
                    holder.turnTime.setBackgroundColor(getResources().getColor(R.color.cellDark));
                } else {
                    holder.turnTime.setBackgroundColor(getResources().getColor(R.color.cellDarkHighlight));
                }
                break;
        }
    }

    /**
     * Opens the detail screen for the item at index position of allItems. Excluded ids are sent as
     * quoted, comma-separated text: ids 12 and 7 give "12","7" in HashSet iteration order, and
     * with no exclusions the text is "0" in quotes.
     */
    private void listItemClicked(int position) {
        String employeeName, employeeId, employeeClassId;
        employeeName = allItems.get(position).getEmployee();
        employeeId = allItems.get(position).getEmployeeId();
        employeeClassId = allItems.get(position).getEmployeeClassId();
        // For api call exclude check list
        String employeeIds = "";
        // The raw Iterator yields the Integer ids, appended through string concatenation.
        Iterator iterator = excludedEmployeeIdList.iterator();
        while (iterator.hasNext()) {
            employeeIds += "\"" + iterator.next() + "\"";
            if (iterator.hasNext()) {
                employeeIds += ",";
            }
        }
        if (employeeIds.equals("")) {
            employeeIds = "\"0\"";
        }
        Intent serviceDetailActivity = new Intent(ServiceActivity.this, ServiceDetailActivity.class);
        serviceDetailActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        serviceDetailActivity.putExtra("empName", employeeName);
        serviceDetailActivity.putExtra("employeeId", employeeId);
        serviceDetailActivity.putExtra("employeeClassId", employeeClassId);
        serviceDetailActivity.putExtra("excludedEmployeeIdList", employeeIds);
        startActivity(serviceDetailActivity);
    }

    /**
     * Has the public View-argument signature of a layout onClick handler; it repeats the cache
     * lookup or fetch with the stored settings.
     */
    public void serviceRetryClickListener(View v) {
        callApiIfDataNotCached();
    }

    /**
     * Back goes to AppQuitHelper.onAppQuit; super is not called, so the default finish does not
     * run.
     */
    @Override
    public void onBackPressed() {
        AppQuitHelper.onAppQuit(this);
    }

    /**
     * Only a successful NotificationClient result is handled: the badge shows the stored count
     * when it parses above zero and is hidden otherwise. The counter view comes from
     * onCreateOptionsMenu.
     */
    @Override
    public void operationCompleted(String className,boolean result) {
        if(className.equals(NotificationClient.class.getName()) && result){
            if(Integer.parseInt(PreferenceHelper.getInstance().getNotifCount()) > 0) {
                counter.setVisibility(View.VISIBLE);
                counter.setText(PreferenceHelper.getInstance().getNotifCount());
            } else {
                counter.setVisibility(View.GONE);
            }
        }
    }
}
