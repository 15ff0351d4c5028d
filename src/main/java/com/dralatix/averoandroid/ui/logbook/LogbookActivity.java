/*
 * Shows one day's logbook for the chosen business and sends the user's edits back: a template
 * spinner, weather, a sales line, and a list of text and yes/no fields. onResume reads the filters
 * from default shared preferences. It then either loads data through the cache-or-network helpers
 * or redraws from the shared objects on AveroApplication, which cache hits here replace. Each
 * client call passes this activity as the callback, so operationCompleted chains the steps: put,
 * then get, then datashot, refreshing the spinner, sales line, weather or notification badge.
 * Edits from the dialog or a toggle are written into the shared Field entries and tracked in
 * logbookFieldsSet and logbookFieldsValueMap. They are saved to preferences on pause or sync and
 * removed once a put succeeds.
 */
package com.dralatix.averoandroid.ui.logbook;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.constants.Weather;
import com.dralatix.averoandroid.models.DialogDismissListener;
import com.dralatix.averoandroid.models.Entry;
import com.dralatix.averoandroid.models.Field;
import com.dralatix.averoandroid.models.LogbookDataCacheItem;
import com.dralatix.averoandroid.models.LogbookDataItem;
import com.dralatix.averoandroid.models.LogbookDatashotCacheItem;
import com.dralatix.averoandroid.models.WeatherCacheItem;
import com.dralatix.averoandroid.models.WeatherInfo;
import com.dralatix.averoandroid.network.LogbookDatashotClient;
import com.dralatix.averoandroid.network.LogbookGetClient;
import com.dralatix.averoandroid.network.LogbookPutClient;
import com.dralatix.averoandroid.network.NetworkCallback;
import com.dralatix.averoandroid.network.NotificationClient;
import com.dralatix.averoandroid.network.WeatherClient;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.AppQuitHelper;
import com.dralatix.averoandroid.tools.AppUtilities;
import com.dralatix.averoandroid.tools.CacheHelper;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.tools.EmailSender;
import com.dralatix.averoandroid.tools.Features;
import com.dralatix.averoandroid.tools.NavigationDrawerHelper;
import com.dralatix.averoandroid.tools.PDFHelper;
import com.dralatix.averoandroid.tools.PreferenceHelper;
import com.dralatix.averoandroid.ui.AboutActivity;
import com.dralatix.averoandroid.ui.NotificationActivity;
import com.dralatix.averoandroid.ui.login.LoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observer;
import rx.Subscription;
import rx.concurrency.Schedulers;

/**
 * Implements NetworkCallback so the clients report back through operationCompleted,
 * DialogDismissListener to receive text typed in LogbookDialogFragment, and Observer<File> so the
 * PDF export observable can deliver its file here.
 */
public class LogbookActivity extends FragmentActivity implements NetworkCallback, DialogDismissListener, Observer<File> {

    private LinearLayout mainContainer, llLogbookFields, errorContainer;
    private ProgressBar progressBar;
    private TextView tvBusinessName, tvDate, tvDateInfo, tvMaxTemp, tvMinTemp, tvWeatherDesc, tvEvent, tvNetSales, counter, tvNoData;
    private ImageView ivWeather;
    private String businessId, businessName, startDate, anchorDate, grossOrNet, userId, currencyCode, selectedCurrency;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private Class<?> drawerDestinationActivity;
    private ProgressDialog p;
    private Subscription subscription;
    private MenuItem infoMenuItem;
    private boolean enableInfoMenu;
    private ListView leftDrawer;
    /**
     * templateIds and templateNames are parallel lists filled together in updateSpinnerAdapter, so
     * index i of one matches index i of the other. The exception is the default placeholder name,
     * which is added to templateNames with no id.
     */
    private List<String> templateIds;
    private List<String> templateNames;
    /**
     * Wraps templateNames directly, so clearing or adding to that list and calling
     * notifyDataSetChanged is enough to refresh the spinner.
     */
    private ArrayAdapter<String> templateArrayAdapter;
    private Spinner templateSpinner;
    /**
     * The template whose data is requested and cached. When it is null, the get and datashot
     * request maps omit it, and resetSpinner sets it to the first data item's id after every
     * client callback.
     */
    private String templateId;
    /**
     * Rebuilt on every setLogbookFields call. Index i here is the i-th rendered field, and that
     * index is what click tags and currentFieldPos refer to.
     */
    private List<LogbookFieldsView> logbookFieldsViewList;
    /**
     * Ids of fields the user changed since the last successful put. A non-empty set is what makes
     * storeLogbookEdits write anything.
     */
    private Set<String> logbookFieldsSet;
    /**
     * Field id to the latest value the user entered. Its keys double as the preference keys that
     * deleteLogbookEntries removes.
     */
    private Map<String, String> logbookFieldsValueMap;
    /**
     * Index into logbookFieldsViewList of the field being edited. The click listener sets it
     * before showing the dialog, and dialogDismissed reads it afterwards.
     */
    private int currentFieldPos;
    /**
     * Id of the field that setLogbookEntry last wrote to. Callers read it right after that call to
     * record the edit.
     */
    private String prefFieldId;
    private String businessIdLogin;
    /**
     * isSyncOn makes a successful put trigger a fresh get and then a datashot fetch.
     * isToggleClicked stops setLogbookFields from rebuilding the views right after a toggle
     * changes.
     */
    private boolean isSyncOn, isToggleClicked;
    private String toggleState;
    private RelativeLayout badgeLayout;

    private static final String DIALOG_TAG = "dialog_frag";

    private AdapterView.OnItemSelectedListener spinnerSelectedListener = new AdapterView.OnItemSelectedListener()
    {
        // Runs on each selection, including the initial one that Spinner reports once laid out. It
        // picks the template id and then goes through the cache-or-fetch path.
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Cleared so the next setLogbookFields rebuilds the field views for the new template.
            isToggleClicked = false;
            // A position past the last id, such as the placeholder at 0 when templateIds is empty
            // (size - 1 = -1 < 0), falls back to the first data item's id. If there are no data
            // items, templateId keeps its previous value.
            if (templateIds.size() - 1 >= position) {
                templateId = templateIds.get(position);
            } else if (AveroApplication.logbook.getLogbookDataItems().size() > 0) {
                templateId =  AveroApplication.logbook.getLogbookDataItems().get(0).getId();
            }
            callApiIfDataNotCached();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_book);
        // The same "11" is passed to setOnBackPressedNotification when the badge opens
        // notifications.
        PreferenceHelper.getInstance().setBaseActivity("11");
        initUI();
        initDrawer();
        // The spinner is set up before logbookFieldsSet and logbookFieldsValueMap are created,
        // because setting it up already runs updateSpinnerAdapter and setLogbookFields on whatever
        // data AveroApplication.logbook holds.
        initTemplateSpinner();
        logbookFieldsSet = new HashSet<>();
        logbookFieldsValueMap = new HashMap<>();
        // When the feature list contains "logbook", mainContainer's children are replaced with a
        // notice and a button that opens an external page through ACTION_VIEW. The lifecycle
        // methods below still run.
        if (Features.getFeatures().contains("logbook")) {

            TextView errorHeader = new TextView(this);
            errorHeader.setTextSize(20);
            errorHeader.setPadding(30, 30, 30, 30);
            errorHeader.setText("This version of Logbook was retired! Use the new app to access your migrated data and try out the improvements and new features.");
            errorHeader.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
            mainContainer.removeAllViews();
            mainContainer.addView(errorHeader);

            Button useTheNewLogbookButton = new Button(new ContextThemeWrapper(this, R.style.Base_Widget_AppCompat_Button), null, R.style.Base_Widget_AppCompat_Button);
            useTheNewLogbookButton.setText("Use the New Logbook");
            useTheNewLogbookButton.setTextSize(20);
            useTheNewLogbookButton.setTextColor(Color.rgb(90, 177, 225));
            useTheNewLogbookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.logbookmobileui"));
                    startActivity(intent);
                }
            });
            mainContainer.addView(useTheNewLogbookButton);
        }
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
    protected void onResume() {
        try {
            super.onResume();
            // Filters are read first because every request map, cache key and the sales line below
            // depend on businessId, anchorDate, templateId and currency.
            setFilters();

            // Coming straight from login, the notification list is fetched at once, but only if
            // the user has notification access.
            if (this.getIntent().getBooleanExtra("isFromLogin", false)) {
                if (PreferenceHelper.getInstance().getNotifAccess()) {
                    this.businessIdLogin = "";
                    NotificationClient.getNotificationList(this, businessIdLogin, userId,  this);
                }
            } else {
                if (AveroApplication.user.getNotifTime() != null) {
                    // Call Get Notification only after 5 mins instead of every onResume()
                    if (System.currentTimeMillis() > (Long.parseLong(AveroApplication.user.getNotifTime()) + (1000*60*5))) {
                        this.businessIdLogin = "";
                        NotificationClient.getNotificationList(this, businessIdLogin, userId, this);
                    }
                }
            }

            // A full reload clears the template choice and both spinner lists so the data fetched
            // next rebuilds them from scratch. Otherwise only the weather is redrawn from the
            // weather cache.
            if (AveroApplication.logbook.isUpdateLogbookViaApi()) {
                // Runs before setUIFields so that a cache hit has already set
                // AveroApplication.weatherInfo when setWeatherUI draws it.
                callWeatherApiIfNotCached();
                templateId = null;
                templateNames.clear();
                templateIds.clear();
                callApiIfDataNotCached();
            } else {
                updateWeatherInfo();
            }
            setSalesField();
            setUIFields();
            // Sends any edits left in preferences by an earlier pause or sync.
            postLogbookData();
        }catch (Exception e){
            // Any exception in the resume sequence sends the user back to login and clears all
            // caches.
            logout();
        }
    }

    private void setFilters() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        businessId = sharedPreferences.getString("chooseBusiness", null);
        userId = sharedPreferences.getString("login_UserName", null);
        // The business is looked up by the stored id, with "VALUE NOT EXISTS" as the default key
        // when nothing is stored.
        businessName = AveroApplication.user.getBusinessById(sharedPreferences.getString("chooseBusiness", "VALUE NOT EXISTS")).getName();
        startDate = AnchorDateHelper.formatDateForApiCall(sharedPreferences.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue()));
        anchorDate = AnchorDateHelper.formatDateForApiCall(sharedPreferences.getLong("chooseAnchorDate", AnchorDateHelper.calculateDefaultValue()));
        grossOrNet = sharedPreferences.getString("chooseGrossOrNet", null);
        currencyCode = AveroApplication.user.getBusinessById(sharedPreferences.getString("chooseBusiness", null)).getCurrency();
        // "None" means no currency was picked, and the business's own currency is used.
        // setSalesField then converts from currencyCode to this value.
        selectedCurrency = sharedPreferences.getString("chooseCurrency", "None");
        if (selectedCurrency.equals("None")) {
            selectedCurrency = AveroApplication.user.getBusinessById(businessId).getCurrency();
        }
    }

    /**
     * Builds the get request from the current filters. templateId is left out when null, which is
     * the state onResume creates before a full reload.
     */
    private Map<String, String> prepareGetLogbookDataRequest() {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("businessId", businessId);
        requestMap.put("anchorDate", anchorDate);
        if (templateId != null) {
            requestMap.put("templateId", templateId);
        }
        return requestMap;
    }

    private void initUI() {
        mainContainer = (LinearLayout) findViewById(R.id.ll_logbook_main_container);
        llLogbookFields = (LinearLayout) findViewById(R.id.ll_logbook_fields);
        errorContainer = (LinearLayout) findViewById(R.id.ll_logbook_error_container);
        progressBar = (ProgressBar) findViewById(R.id.pb_logbook);
        tvBusinessName = (TextView) findViewById(R.id.tv_logbook_header_business_center);
        tvDate = (TextView) findViewById(R.id.tv_logbook_date);
        tvDateInfo = (TextView) findViewById(R.id.tv_logbook_date_info);
        tvMaxTemp = (TextView) findViewById(R.id.tv_logbook_temp_max);
        tvMinTemp = (TextView) findViewById(R.id.tv_logbook_temp_min);
        ivWeather = (ImageView) findViewById(R.id.iv_logbook_weather);
        tvNetSales = (TextView) findViewById(R.id.tv_logbook_net_sales);
        tvWeatherDesc = (TextView) findViewById(R.id.tv_logbook_weather_desc);
        tvEvent = (TextView) findViewById(R.id.tv_logbook_event);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
    }

    private void setAnchorDateForLogbook() {
        // Treats anchorDate as four year digits, two month digits and two day digits. The month is
        // turned into a zero-based index, so "03" becomes 2 for getMonthNameForInteger. Any other
        // length leaves both date views unchanged.
        if (anchorDate.length() == 8) {
            tvDate.setText(anchorDate.substring(6, 8));
            SpannableStringBuilder dateBuilder = new SpannableStringBuilder();
            dateBuilder.append(getDayForDate()).append(", ").
                    append(AnchorDateHelper.getMonthNameForInteger(Integer.parseInt(anchorDate.substring(4, 6)) - 1, true))
                    .append(" ").append(anchorDate.substring(0, 4));
            tvDateInfo.setText(dateBuilder);
        }
    }

    private String getDayForDate(){
        // The weekday comes from the display form of the stored anchor date rather than from the
        // anchorDate field.
        String displayDate = AnchorDateHelper.formatDateForDisplay(PreferenceManager.getDefaultSharedPreferences(this).getLong("chooseAnchorDate", AnchorDateHelper.calculateDefaultValue()));
        String[] splitDate;
        // Only a display string longer than 10 characters is split. The text before the first
        // comma is returned, so "Friday, ..." gives "Friday". Otherwise a single space is returned
        // so the builder still reads ", Month Year".
        if(displayDate != null && displayDate.length() > 10){
            splitDate = displayDate.split(",");
            if(splitDate.length > 0) {
                return splitDate[0];
            }
        }

        return " ";
    }

    private void setUIFields() {
        setAnchorDateForLogbook();
        if (businessName != null) {
            tvBusinessName.setText(businessName);
        }
        setWeatherUI();
    }

    private void setWeatherUI() {
        // Each missing weather value shows the double-hyphen string, and present temperatures get
        // a degree sign appended.
        if (AveroApplication.weatherInfo.getHighTemperature() != null) {
            tvMaxTemp.setText(AveroApplication.weatherInfo.getHighTemperature()+ "\u00B0");
        } else {
            tvMaxTemp.setText(getString(R.string.double_hyphen));
        }
        if (AveroApplication.weatherInfo.getLowTemperature() != null) {
            tvMinTemp.setText(AveroApplication.weatherInfo.getLowTemperature()+ "\u00B0");
        } else {
            tvMinTemp.setText(getString(R.string.double_hyphen));
        }
        if (AveroApplication.weatherInfo.getDescription() != null) {
            tvWeatherDesc.setText(AveroApplication.weatherInfo.getDescription());
        } else {
            tvWeatherDesc.setText(getString(R.string.double_hyphen));
        }
        // Weather.weatherCode maps the weather code to a drawable. Codes with no entry fall back
        // to weather_dunno.
        if (Weather.weatherCode.get(AveroApplication.weatherInfo.getCode()) != null) {
            ivWeather.setImageResource(Weather.weatherCode.get(AveroApplication.weatherInfo.getCode()));
        } else {
            ivWeather.setImageResource(R.drawable.weather_dunno);
        }
        // With no holiday, tvEvent keeps whatever setLogbookFields last wrote there.
        if (AveroApplication.weatherInfo.getHoliday() != null) {
            tvEvent.setText(AveroApplication.weatherInfo.getHoliday());
        }
    }

    /**
     * Clears only the weather views. The event text and the date stay as they are.
     */
    private void resetWeatherUI() {
        tvMaxTemp.setText(getString(R.string.double_hyphen));
        tvMinTemp.setText(getString(R.string.double_hyphen));
        tvWeatherDesc.setText(getString(R.string.double_hyphen));
        ivWeather.setImageResource(R.drawable.weather_dunno);
    }

    private void initTemplateSpinner(){
        templateSpinner = (Spinner) findViewById(R.id.spinner_logbook_template_name);
        templateNames = new ArrayList<>();
        templateIds = new ArrayList<>();
        templateArrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_layout, templateNames);
        // Runs before the listener is attached, so filling the adapter here does not go through
        // spinnerSelectedListener.
        updateSpinnerAdapter();
        templateArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        templateSpinner.setAdapter(templateArrayAdapter);
        templateSpinner.setOnItemSelectedListener(spinnerSelectedListener);

    }

    private void updateSpinnerAdapter() {
        // The lists are rebuilt only when more than one data item exists. With exactly one item,
        // they keep their earlier contents, which onResume clears before a full reload.
        if (AveroApplication.logbook.getLogbookDataItems().size() > 1) {
            templateNames.clear();
            templateIds.clear();
            for (LogbookDataItem logbookDataItem : AveroApplication.logbook.getLogbookDataItems()) {
                // Sorts each item's fields in place using Field's natural order. That order is the
                // render order in setLogbookFields and fixes the list indexes used by clicks.
                Collections.sort(logbookDataItem.getFields());
                if (logbookDataItem != null && logbookDataItem.getName() != null) {
                    templateNames.add(logbookDataItem.getName());
                    templateIds.add(logbookDataItem.getId());
                }
            }
        }
        // An empty spinner gets the default placeholder name, which has no matching id in
        // templateIds.
        if (templateNames.size() <= 0) {
            templateNames.add(getString(R.string.logbook_spinner_default));
        }
        templateArrayAdapter.notifyDataSetChanged();
        // The field views are rebuilt every time the spinner data is refreshed.
        setLogbookFields();
    }

    void initDrawer() {
        leftDrawer = (ListView) findViewById(R.id.lv_left_drawer);
        // The drawer lists the user's roles, and each item's text is what NavigationDrawerHelper
        // maps to a destination.
        leftDrawer.setAdapter(new ArrayAdapter(this, R.layout.drawer_item, AveroApplication.user.getRoles()));

        leftDrawer.setOnItemClickListener(new ListView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The tap only picks the destination. Navigation waits for onDrawerClosed so the
                // drawer finishes closing first.
                drawerDestinationActivity = NavigationDrawerHelper.getDestination(LogbookActivity.this,
                        ((TextView)view).getText().toString());
                drawerLayout.closeDrawer(leftDrawer);
            }
        });

        drawerLayout = (DrawerLayout) findViewById(R.id.dl);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close)
        {
            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view)
            {
                super.onDrawerClosed(view);
                // A null destination means the drawer was closed without choosing an item, so the
                // activity stays.
                if (drawerDestinationActivity != null)
                {
                    Intent intent = new Intent(LogbookActivity.this, drawerDestinationActivity);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    // Marks the logbook for reload through the API before this screen finishes, so
                    // the next onResume that sees the flag fetches fresh data.
                    AveroApplication.logbook.setUpdateLogbookViaApi(true);
                    LogbookActivity.this.finish();
                }
            }
        };

        // Set the drawer toggle as the DrawerListener
        drawerLayout.setDrawerListener(drawerToggle);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
    }

    @Override
    protected void onPause() {
        // Edits are saved to preferences before the put is attempted, so they survive if there is
        // no network or the put fails.
        storeLogbookEdits();
        postLogbookData();
        super.onPause();
    }

    private void storeLogbookEdits() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // With no edits since the last successful put, nothing is written. Any earlier saved
        // "logbookEditSet" is left for postLogbookData to send.
        if (logbookFieldsSet.size() > 0) {
            // Saves the set of edited field ids. The presence of this key is what postLogbookData
            // checks.
            sharedPreferences.edit().putStringSet("logbookEditSet", logbookFieldsSet).commit();
            saveLogbookFieldsValueMap(sharedPreferences.edit());
            // Stores the user id under "userId", which setFieldValue and the click listener read
            // back.
            sharedPreferences.edit().putString("userId", AveroApplication.user.getId()).commit();
        }
    }

    private void saveLogbookFieldsValueMap(SharedPreferences.Editor edit) {
        for (Map.Entry<String, String> valueEntry : logbookFieldsValueMap.entrySet()) {
            // Each field id becomes its own preference key holding the entered value, committed
            // one by one.
            edit.putString(valueEntry.getKey(), valueEntry.getValue()).commit();
        }
    }

    private void deleteLogbookFieldsValueMapFromPreferences(SharedPreferences.Editor edit) {
        for (Map.Entry<String, String> valueEntry : logbookFieldsValueMap.entrySet()) {
            edit.remove(valueEntry.getKey()).commit();
        }
    }

    private void postLogbookData() {
        if (AppUtilities.isNetworkConnected(this)) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // Sends only when a network is available and an edit set has been saved. The result
            // comes back through operationCompleted.
            if (sharedPreferences.contains("logbookEditSet")) {
                LogbookPutClient.putLogbookData(getApplicationContext(), this, preparePutLogbookDataRequest(), this);
            }
        }
    }

    private Map<String, String> preparePutLogbookDataRequest() {
        // Re-reads the anchor date from preferences into a local that hides the field of the same
        // name.
        String anchorDate = AnchorDateHelper.formatDateForApiCall(PreferenceManager.getDefaultSharedPreferences(this).
                getLong("chooseAnchorDate", AnchorDateHelper.calculateDefaultValue()));
        Map<String, String> putRequestMap = new HashMap<>();
        putRequestMap.put("anchorDate", anchorDate);
        if (templateId != null) {
            // The selected template goes out as "logbookId" and is left out while templateId is
            // null.
            putRequestMap.put("logbookId", templateId);
        }
        putRequestMap.put("timestamp", AnchorDateHelper.getCurrentTimeStamp());
        return putRequestMap;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.logbook, menu);

        infoMenuItem = menu.findItem(R.id.info);

        // Access Actionbar menu to display notification
        badgeLayout = (RelativeLayout) menu.findItem(R.id.notification).getActionView();
        badgeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceHelper.getInstance().setOnBackPressedNotification("11");
                Intent i = new Intent(LogbookActivity.this, NotificationActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
            }
        });
        counter = (TextView) badgeLayout.findViewById(R.id.counter);
        // The count is stored as a string and parsed. The badge is shown only when it is above
        // zero.
        if (Integer.parseInt(PreferenceHelper.getInstance().getNotifCount()) > 0) {
            counter.setVisibility(View.VISIBLE);
            counter.setText(PreferenceHelper.getInstance().getNotifCount());
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The info item is enabled on every menu refresh. The notification item's visibility
        // follows the user's notification access.
        infoMenuItem.setEnabled(true);
        if (PreferenceHelper.getInstance().getNotifAccess()) {
            menu.findItem(R.id.notification).setVisible(true);
        } else {
            menu.findItem(R.id.notification).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator with the drawer's restored open or closed state once the
        // activity is set up.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and up clicks go to the drawer toggle first, which opens or closes the drawer.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch(item.getItemId()){
            case R.id.filters:
                Intent i = new Intent(this, LogbookFilterActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
                break;
            case R.id.info:
                Intent intent = new Intent(this, LogbookDatashotActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The datashot screen gets the event text as currently shown and the template id,
                // which may be null.
                intent.putExtra("EVENT", tvEvent.getText().toString());
                intent.putExtra("templateId", templateId);
                startActivity(intent);
                break;
            case R.id.about:
                Intent aboutIntent = new Intent(this, AboutActivity.class);
                aboutIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(aboutIntent);
                break;
            case R.id.logout:
                // Notifications and preferences are cleared before logout, which also clears the
                // caches.
                AveroApplication.notificationDataList.getNotificationDataList().clear();
                PreferenceHelper.getInstance().clearPreference();
                logout();
                break;
            case R.id.export:
                // Exports only while mainContainer is visible.
                if (mainContainer.getVisibility() == View.VISIBLE) {
                    exportToPDF();
                }
                break;
            case R.id.sync:
                // Setting isSyncOn before the save and post makes a successful put trigger a fresh
                // get and then a datashot fetch in operationCompleted.
                isSyncOn = true;
                storeLogbookEdits();
                postLogbookData();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Login is started before the caches are cleared and this activity finishes.
     */
    private void logout() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        CacheHelper.clearAllCaches();
        finish();
    }

    private void exportToPDF() {
        // Requests storage permission, then shows a progress dialog that cannot be cancelled and
        // stays up until onCompleted or onError dismisses it.
        AveroApplication.verifyStoragePermissions(this);
        p = new ProgressDialog(this);
        p.setCancelable(false);
        p.setMessage("Creating PDF....");
        p.show();
        // The PDF is built from mainContainer's views on a new thread, and this activity receives
        // the results through onNext, onCompleted and onError.
        subscription = PDFHelper.getPdfFileObservable(this, mainContainer, "LogBook")
                .subscribeOn(Schedulers.newThread())
                .subscribe(this);
    }

    @Override
    public void onCompleted() {
        p.dismiss();
        // The subscription is released once the export completes.
        subscription.unsubscribe();
    }

    @Override
    public void onError(Throwable e) {
        p.dismiss();
        Toast.makeText(this, "Error exporting to pdf.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNext(File file) {
        // Each file the observable delivers is handed to EmailSender with the report subject.
        new EmailSender(this).sendEmail("LogBook Report", file);
    }
    @Override
    public void operationCompleted(String className, boolean status) {
        // Every callback, for any client, first calls resetSpinner, which sets templateId to the
        // first data item and rebuilds the spinner and fields when data exists.
        resetSpinner();
        if (className.equals(LogbookPutClient.class.getName())) {
            if (status) {
                // A successful put removes the local edits. isSyncOn decides whether a fresh get
                // follows.
                deleteLogbookEntries();
                if (isSyncOn) {
                    LogbookGetClient.getLogbookData(this, errorContainer, mainContainer, progressBar, tvNoData, prepareGetLogbookDataRequest(), this);
                }
            }
        } else if (className.equals(LogbookGetClient.class.getName())) {
            if (status) {
                tvNoData.setVisibility(View.GONE);
                // During a sync the datashot is always fetched and isSyncOn is cleared here.
                // Otherwise the datashot cache is checked first. If the put fails, isSyncOn stays
                // set.
                if (isSyncOn) {
                    LogbookDatashotClient.getLogbookDatashotData(this, errorContainer, mainContainer, progressBar, tvNoData, prepareLogbookDatashotRequest(), this);
                    isSyncOn = false;
                } else {
                    callDataShotApiIfNotCached();
                }
            }
        } else if (className.equals(LogbookDatashotClient.class.getName())) {
            setNoDataPanel();
            setSalesField();
            if (status) {
                // enableInfoMenu follows the datashot result, and invalidateOptionsMenu triggers
                // onPrepareOptionsMenu.
                enableInfoMenu = true;
            } else {
                enableInfoMenu = false;
            }
            invalidateOptionsMenu();
        } else if (className.equals(WeatherClient.class.getName())) {
            if (status) {
                updateWeatherInfo();
            }
        } else if (className.equals(NotificationClient.class.getName())) {
            if (status) {
                // After a successful notification fetch, the badge shows a count above zero or
                // hides at zero.
                if (Integer.parseInt(PreferenceHelper.getInstance().getNotifCount()) > 0) {
                    counter.setVisibility(View.VISIBLE);
                    counter.setText(PreferenceHelper.getInstance().getNotifCount());
                } else {
                    counter.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setNoDataPanel() {
        // The no-data text is shown only when fields were built and the list came out empty. A
        // list not yet built hides it.
        if (logbookFieldsViewList != null && logbookFieldsViewList.size() == 0) {
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.GONE);
        }
    }

    private void deleteLogbookEntries() {
        // Order matters: the preference keys of the values are removed using logbookFieldsValueMap
        // before that map is cleared. Clearing it first would leave the value keys in preferences.
        logbookFieldsSet.clear();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.edit().remove("logbookEditSet").commit();
        deleteLogbookFieldsValueMapFromPreferences(sharedPreferences.edit());
        logbookFieldsValueMap.clear();
    }

    private void setSalesField() {
        // Only the first datashot item is read, and it needs a non-null gross value. Otherwise the
        // line shows the double-hyphen string.
        if (AveroApplication.logbookDatashot.getLogbookDatashotItems().size() > 0 && AveroApplication.logbookDatashot.getLogbookDatashotItems().get(0).getGross() != null) {
            if (grossOrNet.equals(getString(R.string.gross))) {
                // Gross is parsed, converted from the business currency to the selected one, and
                // formatted with two decimals. If grossOrNet matches neither gross nor net, the
                // text is left as it was.
                double grossValue = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(AveroApplication.logbookDatashot.getLogbookDatashotItems().
                        get(0).getGross()));
                tvNetSales.setText(getString(R.string.gross_sales) + ": " + CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float)grossValue, 2, 2));
            } else if (grossOrNet.equals(getString(R.string.net))) {
                // Net is gross minus promos, computed before conversion. For example, gross
                // "1200.50" and promos "100.50" give 1100.0, which is then converted.
                float netValue = calculateNetSales();
                double netSales = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, netValue);
                tvNetSales.setText(getString(R.string.net_sales) + ": " + CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float)netSales, 2, 2));
            }
        } else {
            tvNetSales.setText(getString(R.string.double_hyphen));
        }
    }

    private float calculateNetSales() {
        float netValue = 0;
        if (AveroApplication.logbookDatashot.getLogbookDatashotItems().size() > 0) {
            float promosValue = tryParseFloat(AveroApplication.logbookDatashot.getLogbookDatashotItems().
                    get(0).getPromos());
            float grossValue = tryParseFloat(AveroApplication.logbookDatashot.getLogbookDatashotItems().
                    get(0).getGross());
            netValue = grossValue - promosValue;
        }
        return netValue;
    }

    /**
     * Null or unparsable text gives 0.0, so "abc" counts as 0.0 in the sales sums and does not
     * throw.
     */
    private float tryParseFloat(String promos) {
        float retValue = 0.0f;
        if (promos != null) {
            try {
                retValue = Float.parseFloat(promos);
            } catch (NumberFormatException e) {
            }
        }
        return retValue;
    }

    /**
     * Reads the business and anchor date from preferences rather than from the fields. The
     * template is added only when templateId is set.
     */
    private Map<String, String> prepareLogbookDatashotRequest() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String businessId = sharedPreferences.getString("chooseBusiness", null);
        String anchorDate = AnchorDateHelper.formatDateForApiCall(sharedPreferences.getLong("chooseAnchorDate",
                AnchorDateHelper.calculateDefaultValue()));
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("businessId", businessId);
        requestMap.put("anchorDate", anchorDate);
        if (templateId != null) {
            requestMap.put("templateId", templateId);
        }
        return requestMap;
    }

    private void setLogbookFields() {
        // Walks every data item's fields in their sorted order. Only fields with a type are
        // rendered, and each one gets a row number.
        List<LogbookFieldsView> tempFieldViewList = new ArrayList<>();
        int logbookFieldCount = 0;
        int logbookRowCount = 0;
        for (LogbookDataItem dataItem : AveroApplication.logbook.getLogbookDataItems()) {
            for (Field field : dataItem.getFields()) {
                if (field.getType() != null) {
                    // A new row starts at an "L" field or when the count is even. Three plain
                    // fields A, B, C give A row 1 (count 1), B row 1 (count 2), C row 2 (count 1).
                    // An "L" field resets the count to 1, so the next plain field shares its row.
                    // The count carries across data items.
                    if(field.getType().equals("L") || logbookFieldCount % 2 == 0) {
                        logbookFieldCount = 0;
                        logbookRowCount++;
                    }
                    logbookFieldCount++;
                    // For event fields the header's event text becomes the current user's entry.
                    // With several matching entries the last one wins, and an empty text clears
                    // the header.
                    if (field.getName().equalsIgnoreCase("EVENT") || field.getName().equalsIgnoreCase("Events")) {
                        List<Entry> entries = field.getEntries();
                        for (Entry entry : entries) {
                            if (entry.getUserId().equals(AveroApplication.user.getUserName())) {
                                if (entry.getText() != null && entry.getText().length() > 0) {
                                    tvEvent.setText(entry.getText());
                                } else {
                                    tvEvent.setText("");
                                }
                            }
                        }
                    }

                    // isDual is false only for "L" fields. The value is the merged text of all
                    // entries.
                    if (field.getType().equals("L")) {
                        tempFieldViewList.add(new LogbookFieldsView(field.getName(), field.getType(), getFieldValue(field), logbookRowCount, false, field.isEditable(), field));
                    } else {
                        tempFieldViewList.add(new LogbookFieldsView(field.getName(), field.getType(), getFieldValue(field), logbookRowCount, true, field.isEditable(), field));
                    }
                }
            }
        }
        logbookFieldsViewList = tempFieldViewList;
        // After a toggle change, the views are not rebuilt, so the toggle keeps its new state and
        // the text set by its listener.
        if (!isToggleClicked) {
            createUIForLogbookFields();
        }
    }

    private SpannableStringBuilder getFieldValue(Field field) {
        SpannableStringBuilder fieldData = new SpannableStringBuilder("");
        // Entries by other users get "[name dateTime] " in front. Double quotes are removed from
        // the text, and entries are joined with newlines with no newline after the last.
        for (int i = 0; i < field.getEntries().size(); i++) {
            Entry entry = field.getEntries().get(i);
            StringBuffer text = new StringBuffer();
            if (!entry.getUserId().equals(AveroApplication.user.getUserName())) {
                text.append("[");
                text.append(entry.getUserName() + " " + AnchorDateHelper.getDateAndTime(entry.getTime()));
                text.append("]");
                text.append(" ");
            }
            if(entry.getText() != null && !entry.getText().isEmpty()){
                text.append(entry.getText().replace("\"", ""));
            } else {
                text.append("");
            }
            SpannableString textSpan = new SpannableString(text.toString());
            fieldData.append(textSpan);
            if (i + 1 != field.getEntries().size()) {
                fieldData.append("\n");
            }
        }
        return fieldData;
    }

    private void createUIForLogbookFields() {
        llLogbookFields.removeAllViews();
        if(logbookFieldsViewList.size() == 0){
            // If progress bar is not shown, display "No Data Available", else hide it.
            if (! progressBar.isShown()) {
                tvNoData.setVisibility(View.VISIBLE);
            }
        } else if(logbookFieldsViewList.size() > 0){
            tvNoData.setVisibility(View.GONE);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each value box gets a bottom margin of 10 dp turned into pixels.
            linearLayoutParams.setMargins(0, 0, 0, convertPxToDp(10));
            int position = 0;
            for(LogbookFieldsView fieldView : logbookFieldsViewList){
                String switchValue = null;
                // Fields of type "Y" are drawn as a yes/no toggle. All other types become a name
                // label plus a clickable value box.
                if (fieldView.type.toString().equals("Y")) {
                    View toggleButtonYesOrNotView = LayoutInflater.from(this).inflate(R.layout.logbook_switch_layout, null, false);
                    TextView tvNameToggleYesOrNo = (TextView) toggleButtonYesOrNotView.findViewById(R.id.tv_feild_name);
                    TextView tv_text_value = (TextView) toggleButtonYesOrNotView.findViewById(R.id.tv_text_value);
                    tvNameToggleYesOrNo.setTextColor(getResources().getColor(R.color.loginText));
                    tvNameToggleYesOrNo.setText(fieldView.getName());
                    final ToggleButton finalToggleButtonYesOrNot = (ToggleButton) toggleButtonYesOrNotView.findViewById(R.id.tg_yes_no);
                    try {
                        // The merged value is split into lines. If line two has at most 3
                        // characters, it is the switch value and line one is shown as text, so
                        // "note\nYES" gives switch "YES" and text "note". Otherwise a first line
                        // of at most 3 characters is the switch, so "NO\nabc" gives "NO" and
                        // "abc". Anything else uses the whole value as the switch.
                        String[] valuesOfField = fieldView.value.toString().split("\\n");
                        if(valuesOfField.length > 1 && valuesOfField[1] != null && valuesOfField[1].length() <= 3){
                            switchValue = valuesOfField[1];
                            tv_text_value.setText(valuesOfField[0]);
                        } else if(valuesOfField[0] != null && valuesOfField[0].length() <= 3){
                            switchValue = valuesOfField[0];
                            if(valuesOfField.length > 1 && valuesOfField[1].toString() != null && valuesOfField[1].toString().length() > 0) {
                                tv_text_value.setText(valuesOfField[1].toString());
                            }
                        } else {
                            switchValue = fieldView.value.toString();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Only exactly "YES" checks the toggle, and any other non-empty value unchecks
                    // it. The state is set before the listener is attached, so restoring it
                    // records no edit.
                    if(switchValue != null && switchValue.toString().length() > 0) {
                        if (switchValue.toString().equals("YES")) {
                            finalToggleButtonYesOrNot.setChecked(true);
                        } else {
                            finalToggleButtonYesOrNot.setChecked(false);
                        }
                    }
                    final int finalPosition = position;
                    final TextView finalTv_text_value = tv_text_value;
                    finalToggleButtonYesOrNot.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            // Both branches record the edit as "YES" or "NO" for this list index
                            // and show the current user's name and time next to the toggle.
                            // isToggleClicked is set first so that setLogbookFields inside
                            // setFieldValue keeps the current views.
                            if(isChecked) {
                                finalToggleButtonYesOrNot.setChecked(true);
                                toggleState = "YES";
                                isToggleClicked = true;
                                String userText = "[ "+AveroApplication.user.getUserName()+" "+ AnchorDateHelper.getDateAndTime(AnchorDateHelper.getCurrentTimeStamp())+" ] "+toggleState;
                                setFieldValue(toggleState, finalPosition);
                                finalTv_text_value.setText(userText);
                            } else {
                                toggleState = "NO";
                                isToggleClicked = true;
                                finalToggleButtonYesOrNot.setChecked(false);
                                String userText = "[ "+AveroApplication.user.getUserName()+" "+ AnchorDateHelper.getDateAndTime(AnchorDateHelper.getCurrentTimeStamp())+" ] "+toggleState;
                                setFieldValue(toggleState, finalPosition);
                                finalTv_text_value.setText(userText);
                            }
                        }
                    });
                    llLogbookFields.addView(toggleButtonYesOrNotView);
                } else {
                    // Rendering a non-toggle field clears isToggleClicked, so a later
                    // setLogbookFields rebuilds the views again.
                    isToggleClicked = false;
                    TextView tvName = new TextView(this);
                    tvName.setTextSize(convertPxToDp(8));
                    tvName.setTextColor(getResources().getColor(R.color.loginText));
                    tvName.setText(fieldView.getName());
                    llLogbookFields.addView(tvName);
                    LinearLayout fieldsLayout = new LinearLayout(this);
                    fieldsLayout.setLayoutParams(linearLayoutParams);
                    fieldsLayout.setBackgroundResource(R.drawable.logbook_fields);
                    // The tag joins the field name and its list index with "-". The click listener
                    // splits at the last "-" to get both back.
                    fieldsLayout.setTag(fieldView.getName() + "-" + position);
                    TextView tvValue = new TextView(this);
                    tvValue.setTextSize(convertPxToDp(9));
                    tvValue.setPadding(convertPxToDp(5), convertPxToDp(5), convertPxToDp(5),
                            convertPxToDp(5));
                    tvValue.setText(fieldView.getValue());
                    if (fieldView.type.equals("Y")) {
                        fieldsLayout.setOnClickListener(null);
                        fieldView.isEditable = false;
                    }
                    // Only editable fields get the click listener that opens the edit dialog.
                    if (fieldView.isEditable()) {
                        fieldsLayout.setOnClickListener(fieldsValueClickListener);
                    } else {
                        fieldsLayout.setOnClickListener(null);
                    }
                    fieldsLayout.addView(tvValue);
                    llLogbookFields.addView(fieldsLayout);
                }
                position++;
            }
        }
    }

    private void setFieldValue(String value, int position) {
        // position is the index in logbookFieldsViewList, whose entry holds the field it shows.
        currentFieldPos = Integer.valueOf(position);
        if (AveroApplication.logbook.getLogbookDataItems().size() > 0) {
            List<Entry> entries = logbookFieldsViewList.get(currentFieldPos).field.getEntries();
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            String userId = sharedPreferences.getString("userId", null);
            StringBuffer text = new StringBuffer();
            if (userId != null || AveroApplication.user.getUserName() != null) {
                for (Entry entry : entries) {
                    if (entry.getUserId() != null && entry.getUserId().equals(AveroApplication.user.getUserName())) {
                        text.append(entry.getText());
                    }
                }
            }
        }
        // The toggle value is written as the current user's entry, and the field id that
        // setLogbookEntry sets is then recorded as edited with this value. setLogbookFields then
        // rebuilds the list data.
        setLogbookEntry(currentFieldPos, value);
        logbookFieldsSet.add(prefFieldId);
        logbookFieldsValueMap.put(prefFieldId, value);
        setLogbookFields();
    }

    /**
     * Writes the current user's text into the field shown at `position` of logbookFieldsViewList,
     * replacing that user's earlier entry or adding one. A null text changes nothing, not even
     * prefFieldId.
     */
    private void setLogbookEntry(int position, String userText) {
        if (userText != null) {
            Entry newEntry = new Entry();
            newEntry.setUserName(AveroApplication.user.getFirstName() + " " + AveroApplication.user.getLastName());
            newEntry.setTime(AnchorDateHelper.getCurrentTimeStamp());
            newEntry.setUserId(AveroApplication.user.getUserName());
            newEntry.setText(userText);
            if (AveroApplication.logbook.getLogbookDataItems().size() > 0) {
                if (logbookFieldsViewList.size() > position) {
                    List<Entry> entries = logbookFieldsViewList.get(position).field.getEntries();
                    int entryPos = 0;
                    for (Entry entry : entries) {
                        // Looks for the current user's existing entry and replaces it in place.
                        // entryPos is reset to 0 after a replacement so the add below is skipped.
                        if (entry != null && entry.getUserId().equals(AveroApplication.user.getUserName())) {
                            entries.set(entryPos, newEntry);
                            entryPos = 0;
                            break;
                        }
                        entryPos++;
                    }
                    // An entry is added when none matched. That is entryPos equal to a non-zero
                    // list size, or an empty list where entryPos and the size are both 0. After a
                    // replacement the list is not empty and entryPos is 0, so nothing is added.
                    if (entryPos == 0 && entries.size() == 0 || entryPos != 0) {
                        entries.add(newEntry);
                    }
                    // prefFieldId is set only when the index is within the list. If it is not,
                    // prefFieldId keeps the id from the previous edit.
                    prefFieldId = logbookFieldsViewList.get(position).field.getId();
                    logbookFieldsViewList.get(position).field.setEntries(entries);
                }
            }
        }
    }

    private View.OnClickListener fieldsValueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String currentRowWithPos = (String)v.getTag();
            // Splits the tag at its last "-", so "Staff-On-3" gives the name "Staff-On" and index
            // 3. A tag ending in "-" leaves the index null, and the click does nothing.
            String[] currentValues =  {currentRowWithPos.substring(0, currentRowWithPos.lastIndexOf("-")) , null};
            if (currentRowWithPos.length() > currentRowWithPos.lastIndexOf("-") + 1) {
                currentValues[1] = currentRowWithPos.substring(currentRowWithPos.lastIndexOf("-") + 1);
            }
            if (currentValues[1] != null) {
                currentFieldPos = Integer.parseInt(currentValues[1]);
                if (AveroApplication.logbook.getLogbookDataItems().size() > 0) {
                    List<Entry> entries = logbookFieldsViewList.get(currentFieldPos).field.getEntries();
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(LogbookActivity.this);
                    String userId = sharedPreferences.getString("userId", null);
                    StringBuffer text = new StringBuffer();
                    // Joins the current user's entry texts with no separator to fill the dialog.
                    // The result comes back through dialogDismissed.
                    if (userId != null || AveroApplication.user.getUserName() != null) {
                        for (Entry entry : entries) {
                            if (entry.getUserId() != null && entry.getUserId().equals(AveroApplication.user.getUserName())) {
                                text.append(entry.getText());
                            }
                        }
                    }
                    // The dialog gets the field name and the user's current text. Its result comes
                    // back through dialogDismissed, which uses currentFieldPos set above.
                    LogbookDialogFragment dialogFragment = LogbookDialogFragment.getInstance(currentValues[0], text.toString());
                    dialogFragment.show(getSupportFragmentManager(), DIALOG_TAG);
                }
            }
        }
    };

    /**
     * Treats the argument as a dp amount and returns the pixel count for this screen density,
     * truncated to int. At density 2.0, 10 gives 20.
     */
    private int convertPxToDp(int px) {
        Resources r = getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, r.getDisplayMetrics());
    }

    /**
     * One rendered field. position holds the row number from setLogbookFields, not the index in
     * the list, and isDual is false only for type "L". field is the model field shown. Click tags
     * and setFieldValue use the list index instead.
     */
    private class LogbookFieldsView {
        private String name, type;
        private SpannableStringBuilder value;
        private int position;
        private boolean isDual;
        private boolean isEditable;
        private Field field;

        public boolean isEditable() {
            return isEditable;
        }

        private LogbookFieldsView(String name, String type, SpannableStringBuilder value, int position, boolean isDual, boolean isEditable, Field field) {
            this.name = name;
            this.type = type;
            this.value = value;
            this.position = position;
            this.isDual = isDual;
            this.isEditable = isEditable;
            this.field = field;
        }

        public SpannableStringBuilder getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public int getPosition() {
            return position;
        }

        public boolean isDual() {
            return isDual;
        }
    }

    @Override
    public void dialogDismissed(String currentFieldName, String userText) {
        // A null name or text, for example from a cancelled dialog, records nothing.
        if (currentFieldName != null && userText != null) {
            // Writes the text into the field at currentFieldPos, marks that field id as edited
            // with the text, and rebuilds the field list.
            setLogbookEntry(currentFieldPos, userText);
            logbookFieldsSet.add(prefFieldId);
            logbookFieldsValueMap.put(prefFieldId, userText);
            setLogbookFields();
        }
    }

    /**
     * Takes a View so it can act as a click handler. It retries the same cache-or-fetch path as a
     * template change.
     */
    public void logbookRetryClickListener(View v) {
        callApiIfDataNotCached();
    }

    private void callApiIfDataNotCached() {
        int logbookCacheItemPosition = -1;
        // Refreshes the meal-period and revenue-center lists for the chosen business and date
        // range before the logbook lookup.
        AppUtilities.setMealPeriodListForSelectedDateRange(AveroApplication.user.getBusinessById(businessId), startDate, anchorDate);
        AppUtilities.setRevenueCenterListForSelectedDateRange(AveroApplication.user.getBusinessById(businessId), startDate, anchorDate);
        if (AveroApplication.logbookCache.size() > 0) {
            // The cache key uses templateId when set, or when no logbook data exists, in which
            // case the key holds a null template. Otherwise the first data item's id stands in.
            if (templateId != null || AveroApplication.logbook.getLogbookDataItems().size() <= 0) {
                // indexOf matches through LogbookDataCacheItem.equals, with null passed as the
                // data.
                logbookCacheItemPosition = AveroApplication.logbookCache.indexOf(new LogbookDataCacheItem(anchorDate, businessId, templateId, null));
            } else if (AveroApplication.logbook.getLogbookDataItems().size() > 0) {
                logbookCacheItemPosition = AveroApplication.logbookCache.indexOf(new LogbookDataCacheItem(anchorDate, businessId, AveroApplication.logbook.getLogbookDataItems().get(0).getId(), null));
            }
        }

        // A miss hides the no-data text, turns the info flag off and fetches. The result comes
        // back through operationCompleted.
        if (logbookCacheItemPosition == -1) {
            tvNoData.setVisibility(View.GONE);
            enableInfoMenu = false;
            invalidateOptionsMenu();
            LogbookGetClient.getLogbookData(this, errorContainer, mainContainer, progressBar, tvNoData, prepareGetLogbookDataRequest(), this);
        } else {
            enableInfoMenu = true;
            // A hit replaces the shared logbook with the cached one. The datashot is then loaded,
            // and the spinner and fields are rebuilt from it.
            AveroApplication.logbook = AveroApplication.logbookCache.get(logbookCacheItemPosition).getLogbookData();
            callDataShotApiIfNotCached();
            resetSpinner();
        }
    }

    private void callDataShotApiIfNotCached() {
        int logbookDataShotCacheItemPosition = -1;
        // The datashot cache is checked only when date, business and template are all known.
        // Otherwise it is always fetched.
        if (anchorDate != null && businessId != null && templateId != null) {
            logbookDataShotCacheItemPosition = AveroApplication.logbookDatashotCache.indexOf(new LogbookDatashotCacheItem(anchorDate, businessId, templateId, null));
        }
        if (logbookDataShotCacheItemPosition == -1) {
            tvNoData.setVisibility(View.GONE);
            LogbookDatashotClient.getLogbookDatashotData(this, errorContainer, mainContainer, progressBar, tvNoData, prepareLogbookDatashotRequest(), this);
        } else {
            setNoDataPanel();
            // A hit replaces the shared datashot, and the sales line is redrawn from it.
            AveroApplication.logbookDatashot = AveroApplication.logbookDatashotCache.get(logbookDataShotCacheItemPosition).getLogbookDatashotObject();
            setSalesField();
        }
    }

    private void callWeatherApiIfNotCached() {
        int weatherCacheItemPosition = -1;
        // Weather is cached per business and anchor date.
        weatherCacheItemPosition = AveroApplication.weatherCache.indexOf(new WeatherCacheItem(businessId, anchorDate, null));
        if (weatherCacheItemPosition == -1) {
            enableInfoMenu = false;
            invalidateOptionsMenu();
            tvNoData.setVisibility(View.GONE);
            WeatherClient.getWeatherData(this, businessId, anchorDate, this);
        } else {
            enableInfoMenu = true;
            AveroApplication.weather = AveroApplication.weatherCache.get(weatherCacheItemPosition).getWeather();
            // A hit sets AveroApplication.weatherInfo but does not draw it. onResume draws it
            // afterwards through setUIFields.
            setWeatherInfo();
        }
    }

    private void setWeatherInfo() {
        int weatherInfoPos = -1;
        // Picks the day matching anchorDate from the cached weather list. If no day matches, an
        // empty WeatherInfo is used, so setWeatherUI shows hyphens and the unknown icon.
        weatherInfoPos = AveroApplication.weather.getWeatherInfoList().indexOf(new WeatherInfo(anchorDate));
        if (weatherInfoPos > -1) {
            AveroApplication.weatherInfo = AveroApplication.weather.getWeatherInfoList().get(weatherInfoPos);
        } else {
            AveroApplication.weatherInfo = new WeatherInfo();
        }
    }

    private void updateWeatherInfo() {
        int weatherCacheItemPosition = -1;
        weatherCacheItemPosition = AveroApplication.weatherCache.indexOf(new WeatherCacheItem(businessId, anchorDate, null));
        // Redraws the weather from the cache only. A miss blanks the weather views and does not
        // fetch.
        if (weatherCacheItemPosition > -1) {
            AveroApplication.weather = AveroApplication.weatherCache.get(weatherCacheItemPosition).getWeather();
            setWeatherInfo();
            setWeatherUI();
        } else {
            resetWeatherUI();
        }
    }

    private void resetSpinner() {
        if (AveroApplication.logbook.getLogbookDataItems().size() > 0) {
            // When data exists, templateId becomes the first data item's id and the spinner and
            // fields are rebuilt. Otherwise only the adapter is notified.
            templateId = AveroApplication.logbook.getLogbookDataItems().get(0).getId();
            updateSpinnerAdapter();
        } else {
            templateArrayAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed to AppQuitHelper instead of the default, which would finish this
        // activity.
        AppQuitHelper.onAppQuit(LogbookActivity.this);
    }
}
