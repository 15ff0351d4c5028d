/*
 * Shows a summary of the current selections: user, business, group, date range, currency, weather
 * and a line of other filter choices. It reads them from the default SharedPreferences and the
 * static fields on AveroApplication. Every view is refilled in onResume through initFields, so
 * returning to the screen picks up changed preferences. Before the weather views are filled,
 * AveroApplication.weatherInfo may be replaced from weatherCache for the chosen business and end
 * date. The action bar's home button acts as Back.
 */
package com.dralatix.averoandroid.ui.sales;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.constants.Weather;
import com.dralatix.averoandroid.models.Business;
import com.dralatix.averoandroid.models.WeatherCacheItem;
import com.dralatix.averoandroid.models.WeatherInfo;
import com.dralatix.averoandroid.tools.AnchorDateHelper;

import java.util.HashSet;
import java.util.Set;

public class SalesInfoActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sales_info);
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

    @Override
    protected void onResume() {
        initFields();
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initFields() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        TextView tvUsername = (TextView) findViewById(R.id.tv_username);
        tvUsername.setText(AveroApplication.user.getFullUserName());

        // The fallback id is looked up when no business was chosen; if the lookup yields null, the
        // business view keeps its layout text.
        Business selectedBusiness = AveroApplication.user.getBusinessById(preferences.getString("chooseBusiness", "VALUE NOT EXISTS"));
        if (selectedBusiness != null) {
            TextView tvBusiness = (TextView) findViewById(R.id.tv_business);
            tvBusiness.setText(selectedBusiness.getName());
        }

        TextView tvGroup = (TextView) findViewById(R.id.tv_group);
        // Without a group name, both the group text and its divider are hidden so no empty row or
        // stray line is left.
        if (AveroApplication.user.getGroup() != null && AveroApplication.user.getGroup().getName() != null) {
            tvGroup.setText(AveroApplication.user.getGroup().getName());
        } else {
            findViewById(R.id.v_group_divider).setVisibility(View.GONE);
            tvGroup.setVisibility(View.GONE);
        }

        // The range is shown only when both bounds are stored; otherwise the date view keeps its
        // layout text.
        if (preferences.contains("chooseStartDate") && preferences.contains("chooseEndDate")) {
            TextView tvDate = (TextView) findViewById(R.id.tv_date_range);
            tvDate.setText(getDate(preferences));
        }

        TextView tvCurrency = (TextView) findViewById(R.id.tv_currency);
        // With no stored currency, null is passed, which TextView shows as empty text.
        tvCurrency.setText(preferences.getString("chooseCurrency", null));

        // This must run before the weather checks below, since it may replace the shared
        // weatherInfo that they read.
        setWeatherByBusinessAndAnchorDate(preferences);

        // When the description is null, the icon and weather text are left as they were.
        if (AveroApplication.weatherInfo.getDescription() != null) {
            ImageView ivWeather = (ImageView) findViewById(R.id.iv_weather);

            // Codes missing from the Weather.weatherCode map get the generic weather_dunno image.
            if (Weather.weatherCode.get(AveroApplication.weatherInfo.getCode()) != null) {
                ivWeather.setImageResource(Weather.weatherCode.get(AveroApplication.weatherInfo.getCode()).intValue());
            } else {
                ivWeather.setImageResource(R.drawable.weather_dunno);
            }

            TextView tvWeatherInfo = (TextView) findViewById(R.id.tv_weather_info);
            tvWeatherInfo.setText(prepareWeatherInfo());
        }

        TextView tvMiscInfo = (TextView) findViewById(R.id.tv_misc_info);

        // An empty result hides both the text and its divider.
        if (prepareMiscInfo(preferences).length() > 0) {
            tvMiscInfo.setText(prepareMiscInfo(preferences));
        } else {
            findViewById(R.id.v_misc_info_divider).setVisibility(View.GONE);
            tvMiscInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the high temperature, a degree sign and a space, then the holiday if set, else the
     * user event. A high of 72 with neither gives "72° " with the trailing space.
     */
    private String prepareWeatherInfo() {
        StringBuffer weatherInfoBuffer = new StringBuffer();

        weatherInfoBuffer.append(AveroApplication.weatherInfo.getHighTemperature());
        weatherInfoBuffer.append("°");
        weatherInfoBuffer.append(" ");

        if (AveroApplication.weatherInfo.getHoliday() != null) {
            weatherInfoBuffer.append(AveroApplication.weatherInfo.getHoliday());
        } else if (AveroApplication.weatherInfo.getUserEvent() != null) {
            weatherInfoBuffer.append(AveroApplication.weatherInfo.getUserEvent());
        }

        return weatherInfoBuffer.toString();
    }

    /**
     * The probe item carries only the business id and the anchor date, with null weather, and is
     * found through equals. In a matching entry, the WeatherInfo for the same date becomes
     * current. If the entry lacks that date, an empty WeatherInfo is used. With no matching entry,
     * the previous weatherInfo stays.
     */
    private void setWeatherByBusinessAndAnchorDate(final SharedPreferences preferences) {
        String businessId = preferences.getString("chooseBusiness", "VALUE NOT EXISTS");
        // The end date serves as the anchor; without a stored end date, AnchorDateHelper's default
        // is used.
        String anchorDate = AnchorDateHelper.formatDateForApiCall(preferences.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue()));

        int weatherCacheItemIndex = AveroApplication.weatherCache.indexOf(new WeatherCacheItem(businessId, anchorDate, null));

        if (weatherCacheItemIndex != -1) {
            int weatherItemIndex = AveroApplication.weatherCache.get(weatherCacheItemIndex).getWeather().getWeatherInfoList().indexOf(new WeatherInfo(anchorDate));

            if (weatherItemIndex != -1) {
                AveroApplication.weatherInfo = AveroApplication.weatherCache.get(weatherCacheItemIndex).getWeather().getWeatherInfoList().get(weatherItemIndex);
            } else {
                AveroApplication.weatherInfo = new WeatherInfo();
            }
        }
    }

    /**
     * Appends date range, meal periods, revenue centers, gross or net, and checks or covers, in
     * that order; keys that are absent add nothing.
     */
    private String prepareMiscInfo(SharedPreferences preferences) {
        StringBuffer miscInfoBuffer = new StringBuffer();

        addMiscInfo(preferences, "chooseDateRange", miscInfoBuffer, false);
        addMiscInfo(preferences, "chooseMealPeriod", miscInfoBuffer, true);
        addMiscInfo(preferences, "chooseRevenueCenter", miscInfoBuffer, true);
        addMiscInfo(preferences, "chooseGrossOrNet", miscInfoBuffer, false);
        addMiscInfo(preferences, "chooseChecksOrCovers", miscInfoBuffer, false);

        if (miscInfoBuffer.length() < 2 && miscInfoBuffer.toString().contains(", ")) {
            return "";
        }

        return miscInfoBuffer.toString();
    }

    /**
     * Appends one stored choice to the buffer and returns that same buffer. For a set, the
     * brackets of toString are stripped, so a set holding A and B adds "A, B" in the set's
     * iteration order.
     */
    private StringBuffer addMiscInfo(SharedPreferences preferences, String preferencesKey, StringBuffer stringBuffer, boolean hasSet) {

        if (preferences.contains(preferencesKey)) {

            if (hasSet) {
                Set<String> set = new HashSet<String>();
                set.add("VALUE NOT EXISTS");
                String setString = preferences.getStringSet(preferencesKey, set).toString();
                stringBuffer.append(setString.replace("[", "").replace("]", ""));
            } else {
                stringBuffer.append(preferences.getString(preferencesKey, "VALUE NOT EXISTS"));
            }

            // Meal periods are suffixed " MP" and revenue centers " RVC"; with only meal period A
            // stored, the text is "A MP, ".
            if (preferencesKey.equals("chooseMealPeriod")) {
                stringBuffer.append(" MP");
            } else if (preferencesKey.equals("chooseRevenueCenter")) {
                stringBuffer.append(" RVC");
            }

            // Checks or covers is appended last, so it gets no separator; when it is absent, the
            // text ends with the ", " of the previous key.
            if (!preferencesKey.equals("chooseChecksOrCovers")) {
                stringBuffer.append(", ");
            }
        }

        return stringBuffer;
    }

    /**
     * Both bounds are formatted for display, and any missing bound uses AnchorDateHelper's
     * default. The comparison is made on the formatted strings, so different values that display
     * alike collapse to one date. Bounds shown as A and B give "A - B".
     */
    private String getDate(SharedPreferences preferences) {
        String date = "";
        String startDate = "";
        String endDate = "";


        startDate = startDate + AnchorDateHelper.formatDateForDisplay(preferences.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue()));
        endDate = endDate + AnchorDateHelper.formatDateForDisplay(preferences.getLong("chooseEndDate",  AnchorDateHelper.calculateDefaultValue()));

        // identical start and end are shown as a single date
        if (startDate.equals(endDate)) {
            date = startDate;
        } else {
            date = startDate + " - " + endDate;
        }

        return date;
    }
}
