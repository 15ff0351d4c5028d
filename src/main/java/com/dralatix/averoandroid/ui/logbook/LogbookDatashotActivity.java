/*
 * Shows a one- or two-period summary of sales, check or cover counts, average check, labor
 * percentage, void quantity, weather and event for the chosen business and anchor date. Filter
 * choices come from default shared preferences. Data is taken from the global datashot cache or
 * fetched through LogbookDatashotClient, which reports back through operationCompleted.
 * initDatashotFields fills the left pane from item 0; when a second item exists, it lays out and
 * fills a right pane from item 1 and fetches weather for that item's date. All loaded data lives
 * in static fields of AveroApplication, so the order of those calls decides which weather record
 * each pane shows.
 */
package com.dralatix.averoandroid.ui.logbook;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.constants.Weather;
import com.dralatix.averoandroid.models.LogbookDatashotCacheItem;
import com.dralatix.averoandroid.models.WeatherCacheItem;
import com.dralatix.averoandroid.models.WeatherInfo;
import com.dralatix.averoandroid.network.LogbookDatashotClient;
import com.dralatix.averoandroid.network.NetworkCallback;
import com.dralatix.averoandroid.network.WeatherClient;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.AppUtilities;
import com.dralatix.averoandroid.tools.CurrencyHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the NetworkCallback for both the datashot client and the weather client, so one
 * completion method has to tell the two sources apart.
 */
public class LogbookDatashotActivity extends Activity implements NetworkCallback {

    private ProgressBar progressBar;
    private LinearLayout errorContainer;
    private LinearLayout mainContainer;

    /**
     * Filter values read once in getFilters. currencyCode is the business's own currency that
     * amounts are converted from, and selectedCurrency is the display currency. netSalesValue
     * holds the unconverted sales figure last shown, reused for the average check.
     */
    private String grossOrNet, checkOrCover, netSalesValue, currencyCode, selectedCurrency;

    private TextView tvHeaderInfo, tvRightHeader, tvWeather, tvEvent, tvNetSales, tvNetSalesValue,
            tvCoverCount, tvCoverCountValue, tvAvgCheckCover, tvAvgCheckCoverValue, tvLaborPerSales,
            tvVoidQty;

    /**
     * anchorDateRight is the right pane's date as yyyyMMdd, set by setDualPaneFields and used as
     * the weather lookup and request key for that pane.
     */
    private String businessId, anchorDate, anchorDateRight, startDate, templateId;
    private RelativeLayout badgeLayout;
    private TextView counter;

    private ImageView ivWeather;
    /**
     * Divider views shown between the two panes, bound only when a second datashot item exists.
     */
    private View vDualPaneSeparatorHeader, vDualPaneSeparatorWeather, vDualPaneSeparatorEvent, vDualPaneSeparatorSales,
            vDualPaneSeparatorCount, vDualPaneSeparatorAvgCheck, vDualPaneSeparatorLaborPerSales, vDualPaneSeparatorVoidQty;

    /**
     * Right-pane views, bound by initDualPane only when there are at least two items; otherwise
     * they stay null and must not be touched.
     */
    private LinearLayout llWeatherRightPaneOne, llWeatherRightPaneTwo;
    private TextView tvRightHeaderTwo, tvWeatherTwo, tvEventTwo, tvNetSalesValueTwo, tvCoverCountValueTwo,
            tvAvgCheckCoverValueTwo, tvLaborPerSalesTwo, tvVoidQtyTwo;
    private ImageView ivWeatherTwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logbook_datashot);
        // Views must be bound before getFilters and the API call, because a cache hit fills them
        // at once.
        initUI();
        getFilters();
        templateId = getIntent().getStringExtra("templateId");
        // Without a template id nothing is loaded, and the screen keeps its layout defaults.
        if (templateId != null) {
            callApiIfDataNotCached();
        }
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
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
     * Binds the left-pane views that always exist in the layout, then tries to bind the right
     * pane.
     */
    private void initUI() {

        progressBar = (ProgressBar) findViewById(R.id.pb_logbook_datashot);
        mainContainer = (LinearLayout) findViewById(R.id.ll_logbook_datashot_main_container);
        errorContainer = (LinearLayout) findViewById(R.id.ll_logbook_datashot_error_container);

        tvHeaderInfo = (TextView) findViewById(R.id.tv_header_info);
        tvRightHeader = (TextView) findViewById(R.id.tv_datashot_right_header);
        tvWeather = (TextView) findViewById(R.id.tv_datashot_value_weather);
        ivWeather = (ImageView) findViewById(R.id.iv_datashot_value_weather);
        tvEvent = (TextView) findViewById(R.id.tv_datashot_value_event);
        tvNetSales = (TextView) findViewById(R.id.tv_datashot_header_net_sales);
        tvNetSalesValue = (TextView) findViewById(R.id.tv_datashot_value_net_sales);
        tvCoverCount = (TextView) findViewById(R.id.tv_datashot_header_cover_count);
        tvCoverCountValue = (TextView) findViewById(R.id.tv_datashot_value_cover_count);
        tvAvgCheckCover = (TextView) findViewById(R.id.tv_datashot_header_avg_check_cover);
        tvAvgCheckCoverValue = (TextView) findViewById(R.id.tv_datashot_value_avg_check_cover);
        tvLaborPerSales = (TextView) findViewById(R.id.tv_datashot_value_labor_per_sales);
        tvVoidQty = (TextView) findViewById(R.id.tv_datashot_value_void_qty);

        initDualPane();
    }

    /**
     * Binds right-pane views only if the currently loaded global datashot already has more than
     * one item. At onCreate time that global may not hold this screen's data yet, so
     * initDatashotFields calls this again once the data is known.
     */
    private void initDualPane() {
        if (AveroApplication.logbookDatashot.getLogbookDatashotItems().size() > 1) {
            llWeatherRightPaneOne = (LinearLayout) findViewById(R.id.ll_datashot_value_one_right);
            llWeatherRightPaneTwo = (LinearLayout) findViewById(R.id.ll_datashot_value_two_right);
            tvRightHeaderTwo = (TextView) findViewById(R.id.tv_datashot_right_header_two);
            tvWeatherTwo = (TextView) findViewById(R.id.tv_datashot_value_two_weather);
            ivWeatherTwo = (ImageView) findViewById(R.id.iv_datashot_value_two_weather);
            tvEventTwo = (TextView) findViewById(R.id.tv_datashot_value_two_event);
            tvNetSalesValueTwo = (TextView) findViewById(R.id.tv_datashot_value_two_net_sales);
            tvCoverCountValueTwo = (TextView) findViewById(R.id.tv_datashot_value_two_cover_count);
            tvAvgCheckCoverValueTwo = (TextView) findViewById(R.id.tv_datashot_value_two_avg_check_cover);
            tvLaborPerSalesTwo = (TextView) findViewById(R.id.tv_datashot_value_two_labor_per_sales);
            tvVoidQtyTwo = (TextView) findViewById(R.id.tv_datashot_value_two_void_qty);

            vDualPaneSeparatorHeader = findViewById(R.id.v_dual_pane_separator_header);
            vDualPaneSeparatorWeather = findViewById(R.id.v_dual_pane_separator_weather);
            vDualPaneSeparatorEvent = findViewById(R.id.v_dual_pane_separator_event);
            vDualPaneSeparatorSales = findViewById(R.id.v_dual_pane_separator_sales);
            vDualPaneSeparatorCount = findViewById(R.id.v_dual_pane_separator_count);
            vDualPaneSeparatorAvgCheck = findViewById(R.id.v_dual_pane_separator_avg_check);
            vDualPaneSeparatorLaborPerSales = findViewById(R.id.v_dual_pane_separator_labor_per_sales);
            vDualPaneSeparatorVoidQty = findViewById(R.id.v_dual_pane_separator_void_qty);
        }
    }

    /**
     * Loads the check/cover, gross/net, business, date range and currency choices from default
     * preferences. Dates are stored as longs and turned into API strings, with AnchorDateHelper's
     * default when unset.
     */
    private void getFilters() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        checkOrCover = sharedPreferences.getString("chooseChecksOrCovers", null);
        grossOrNet = sharedPreferences.getString("chooseGrossOrNet", null);
        businessId = sharedPreferences.getString("chooseBusiness", null);
        startDate = AnchorDateHelper.formatDateForApiCall(sharedPreferences.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue()));
        anchorDate = AnchorDateHelper.formatDateForApiCall(sharedPreferences.getLong("chooseAnchorDate", AnchorDateHelper.calculateDefaultValue()));
        currencyCode = getCurrencyCode(sharedPreferences);
        selectedCurrency = sharedPreferences.getString("chooseCurrency", null);
        // The "None" preference means "use the business's own currency", so the display currency
        // then equals currencyCode and conversion has the same source and target currency.
        if (selectedCurrency.equals("None")) {
            selectedCurrency = AveroApplication.user.getBusinessById(businessId).getCurrency();
        }
    }


    /**
     * Builds the query parameters for the datashot client. The anchor date is read from
     * preferences again with the same key and default as getFilters, so it matches the anchorDate
     * field.
     */
    private Map<String, String> prepareLogbookDatashotRequest() {
        Map<String, String> request = new HashMap<>();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        long anchorDateLong = sharedPreferences.getLong("chooseAnchorDate", AnchorDateHelper.calculateDefaultValue());
        String requestAnchorDate = AnchorDateHelper.formatDateForApiCall(anchorDateLong);

        request.put("businessId", businessId);
        request.put("anchorDate", requestAnchorDate);
        // templateId is added only when present; a null value would otherwise go into the map.
        if (templateId != null) {
            request.put("templateId", templateId);
        }
        return request;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.logbook_datashot, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up/home button acts like the back key. The item still goes to super,
        // which handles any other menu items.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Callback from either network client. The sender is identified by comparing className with
     * each client's class name. Success for the datashot fills the fields and then asks for
     * right-pane weather. Success for the weather copies the matching day into the right pane.
     */
    @Override
    public void operationCompleted(String className, boolean isDataRetrieved) {
        if(className.equals(LogbookDatashotClient.class.getName())) {
            if(isDataRetrieved){
                // An empty item list after a successful fetch leaves the screen untouched, and no
                // weather call is made.
                if (AveroApplication.logbookDatashot.getLogbookDatashotItems().size() > 0) {
                    initDatashotFields();
                    callWeatherClient();
                }
            }
        } else if (className.equals(WeatherClient.class.getName())) {
            if(isDataRetrieved){
                // Weather only feeds the right pane, so without a right-pane date the result is
                // ignored.
                if (anchorDateRight != null) {
                    setWeatherForRightPane(anchorDateRight);
                    updateWeatherUI();
                }
            }
        }
    }

    /**
     * Turns the right-pane date into yyyyMMdd for weather lookups. A range header, which contains
     * " - ", uses item 1's end day: yyyy-MM-dd with hyphens stripped, so a value dated year Y,
     * month 03, day 09 becomes Y0309. A single-date header is parsed back from the display
     * pattern. Falls back to a single space rather than null.
     */
    private String formatAnchorDateForApiCall() {
        if (AveroApplication.logbookDatashot.getLogbookDatashotItems().size() > 1) {

            String tvDate = tvRightHeaderTwo.getText().toString();

            // Single dates are shown as "MMM d, yyyy", which has no hyphen, so a hyphen means the
            // header holds a start - end range.
            if (tvDate != null && tvDate.contains("-")) {

                String endDay = AveroApplication.logbookDatashot.getLogbookDatashotItems().get(1).getEndDay();
                if (endDay != null) {
                    // Parsing to long and back checks that the stripped end day is all digits;
                    // non-numeric text throws NumberFormatException here, which this method does
                    // not catch.
                    long longDate = Long.parseLong(endDay.replace("-", ""));
                    return String.valueOf(longDate);
                }
            } else if (tvDate != null) {
                Date date;
                try {

                    // Must use the same pattern that formatDateString writes. Parsing uses the
                    // default locale, so month names must match that locale.
                    SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy");
                    date = format.parse(tvDate);
                    SimpleDateFormat newFormat = new SimpleDateFormat("yyyyMMdd");
                    return newFormat.format(date);

                } catch (ParseException e) {
                    return " ";
                }
            }
        }
        return " ";
    }

    /**
     * Copies the current global weatherInfo into the right pane. The icon is made visible again
     * because callWeatherApiIfDataNotCached hides it while loading.
     */
    private void updateWeatherUI() {
        ivWeatherTwo.setVisibility(View.VISIBLE);
        if (AveroApplication.weatherInfo.getHighTemperature() != null) {
            tvWeatherTwo.setText(AveroApplication.weatherInfo.getHighTemperature() + "\u00B0");
        } else {
            tvWeatherTwo.setText(setFieldForZeroStringValue(null));

        }
        // Weather codes with no entry in the Weather.weatherCode map get the unknown-weather
        // drawable.
        if (Weather.weatherCode.get(AveroApplication.weatherInfo.getCode()) != null) {
            ivWeatherTwo.setImageResource(Weather.weatherCode.get(AveroApplication.weatherInfo.getCode()));
        } else {
            ivWeatherTwo.setImageResource(R.drawable.weather_dunno);
        }
        tvEventTwo.setText(setFieldForZeroStringValue(AveroApplication.weatherInfo.getUserEvent()));
    }

    /**
     * Points the global weatherInfo at the cached record for this business and date, or at an
     * empty WeatherInfo when either the cache entry or the day within it is missing. This
     * overwrites the global that the left pane was drawn from.
     */
    private void setWeatherForRightPane(String anchorDate) {
        int weatherCacheIndex = -1;
        int weatherInfoIndex = -1;

        if (anchorDate != null) {
            // Cache items are found with a probe item whose data slot is null, so the match rests
            // on WeatherCacheItem.equals comparing business and date.
            weatherCacheIndex = AveroApplication.weatherCache.indexOf(
                    new WeatherCacheItem(businessId, anchorDate, null));
        }

        if (weatherCacheIndex != -1) {

            // Within a cached weather response, the day is found by equality with a WeatherInfo
            // built from the date alone.
            weatherInfoIndex = AveroApplication.weatherCache.get(weatherCacheIndex).getWeather()
                    .getWeatherInfoList().indexOf(new WeatherInfo(anchorDate));

            if (weatherInfoIndex != -1) {
                AveroApplication.weatherInfo = AveroApplication.weatherCache.get(weatherCacheIndex).
                        getWeather().getWeatherInfoList().get(weatherInfoIndex);
            } else {
                AveroApplication.weatherInfo = new WeatherInfo();
            }

        } else {
            AveroApplication.weatherInfo = new WeatherInfo();
        }
    }

    /**
     * Asks the weather client for the right pane's date; the result arrives in operationCompleted.
     */
    private void callWeatherClient() {
        if (anchorDateRight != null) {
            WeatherClient.getWeatherData(this, businessId, anchorDateRight, this);
        }
    }

    /**
     * Fills the left pane from item 0. The header joins the description, revenue center, meal
     * period and chosen currency with " | ". Weather comes from whatever global weatherInfo holds
     * at this moment. When a second item exists, it then builds and fills the right pane.
     */
    private void initDatashotFields(){
        if (AveroApplication.logbookDatashot.getLogbookDatashotItems().size() > 0) {
            tvHeaderInfo.setText(AveroApplication.logbookDatashot.getLogbookDatashotItems().get(0).
                    getDesc() + " | " + prepareTVRevenueCenterString() + " | " + prepareTVMealPeriodString() + " | " + prepareSelectedCurrencyString());

            // A missing high temperature shows the double-hyphen placeholder instead of a degree
            // value.
            if (AveroApplication.weatherInfo.getHighTemperature() != null) {
                tvWeather.setText(AveroApplication.weatherInfo.getHighTemperature() + "\u00B0");
            } else {
                tvWeather.setText(setFieldForZeroStringValue(null));
            }
            tvRightHeader.setText(prepareTVRightHeaderString(0));
            if (Weather.weatherCode.get(AveroApplication.weatherInfo.getCode()) != null) {
                ivWeather.setImageResource(Weather.weatherCode.get(AveroApplication.weatherInfo.getCode()));
            } else {
                ivWeather.setImageResource(R.drawable.weather_dunno);
            }
            //An event passed in the intent takes precedence over the weather info event
            if (getIntent().getExtras().containsKey("EVENT")) {
                tvEvent.setText(setFieldForZeroStringValue(getIntent().getStringExtra("EVENT")));
            } else {
                tvEvent.setText(setFieldForZeroStringValue(AveroApplication.weatherInfo.getUserEvent()));
            }
            // The label and value follow the gross/net choice. If the preference matches neither
            // string, the label keeps its layout default and netSalesValue is not set by this
            // call.
            if (grossOrNet.equals(getString(R.string.gross))) {
                tvNetSales.setText(getString(R.string.gross_sales));
                netSalesValue = AveroApplication.logbookDatashot.getLogbookDatashotItems().get(0).getGross();
                // Sales are parsed, converted from the business currency to the display currency,
                // and then formatted with a symbol and at most two decimals.
                float toBeConverted = tryParseFloat(netSalesValue);
                toBeConverted = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, toBeConverted);
                tvNetSalesValue.setText(setFieldForZeroCurrency(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, toBeConverted, 0, 2),
                        selectedCurrency));
            } else if (grossOrNet.equals(getString(R.string.net))) {
                tvNetSales.setText(getString(R.string.net_sales));
                // Net is derived as gross minus promos: gross 1200 and promos 200 give 1000.0,
                // which is shown after conversion.
                netSalesValue = String.valueOf(calculateNetSales(0));
                float toBeConverted = tryParseFloat(netSalesValue);
                toBeConverted = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, toBeConverted);
                tvNetSalesValue.setText(setFieldForZeroCurrency(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, toBeConverted, 0, 2),
                        selectedCurrency));
            }
            // The count label and value follow the checks/covers choice; counts are shown with no
            // decimals.
            if (checkOrCover.equals(getString(R.string.checks))) {
                tvAvgCheckCover.setText(getString(R.string.logbook_datashot_header_avg_cover_check));
                tvCoverCount.setText(getString(R.string.logbook_datashot_header_check_count));
                float checkCount = tryParseFloat(AveroApplication.logbookDatashot.getLogbookDatashotItems().get(0).getChecks());
                tvCoverCountValue.setText(setFieldForZeroNumericValue(CurrencyHelper.formatNumberWithoutCurrencySymbol(checkCount, 0, 0)));
            } else if (checkOrCover.equals(getString(R.string.covers))) {
                tvAvgCheckCover.setText(getString(R.string.logbook_datashot_header_avg_check_cover));
                tvCoverCount.setText(getString(R.string.logbook_datashot_header_cover_count));
                float coverCount = tryParseFloat(AveroApplication.logbookDatashot.getLogbookDatashotItems().get(0).getCovers());
                tvCoverCountValue.setText(setFieldForZeroNumericValue(CurrencyHelper.formatNumberWithoutCurrencySymbol(coverCount, 0, 0)));
            }
            // Average check uses the unconverted sales and the count text just shown, then
            // converts the quotient. Example: sales 1000 and 40 covers give 25.0. If the shown
            // count does not parse as a float, the average is 0.
            float calculatedAvgCover = calculateAvgCheckCover(netSalesValue, tvCoverCountValue.getText().toString().trim());
            calculatedAvgCover = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, calculatedAvgCover);
            tvAvgCheckCoverValue.setText(setFieldForZeroCurrency(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, calculatedAvgCover, 0, 2),
                    selectedCurrency));
            // Labor is stored as a fraction; formatPercentValue multiplies by 100.
            tvLaborPerSales.setText(setFieldForZeroPercentage(formatPercentValue(AveroApplication.logbookDatashot.getLogbookDatashotItems().get(0).getLaborPercent())));
            tvVoidQty.setText(setFieldForZeroNumericValue(AveroApplication.logbookDatashot.getLogbookDatashotItems().get(0).getVoidQty()));

            // The second item turns on the dual-pane layout. Views are bound again here because
            // binding in initUI depended on the data held before loading.
            if (AveroApplication.logbookDatashot.getLogbookDatashotItems().size() > 1) {
                initDualPane();
                enableDualPane();
                setDualPaneFields();
            }
        }
    }

    /**
     * Shrinks each left-pane value cell to weight 0.249 with zero width, so it shares its row with
     * the right-pane cell, and then shows every divider and right-pane view.
     */
    private void enableDualPane() {

        // A single LayoutParams instance is shared by all the resized views; changing it later
        // would affect all of them.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.249f);
        llWeatherRightPaneOne.setLayoutParams(params);
        llWeatherRightPaneTwo.setVisibility(View.VISIBLE);
        tvEvent.setLayoutParams(params);
        tvNetSalesValue.setLayoutParams(params);
        tvCoverCountValue.setLayoutParams(params);
        tvAvgCheckCoverValue.setLayoutParams(params);
        tvLaborPerSales.setLayoutParams(params);
        tvVoidQty.setLayoutParams(params);
        tvRightHeader.setLayoutParams(params);

        vDualPaneSeparatorHeader.setVisibility(View.VISIBLE);
        vDualPaneSeparatorWeather.setVisibility(View.VISIBLE);
        vDualPaneSeparatorEvent.setVisibility(View.VISIBLE);
        vDualPaneSeparatorSales.setVisibility(View.VISIBLE);
        vDualPaneSeparatorCount.setVisibility(View.VISIBLE);
        vDualPaneSeparatorAvgCheck.setVisibility(View.VISIBLE);
        vDualPaneSeparatorLaborPerSales.setVisibility(View.VISIBLE);
        vDualPaneSeparatorVoidQty.setVisibility(View.VISIBLE);

        tvRightHeaderTwo.setVisibility(View.VISIBLE);
        tvEventTwo.setVisibility(View.VISIBLE);
        tvNetSalesValueTwo.setVisibility(View.VISIBLE);
        tvCoverCountValueTwo.setVisibility(View.VISIBLE);
        tvAvgCheckCoverValueTwo.setVisibility(View.VISIBLE);
        tvLaborPerSalesTwo.setVisibility(View.VISIBLE);
        tvVoidQtyTwo.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the right pane from item 1 and rewrites the header to list both descriptions. Unlike
     * the single-pane header, this one has no currency part. It also sets anchorDateRight, which
     * the weather lookup and fetch depend on.
     */
    private void setDualPaneFields() {
        if (AveroApplication.logbookDatashot.getLogbookDatashotItems().size() > 1) {
            tvHeaderInfo.setText(AveroApplication.logbookDatashot.getLogbookDatashotItems().get(0).
                    getDesc() + ", " + AveroApplication.logbookDatashot.getLogbookDatashotItems().get(1).
                    getDesc() + " | " + prepareTVRevenueCenterString() + " | " + prepareTVMealPeriodString());

            tvRightHeaderTwo.setText(prepareTVRightHeaderString(1));

            if (tvRightHeaderTwo.getText().toString() != null) {
                // The date is derived from the header text just set, so prepareTVRightHeaderString
                // must run first.
                anchorDateRight = formatAnchorDateForApiCall();
            }
            // Shows cached weather for the right pane if present; otherwise setWeatherForRightPane
            // installs an empty WeatherInfo and placeholders appear.
            if (anchorDateRight != null) {
                setWeatherForRightPane(anchorDateRight);
                updateWeatherUI();
            } else {
                ivWeatherTwo.setImageResource(R.drawable.weather_dunno);
                tvEventTwo.setText(setFieldForZeroStringValue(null));
            }
            // Same gross/net logic as the left pane but for item 1. netSalesValue is overwritten,
            // so it holds item 1's value afterwards.
            if (grossOrNet.equals(getString(R.string.gross))) {
                netSalesValue = AveroApplication.logbookDatashot.getLogbookDatashotItems().get(1).getGross();
                float toBeConverted = tryParseFloat(netSalesValue);
                toBeConverted = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, toBeConverted);

                tvNetSalesValueTwo.setText(setFieldForZeroCurrency(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, toBeConverted, 0, 2),
                        selectedCurrency));
            } else if (grossOrNet.equals(getString(R.string.net))) {
                netSalesValue = String.valueOf(calculateNetSales(1));

                float toBeConverted = tryParseFloat(netSalesValue);
                toBeConverted = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, toBeConverted);

                tvNetSalesValueTwo.setText(setFieldForZeroCurrency(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, toBeConverted, 0, 2),
                        selectedCurrency));
            }
            if (checkOrCover.equals(getString(R.string.checks))) {
                float checkCount = tryParseFloat(AveroApplication.logbookDatashot.getLogbookDatashotItems().get(1).getChecks());
                tvCoverCountValueTwo.setText(setFieldForZeroNumericValue(CurrencyHelper.formatNumberWithoutCurrencySymbol(checkCount, 0, 0)));
            } else if (checkOrCover.equals(getString(R.string.covers))) {
                float coverCount = tryParseFloat(AveroApplication.logbookDatashot.getLogbookDatashotItems().get(1).getCovers());
                tvCoverCountValueTwo.setText(setFieldForZeroNumericValue(CurrencyHelper.formatNumberWithoutCurrencySymbol(coverCount, 0, 0)));
            }
            // Computed the same way as the left average, from item 1's unconverted sales and the
            // right pane's shown count.
            float calculatedAvgCover = calculateAvgCheckCover(netSalesValue, tvCoverCountValueTwo.getText().toString().trim());
            calculatedAvgCover = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, calculatedAvgCover);
            tvAvgCheckCoverValueTwo.setText(setFieldForZeroCurrency(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, calculatedAvgCover, 0, 2),
                    selectedCurrency));
            tvLaborPerSalesTwo.setText(setFieldForZeroPercentage(formatPercentValue(AveroApplication.logbookDatashot.getLogbookDatashotItems().get(1).getLaborPercent())));
            tvVoidQtyTwo.setText(setFieldForZeroNumericValue(AveroApplication.logbookDatashot.getLogbookDatashotItems().get(1).getVoidQty()));
        }
    }

    /**
     * Parses a fraction and renders it as a percentage with one decimal in the default locale:
     * "0.253" gives "25.3%". Unparseable or null input gives "0.0%".
     */
    private String formatPercentValue(String value) {
        float parsedValue = tryParseFloat(value);
        return String.format("%.1f", parsedValue * 100) + "%";
    }

    /**
     * Returns "0" for null or empty input. Other strings are returned unchanged.
     */
    private String setFieldForZeroNumericValue(String string) {
        if (string == null || string.equals(0) || string.equals(0.0) || string.equals("")) {
            return "0";
        }
        return string;
    }

    /**
     * Returns the double-hyphen placeholder for null or empty input, used for missing weather and
     * events.
     */
    private String setFieldForZeroStringValue(String string) {
        if (string == null || string.equals(0) || string.equals(0.0) || string.equals("")) {
            return getString(R.string.double_hyphen);
        }
        return string;
    }

    /**
     * Normalises null, empty and "0.0%" to "0%", so formatPercentValue's zero output displays as
     * "0%".
     */
    private String setFieldForZeroPercentage(String string) {
        if (string == null || string.equals("0%") || string.equals("0.0%") || string.equals("")) {
            return "0%";
        }
        return string;
    }


    /**
     * Divides sales by a count, with both given as strings. A null argument or a count that parses
     * to 0 gives 0 instead of dividing by zero.
     */
    private float calculateAvgCheckCover(String netSales, String covers) {
        if (netSales == null || covers == null) {
            return 0;
        }
        float numericCovers = tryParseFloat(covers);
        if (numericCovers == 0) {
            return 0;
        } else {
            float numericNetSales = tryParseFloat(netSales);
            return numericNetSales / numericCovers;
        }
    }

    /**
     * The business's own currency, which is the source for every conversion on this screen. The
     * chosen business must exist in the user's business list.
     */
    private String getCurrencyCode(SharedPreferences sharedPreferences) {
        return AveroApplication.user.getBusinessById(sharedPreferences.getString("chooseBusiness",
                null)).getCurrency();
    }

    /**
     * Null or empty formatted text becomes the currency symbol followed by "0". Text already equal
     * to that is returned as it is built.
     */
    private String setFieldForZeroCurrency(String string, String currency) {
        String currencySymbolPlusZero = CurrencyHelper.getCurrencySymbol(currency) + "0";
        if (string == null || string.equals(currencySymbolPlusZero) || string.equals("")) {
            return CurrencyHelper.getCurrencySymbol(currency) + "0";
        } else {
            return string;
        }
    }

    /**
     * Net sales for item i, as gross minus promos. Missing or unparseable parts count as 0, and an
     * index past the list end gives 0.
     */
    private float calculateNetSales(int i) {
        if (AveroApplication.logbookDatashot.getLogbookDatashotItems().size() > i) {
            float gross = tryParseFloat(AveroApplication.logbookDatashot.getLogbookDatashotItems().get(i).getGross());
            float promo = tryParseFloat(AveroApplication.logbookDatashot.getLogbookDatashotItems().get(i).getPromos());
            return gross - promo;
        } else {
            return 0;
        }
    }

    /**
     * Lenient float parse: null or text that Float.parseFloat rejects gives 0 instead of throwing.
     * Callers therefore show zeros for bad data.
     */
    private float tryParseFloat(String value) {
        float result = 0;
        if (value != null) {
            try {
                result = Float.parseFloat(value);
            } catch (NumberFormatException nfe) {
                result = 0;
            }
        }
        return result;
    }


    /**
     * Revenue center label plus item 0's value; a null value leaves only the label and a trailing
     * space.
     */
    private String prepareTVRevenueCenterString() {
        if (AveroApplication.logbookDatashot.getLogbookDatashotItems().get(0).getRvc() != null) {
            return getString(R.string.logbook_datashot_top_header_revenue_center) + " " +
                    AveroApplication.logbookDatashot.getLogbookDatashotItems().get(0).getRvc();
        } else {
            return getString(R.string.logbook_datashot_top_header_revenue_center) + " ";
        }
    }

    private String prepareTVMealPeriodString() {
        if (AveroApplication.logbookDatashot.getLogbookDatashotItems().get(0).getMp() != null) {
            return getString(R.string.logbook_datashot_top_header_meal_period) + " " +
                    AveroApplication.logbookDatashot.getLogbookDatashotItems().get(0).getMp();
        } else {
            return getString(R.string.logbook_datashot_top_header_meal_period) + " ";
        }
    }

    /**
     * Returns the raw preference, which is "None" when the business currency is in use, unlike the
     * resolved selectedCurrency field.
     */
    private String prepareSelectedCurrencyString() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        return sharedPreferences.getString("chooseCurrency", null);
    }

    /**
     * Builds the date header for item i. Equal formatted start and end days give one date;
     * different days give "start - end". Only an end day gives that date, and no dates or no such
     * item give " ".
     */
    private String prepareTVRightHeaderString(int i) {
        if (AveroApplication.logbookDatashot.getLogbookDatashotItems().size() > i) {
            String startDay = AveroApplication.logbookDatashot.getLogbookDatashotItems().get(i).getStartDay();
            String endDay = AveroApplication.logbookDatashot.getLogbookDatashotItems().get(i).getEndDay();
            if (startDay != null || endDay != null) {
                StringBuffer stringBuffer = new StringBuffer();
                if (startDay != null) {
                    String formattedDate = formatDateString(startDay);
                    // Days are compared after formatting, so two day strings that format to the
                    // same date collapse to one.
                    if (endDay == null || formattedDate.equals(formatDateString(endDay))) {
                        return formattedDate;
                    } else {
                        stringBuffer.append(formattedDate);
                        stringBuffer.append(" - ");
                    }
                }
                if (endDay != null) {
                    stringBuffer.append(formatDateString(endDay));
                }
                return stringBuffer.toString();
            }
        }
        return " ";
    }

    /**
     * Converts yyyy-MM-dd to "MMM d, yyyy" in the default locale. Unparseable input gives " ",
     * which callers show as a blank header.
     */
    private String formatDateString(String date) {
        String formattedDate = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date dateOne = format.parse(date);
            SimpleDateFormat newFormat = new SimpleDateFormat("MMM d, yyyy");
            formattedDate = newFormat.format(dateOne);
        } catch (ParseException e) {
            return " ";
        }
        return formattedDate;
    }

    /**
     * Click handler for the retry control in the error container; it repeats the cache-or-fetch
     * load.
     */
    public void datashotRetryClickListener(View view) {
        callApiIfDataNotCached();
    }

    /**
     * Loads data for the current filters. It first refreshes the meal period and revenue center
     * lists for the date range. On a cache miss it starts the client, which manages the progress,
     * error and main containers and calls back later. On a hit it fills the screen at once.
     */
    private void callApiIfDataNotCached() {

        AppUtilities.setMealPeriodListForSelectedDateRange(AveroApplication.user.getBusinessById(businessId),
                startDate, anchorDate);
        AppUtilities.setRevenueCenterListForSelectedDateRange(AveroApplication.user.getBusinessById(businessId),
                startDate, anchorDate);

        // The probe item matches on anchor date, business and template id, so a different template
        // or date misses the cache.
        int cacheItemIndex = AveroApplication.logbookDatashotCache.
                indexOf(new LogbookDatashotCacheItem(anchorDate, businessId, templateId, null));
        if (cacheItemIndex == -1) {
            LogbookDatashotClient.getLogbookDatashotData(this, errorContainer, mainContainer, progressBar,
                    null, prepareLogbookDatashotRequest(), this);
        } else {
            // A cache hit replaces the global datashot. initDatashotFields then reads it and, for
            // two items, sets anchorDateRight before the weather check below.
            AveroApplication.logbookDatashot = AveroApplication.logbookDatashotCache.get(cacheItemIndex).getLogbookDatashotObject();
            initDatashotFields();
            if (AveroApplication.logbookDatashot.getLogbookDatashotItems().size() > 1 && anchorDateRight != null) {
                callWeatherApiIfDataNotCached(businessId, anchorDateRight);
            }
        }
    }

    /**
     * Fetches right-pane weather only when the business and date are not in the weather cache.
     * While it loads, the pane shows the loading text with the icon hidden until updateWeatherUI
     * runs.
     */
    private void callWeatherApiIfDataNotCached(String businessId, String anchorDate) {
        int weatherIndex = AveroApplication.weatherCache.indexOf(new WeatherCacheItem(businessId, anchorDate, null));
        if (weatherIndex == -1) {
            tvWeatherTwo.setText(getString(R.string.loading));
            ivWeatherTwo.setVisibility(View.GONE);
            callWeatherClient();
        } else {
            // On a hit this only sets the global weather object; the right pane was already filled
            // from the cache by setDualPaneFields.
            AveroApplication.weather = AveroApplication.weatherCache.get(weatherIndex).getWeather();
        }
    }
}
