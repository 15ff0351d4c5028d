/*
 * Shows a read-only summary of the current check search context: user, business, group, anchor
 * date, currency and weather. Values come from default shared preferences written by the filter
 * screen and from the global user and weather data in AveroApplication. initFields runs on every
 * resume, so the screen reflects filter changes made elsewhere. Before drawing the weather, it
 * refreshes the global weatherInfo from the weather cache for the chosen business and date.
 */
package com.dralatix.averoandroid.ui.checksearch;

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

public class CheckSearchInfoActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.check_search_info);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
    }

    @Override
    protected void onStart() {
        // Called when the activity is about to become visible.
        super.onStart();
    }

    @Override
    public void onStop() {
        // Called when the activity is no longer visible.
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Fields are refilled on each resume, not only on create, so returning from another screen
        // shows the current filters.
        initFields();
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("deprecation")
    private void initFields() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CheckSearchInfoActivity.this);

        /* User name initialization */
        ((TextView) findViewById(R.id.tv_username)).setText(AveroApplication.user.getFullUserName());

        /* Business name initialization */
        final String key = "chooseBusiness";
        // A missing business preference falls back to a placeholder id; when the lookup returns
        // null the field keeps its layout text.
        final Business b = AveroApplication.user.getBusinessById(prefs.getString(key, "VALUE NOT EXISTS"));
        if (b != null) {
            ((TextView) findViewById(R.id.tv_business)).setText(b.getName());
        }

        /* Group name initialization */
        final TextView tvGroup = (TextView) findViewById(R.id.tv_group);
        // The group row and its divider are hidden together when the user has no group or the
        // group has no name.
        if (AveroApplication.user.getGroup() != null && AveroApplication.user.getGroup().getName() != null) {
            tvGroup.setText(AveroApplication.user.getGroup().getName());
        } else {
            findViewById(R.id.v_group_divider).setVisibility(View.GONE);
            tvGroup.setVisibility(View.GONE);
        }

        /* Date ranges initialization */
        if (prefs.contains("chooseStartDate") && prefs.contains("chooseAnchorDate")) {
            ((TextView) findViewById(R.id.tv_date_range)).setText(getDate(prefs));
        }

        /* Currency initialization */
        ((TextView) findViewById(R.id.tv_currency)).setText(prefs.getString("chooseCurrency", null));

        /* Weather initialization*/
        setWeatherByBusinessAndAnchorDate(prefs);
        // The weather block is filled only when weatherInfo has a description; the cache lookup
        // just above may have replaced weatherInfo.
        if (AveroApplication.weatherInfo.getDescription() != null) {
            final ImageView iv = (ImageView) findViewById(R.id.iv_weather);
            // Codes with no icon in the Weather map get the fallback icon.
            final Integer weatherIcon = Weather.weatherCode.get(AveroApplication.weatherInfo.getCode());
            if (weatherIcon != null) {
                iv.setImageResource(weatherIcon);
            } else {
                iv.setImageResource(R.drawable.weather_dunno);
            }
            ((TextView) findViewById(R.id.tv_weather_info)).setText(prepareWeatherInfo());
        }
    }

    /**
     * Appends high temperature, a degree sign and a space, then the holiday or, without one, the
     * user event; e.g. high 21 with event Party gives 21° Party, and with neither the text ends in
     * a space.
     */
    private String prepareWeatherInfo() {
        final StringBuffer weatherInfoStr = new StringBuffer();
        weatherInfoStr.append(AveroApplication.weatherInfo.getHighTemperature());
        weatherInfoStr.append("\u00B0");
        weatherInfoStr.append(" ");
        if (AveroApplication.weatherInfo.getHoliday() != null) {
            weatherInfoStr.append(AveroApplication.weatherInfo.getHoliday());
        } else if (AveroApplication.weatherInfo.getUserEvent() != null) {
            weatherInfoStr.append(AveroApplication.weatherInfo.getUserEvent());
        }
        return weatherInfoStr.toString();
    }

    /**
     * Weather init
     */
    @SuppressWarnings("deprecation")
    private void setWeatherByBusinessAndAnchorDate(final SharedPreferences sharedPreferences) {
        // Uses the same placeholder id and default anchor date as initFields and getDate, so
        // lookups agree when preferences are missing.
        final String selectedBusinessId = sharedPreferences.getString("chooseBusiness", "VALUE NOT EXISTS");
        final String currentDate = AnchorDateHelper.formatDateForApiCall(sharedPreferences.getLong("chooseAnchorDate",
                AnchorDateHelper.calculateDefaultValue()));

        // The probe item carries only business and date, so the match depends on how
        // WeatherCacheItem defines equals.
        final int ind = AveroApplication.weatherCache.indexOf(new WeatherCacheItem(selectedBusinessId, currentDate, null));

        // With no cache entry weatherInfo is left as it was; with an entry but no day matching the
        // date, an empty WeatherInfo replaces it.
        if (ind != -1) {
            // The day within the cached weather is found by a WeatherInfo built from the date
            // alone.
            final int weatherIndex = AveroApplication.weatherCache.get(ind).getWeather().getWeatherInfoList().indexOf(new WeatherInfo(currentDate));
            if (weatherIndex != -1) {
                AveroApplication.weatherInfo = AveroApplication.weatherCache.get(ind).getWeather().getWeatherInfoList().get(weatherIndex);
            } else {
                AveroApplication.weatherInfo = new WeatherInfo();
            }
        }
    }

    private String getDate(final SharedPreferences prefs) {
        String dateString = "";
        // Only the anchor date is formatted; the default applies when it is missing, though
        // initFields calls this only when the key exists.
        long dateMillis = prefs.getLong("chooseAnchorDate", AnchorDateHelper.calculateDefaultValue());
        dateString = dateString + AnchorDateHelper.formatDateForDisplay(dateMillis);
        return dateString;
    }

}
