/*
 * Keeps the app's shared state in public static fields and handles process-level lifecycle hooks.
 * Every screen reads and writes the same model objects, per-type cache lists, string lists and
 * lookup sets directly, so a value written by one screen is what the next reader sees for as long
 * as the process lives. When the process starts, the framework calls attachBaseContext, which
 * installs MultiDex, and then onCreate, which records the application context and the current time
 * and loads feature flags. onLowMemory hands cache clearing to CacheHelper, onTerminate clears
 * stored preferences, and verifyStoragePermissions is a static helper that activities call to ask
 * for storage access.
 */
package com.dralatix.averoandroid;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.multidex.MultiDex;

import com.dralatix.averoandroid.models.ApproachingOvertimes;
import com.dralatix.averoandroid.models.AveroUrls;
import com.dralatix.averoandroid.models.CheckSearchFilters;
import com.dralatix.averoandroid.models.CheckSearchPopup;
import com.dralatix.averoandroid.models.CheckSearchResult;
import com.dralatix.averoandroid.models.Currency;
import com.dralatix.averoandroid.models.GroupRightNowItemList;
import com.dralatix.averoandroid.models.GroupRightNowWeatherItemList;
import com.dralatix.averoandroid.models.Groups;
import com.dralatix.averoandroid.models.GroupsCacheItem;
import com.dralatix.averoandroid.models.ItemCategories;
import com.dralatix.averoandroid.models.ItemCategoriesCacheItem;
import com.dralatix.averoandroid.models.ItemSales;
import com.dralatix.averoandroid.models.ItemSalesPopup;
import com.dralatix.averoandroid.models.Labor;
import com.dralatix.averoandroid.models.LaborCacheItem;
import com.dralatix.averoandroid.models.LogbookData;
import com.dralatix.averoandroid.models.LogbookDataCacheItem;
import com.dralatix.averoandroid.models.LogbookDatashot;
import com.dralatix.averoandroid.models.LogbookDatashotCacheItem;
import com.dralatix.averoandroid.models.NotificationListData;
import com.dralatix.averoandroid.models.OverTimeCategories;
import com.dralatix.averoandroid.models.OverTimeCategoriesCacheItem;
import com.dralatix.averoandroid.models.PunchDetailsData;
import com.dralatix.averoandroid.models.RightNowEmployeePopUp;
import com.dralatix.averoandroid.models.RightNowItem;
import com.dralatix.averoandroid.models.Sales;
import com.dralatix.averoandroid.models.SalesCacheItem;
import com.dralatix.averoandroid.models.Service;
import com.dralatix.averoandroid.models.ServiceCacheItem;
import com.dralatix.averoandroid.models.TodaysCheckNotSellingDataList;
import com.dralatix.averoandroid.models.TodaysCheckNotSellingItem;
import com.dralatix.averoandroid.models.TodaysCheckResultData;
import com.dralatix.averoandroid.models.UberUser;
import com.dralatix.averoandroid.models.User;
import com.dralatix.averoandroid.models.VoidsAndPromos;
import com.dralatix.averoandroid.models.VoidsAndPromosCacheItem;
import com.dralatix.averoandroid.models.Weather;
import com.dralatix.averoandroid.models.WeatherCacheItem;
import com.dralatix.averoandroid.models.WeatherInfo;
import com.dralatix.averoandroid.tools.CacheHelper;
import com.dralatix.averoandroid.tools.Features;
import com.dralatix.averoandroid.tools.PreferenceHelper;
import com.dralatix.averoandroid.ui.rightNow.RightNowActivity;
import com.dralatix.averoandroid.ui.todayscheck.TodaysCheckResultActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public class AveroApplication extends Application {

    /**
     * Request code passed to ActivityCompat.requestPermissions; the user's answer reaches the
     * calling activity's onRequestPermissionsResult carrying this value, 1.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final String TEST_FLIGHT_APP_TOKEN = "YOUR_TESTFLIGHT_APP_TOKEN";

    /**
     * Set to the Application instance in onCreate and never cleared, so getContext returns null
     * only when called before onCreate has run.
     */
    private static Context context;

    /**
     * Captured once in onCreate; being public and static, it keeps that instant unless some caller
     * reassigns it.
     */
    public static Calendar today;
    /**
     * These instances are created when the class loads, before onCreate, so readers never see null
     * unless a caller assigns null; each is one shared object for the whole process.
     */
    public static User user = new User();
    public static Sales sales = new Sales();
    public static Labor labor = new Labor();
    public static Weather weather = new Weather();
    public static Service service = new Service();
    public static Groups groups = new Groups();
    public static GroupRightNowItemList groupRightNowItemList = new GroupRightNowItemList();
    public static GroupRightNowWeatherItemList groupRightNowWeatherItemList = new GroupRightNowWeatherItemList();
    public static RightNowItem rightNowItem = new RightNowItem();
    public static RightNowEmployeePopUp rightNowEmployeePopUp = new RightNowEmployeePopUp();
    public static RightNowActivity rightNowActivity = new RightNowActivity();
    public static VoidsAndPromos voidsAndPromos = new VoidsAndPromos();
    public static WeatherInfo weatherInfo = new WeatherInfo();
    public static LogbookData logbook = new LogbookData();
    public static LogbookDatashot logbookDatashot = new LogbookDatashot();
    public static CheckSearchFilters checkSearchFilters = new CheckSearchFilters();
    public static CheckSearchResult checkSearchResult = new CheckSearchResult();
    public static CheckSearchPopup checkSearchPopup = new CheckSearchPopup();
    public static ItemCategories itemCategories = new ItemCategories();
    public static OverTimeCategories overTimeCategories = new OverTimeCategories();
    public static ItemSales itemSales = new ItemSales();
    public static ApproachingOvertimes approachingOvertimes = new ApproachingOvertimes();
    public static TodaysCheckResultActivity todaysCheckResultActivity = new TodaysCheckResultActivity();
    public static TodaysCheckResultData todaysCheckResultData = new TodaysCheckResultData();
    public static TodaysCheckNotSellingDataList todaysCheckNotSellingDataList = new TodaysCheckNotSellingDataList();
    public static TodaysCheckNotSellingItem todaysCheckNotSellingItem = new TodaysCheckNotSellingItem();
    public static ItemSalesPopup itemSalesPopup = new ItemSalesPopup();
    public static PunchDetailsData punchDetailsData = new PunchDetailsData();

    /**
     * Plain string lists that start empty; any caller may clear or refill them, and nothing here
     * synchronises access.
     */
    public static List<String> mpListForSelectedDateRange = new ArrayList<>();
    public static List<String> rvcListForSelectedDateRange = new ArrayList<>();

    public static List<String> mpListForGroupInSelectedDateRange = new ArrayList<>();
    public static List<String> rvcListForGroupInSelectedDateRange = new ArrayList<>();

    /**
     * Per-type cache lists, kept as separate fields from the current model objects above; the
     * low-memory hook below delegates to CacheHelper.clearAllCaches.
     */
    public static List<SalesCacheItem> salesCache = new ArrayList<>();
    public static List<GroupsCacheItem> groupsCache = new ArrayList<>();
    public static List<LaborCacheItem> laborCache = new ArrayList<>();
    public static List<WeatherCacheItem> weatherCache = new ArrayList<>();
    public static List<ServiceCacheItem> serviceCache = new ArrayList<>();
    public static List<VoidsAndPromosCacheItem> voidsAndPromosCache = new ArrayList<>();
    public static List<LogbookDataCacheItem> logbookCache = new ArrayList<>();
    public static List<LogbookDatashotCacheItem> logbookDatashotCache = new ArrayList<>();
    public static List<ItemCategoriesCacheItem> itemCategoriesCache = new ArrayList<>();
    public static List<OverTimeCategoriesCacheItem> overTimeCategoriesCache = new ArrayList<>();

    public static List<TodaysCheckResultData> todaysCheckResultDatas = new ArrayList<>();

    public static AveroUrls averoUrls = new AveroUrls();
    public static HashSet<String> attributeKeys = new HashSet<>();
    public static HashSet<String> attributeTypeKeys = new HashSet<>();
    /**
     * LinkedHashSet keeps the order in which entries were first added and silently drops
     * duplicates, unlike the unordered HashSets above.
     */
    public static LinkedHashSet<String> currencies = new LinkedHashSet<>();
    public static LinkedHashSet<String> groupsCurrencies = new LinkedHashSet<>();
    /**
     * Lookup from a string key to its Currency; putting an existing key replaces the earlier
     * value.
     */
    public static HashMap<String, Currency> currencyMap = new HashMap<>();
    public static NotificationListData notificationDataList = new NotificationListData();
    public static UberUser uberUser = new UberUser();


    /**
     * Both read and write access are requested together, although verifyStoragePermissions checks
     * only the write permission before asking.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    /**
     * Returns the Application itself as stored in onCreate, which lives as long as the process.
     */
    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The context is stored before anything else in this method so that the feature-flag setup
        // and any later code can reach it through getContext.
        context = this;
        today = Calendar.getInstance();

        Log.i("feature-flags", "attempting to initiate feature flags from rememberme info");
        Features.initRememberMeFeatures();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so MultiDex.install is called here so that
        // classes in secondary dex files can be loaded by the time onCreate and anything after it
        // run.
        MultiDex.install(this);
    }

    @Override
    public void onLowMemory() {
        // Caches are cleared before the framework's default handling runs.
        CacheHelper.clearAllCaches();
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        // Stored preferences are wiped when the process is torn down through this callback, so
        // nothing saved there survives into the next launch via this path.
        preferenceHelper.clearPreference();
    }

    /**
     * Returns at once: if write access is already granted nothing happens; otherwise both storage
     * permissions are requested and the outcome arrives later on the activity with request code 1.
     */
    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }
}
