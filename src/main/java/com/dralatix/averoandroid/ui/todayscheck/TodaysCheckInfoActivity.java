/*
 * Shows a header for today's checks: the user's name, chosen business and group, the current date,
 * the chosen currency, the last transaction time and the weather. Every value comes from static
 * state on AveroApplication and from the default shared preferences. initFields reads them again
 * on each resume, so changes made on another screen show when the user returns. Inside initFields,
 * setWeatherByBusinessAndAnchorDate runs first because it may replace the global weatherInfo, and
 * only afterwards is weatherInfo read to draw the weather icon and text.
 */
package com.dralatix.averoandroid.ui.todayscheck;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.constants.Weather;
import com.dralatix.averoandroid.models.Business;
import com.dralatix.averoandroid.models.RTCheckData;
import com.dralatix.averoandroid.models.WeatherCacheItem;
import com.dralatix.averoandroid.models.WeatherInfo;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.PreferenceHelper;

import java.util.List;

public class TodaysCheckInfoActivity extends Activity{

    /**
     * The initializer runs when the activity is constructed, before onCreate, so
     * AveroApplication.todaysCheckResultData must already be set; the list reference is captured
     * once for each activity instance.
     */
    private List<RTCheckData> rt_check_data = AveroApplication.todaysCheckResultData.getRt_check_data();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("TCI","TCI onCreate");
        setContentView(R.layout.todays_check_info);
        // The up arrow shown here arrives in onOptionsItemSelected as android.R.id.home, which is
        // turned into onBackPressed.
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
        // Fields are filled on every resume, not only at creation, and before super.onResume, so
        // preference changes made elsewhere show when the user comes back.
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

    private void initFields(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        ((TextView)findViewById(R.id.tv_username)).setText(AveroApplication.user.getFullUserName());
        // This uses the same "VALUE NOT EXISTS" fallback key as setWeatherByBusinessAndAnchorDate;
        // if the lookup gives null, the business view keeps the text from its layout.
        Business business = AveroApplication.user.getBusinessById(sp.getString("chooseBusiness", "VALUE NOT EXISTS"));
        if(business != null)
            ((TextView)findViewById(R.id.tv_business)).setText(business.getName());

        TextView group_name = ((TextView)findViewById(R.id.tv_group));
        if(AveroApplication.user.getGroup() != null && AveroApplication.user.getGroup().getName() != null){
            group_name.setText(AveroApplication.user.getGroup().getName());
        }else{
            // With no group or no group name, the label and its divider are hidden together, so no
            // stray separator is left.
            findViewById(R.id.v_group_divider).setVisibility(View.GONE);
            group_name.setVisibility(View.GONE);
        }
        ((TextView)findViewById(R.id.tv_date_range)).setText(AnchorDateHelper.getCurrentDate());
        ((TextView)findViewById(R.id.tv_currency)).setText(sp.getString("chooseCurrency", null));
        // This must come before the weather block below, because it may swap
        // AveroApplication.weatherInfo for the cached entry that matches the current business and
        // anchor date.
        setWeatherByBusinessAndAnchorDate(sp);
        // The time of the first check row is used when rows exist; with no rows, the last change
        // stored by PreferenceHelper is shown instead.
        if(rt_check_data.size()!=0)
        {
            // last_trans_time is "<date> <time>"; the time part is shown in 12-hour format
            String time = rt_check_data.get(0).getLast_trans_time();
            // Index 1 below assumes the value holds exactly one space between its date and time
            // parts.
            String[] time_split = time.split(" ");
            String Actual_time = AnchorDateHelper.getDateFormatInTwelveHr(time_split[1]);
            ((TextView)findViewById(R.id.tv_last_trans_time)).setText(getString(R.string.last_change) +time_split[0]+" "+ Actual_time);

        }

        else
        {

            ((TextView)findViewById(R.id.tv_last_trans_time)).setText(getString(R.string.last_change) +" "+PreferenceHelper.getInstance().getLastChange());



        }

        // Weather is drawn only when weatherInfo has a description; otherwise the icon and text
        // keep whatever they already show.
        if(AveroApplication.weatherInfo.getDescription() != null){
            ImageView iv = ((ImageView)findViewById(R.id.iv_weather));
            // A code with no entry in Weather.weatherCode falls back to the weather_dunno
            // drawable.
            if(Weather.weatherCode.get(AveroApplication.weatherInfo.getCode()) != null)
                iv.setImageResource(Weather.weatherCode.get(AveroApplication.weatherInfo.getCode()));
            else
                iv.setImageResource(R.drawable.weather_dunno);
            ((TextView)findViewById(R.id.tv_weather_info)).setText(prepareWeatherInfo());
        }


    }

    /**
     * A holiday takes priority over a user event; for example, a high of 72 with no holiday and
     * the event "Tasting" gives "72° Tasting", and with neither it gives "72° ".
     */
    private String prepareWeatherInfo(){
        StringBuffer buffer = new StringBuffer();
        buffer.append(AveroApplication.weatherInfo.getHighTemperature()).append("\u00B0").append(" ");
        if(AveroApplication.weatherInfo.getHoliday() != null)
            buffer.append(AveroApplication.weatherInfo.getHoliday());
        else if(AveroApplication.weatherInfo.getUserEvent() != null)
            buffer.append(AveroApplication.weatherInfo.getUserEvent());

        return buffer.toString();
    }

    /**
     * On a cache miss, weatherInfo is left untouched; on a hit with no entry for the anchor date,
     * it is reset to a new WeatherInfo. The anchor date falls back to
     * AnchorDateHelper.calculateDefaultValue when none is stored.
     */
    private void setWeatherByBusinessAndAnchorDate(SharedPreferences sp){
        String business_uid = sp.getString("chooseBusiness", "VALUE NOT EXISTS");
        String anchor_date = AnchorDateHelper.formatDateForApiCall(sp.getLong("chooseAnchorDate", AnchorDateHelper.calculateDefaultValue()));
        // indexOf relies on WeatherCacheItem.equals, so whether the probe (business id, anchor
        // date, null weather) matches depends on how that class compares them.
        int itemIndex = AveroApplication.weatherCache.indexOf(new WeatherCacheItem(business_uid, anchor_date, null));
        if(itemIndex != -1){
            int index = AveroApplication.weatherCache.get(itemIndex).getWeather().getWeatherInfoList().indexOf(new WeatherInfo(anchor_date));
            if(index != -1){
                AveroApplication.weatherInfo = AveroApplication.weatherCache.get(itemIndex).getWeather().getWeatherInfoList().get(index);
            }else{
                AveroApplication.weatherInfo = new WeatherInfo();
            }
        }
    }

    /**
     * Formats the stored anchor date, or the default from calculateDefaultValue, for display; the
     * StringBuilder only wraps that single value.
     */
    private String getDate(SharedPreferences sp){
        StringBuilder sb = new StringBuilder("");
        sb.append(AnchorDateHelper.formatDateForDisplay(sp.getLong("chooseAnchorDate", AnchorDateHelper.calculateDefaultValue())));
        return sb.toString();
    }
}
