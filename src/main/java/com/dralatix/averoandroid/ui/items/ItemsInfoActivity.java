/*
 * Shows a read-only summary of the current filters: user name, business, group, date range,
 * currency, weather, and one comma-joined line for the remaining filters. Every field is read from
 * the default SharedPreferences under the keys the filter screen uses, and the fields are filled
 * on each resume. Weather is found in AveroApplication.weatherCache by business id and end date
 * and stored in AveroApplication.weatherInfo before it is displayed.
 */
package com.dralatix.averoandroid.ui.items;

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

public class ItemsInfoActivity extends Activity{

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.items_info);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
    }

    @Override
    protected void onStart(){
        super.onStart();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Filling the fields in onResume refreshes them each time the screen comes back into view.
        initFields();
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) { onBackPressed(); }
        return super.onOptionsItemSelected(item);
    }

    private void initFields(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        ((TextView) findViewById(R.id.tv_username)).setText(AveroApplication.user.getFullUserName());

        // The "VALUE NOT EXISTS" fallback makes the lookup fail when no business is stored, and
        // the business text then keeps its layout value.
        Business selectedBusiness = AveroApplication.user.getBusinessById(preferences.getString("chooseBusiness", "VALUE NOT EXISTS"));
        if(selectedBusiness != null){((TextView) findViewById(R.id.tv_business)).setText(selectedBusiness.getName());}

        TextView groupName = (TextView) findViewById(R.id.tv_group);
        // When the group or its name is null, the group row and its divider are hidden.
        if(AveroApplication.user.getGroup()!=null && AveroApplication.user.getGroup().getName()!=null){
            groupName.setText(AveroApplication.user.getGroup().getName());
        }else{findViewById(R.id.v_group_divider).setVisibility(View.GONE); groupName.setVisibility(View.GONE);}

        // The date range is written only when both dates are stored; otherwise the view keeps its
        // layout text.
        if(preferences.contains("chooseStartDate") && preferences.contains("chooseEndDate")){
            ((TextView) findViewById(R.id.tv_date_range)).setText(getDate(preferences));
        }

        ((TextView) findViewById(R.id.tv_currency)).setText(preferences.getString("chooseCurrency", null));
        // Must run before the reads of AveroApplication.weatherInfo below, because it may replace
        // that object.
        setWeatherByBusinessAndAnchorDate(preferences);

        // With no description, the weather icon and text are left as the layout defines them.
        if(AveroApplication.weatherInfo.getDescription() != null) {
            ImageView weatherIconView = (ImageView) findViewById(R.id.iv_weather);
            // Weather.weatherCode maps a weather code to a drawable, and any code missing from it
            // gets the weather_dunno icon.
            if(Weather.weatherCode.get(AveroApplication.weatherInfo.getCode()) != null){
                weatherIconView.setImageResource(Weather.weatherCode.get(AveroApplication.weatherInfo.getCode()));
            } else weatherIconView.setImageResource(R.drawable.weather_dunno);
            ((TextView) findViewById(R.id.tv_weather_info)).setText(prepareWeatherInfo());
        }

        TextView miscInfo = (TextView) findViewById(R.id.tv_misc_info);
        // When there is no misc text, the row and its divider are hidden.
        if(prepareMiscInfo(preferences).length() > 0) {
            miscInfo.setText(prepareMiscInfo(preferences));
        } else{findViewById(R.id.v_misc_info_divider).setVisibility(View.GONE); miscInfo.setVisibility(View.GONE);}
    }

    private String prepareWeatherInfo(){
        StringBuffer info = new StringBuffer();
        // Produces, for example, "75° Holiday" from a high of 75. A holiday takes precedence over
        // a user event, and with neither the text ends in a space.
        info.append(AveroApplication.weatherInfo.getHighTemperature());
        info.append("°");
        info.append(" ");
        if(AveroApplication.weatherInfo.getHoliday()!=null) info.append(AveroApplication.weatherInfo.getHoliday());
        else if(AveroApplication.weatherInfo.getUserEvent()!=null) info.append(AveroApplication.weatherInfo.getUserEvent());
        return info.toString();
    }

    private void setWeatherByBusinessAndAnchorDate(SharedPreferences preferences) {
        // The probe item carries only the business id and the formatted end date, so indexOf finds
        // the cache entry through WeatherCacheItem's equals.
        int businessIndex = AveroApplication.weatherCache.indexOf(new WeatherCacheItem(
                        preferences.getString("chooseBusiness", "VALUE NOT EXISTS"),
                        AnchorDateHelper.formatDateForApiCall(preferences.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue())),
                        null
                )
        );

        // When the business is not cached, AveroApplication.weatherInfo keeps whatever value it
        // held before.
        if(businessIndex!=-1) {
            int dateIndex = (AveroApplication.weatherCache.get(businessIndex).getWeather().getWeatherInfoList()).indexOf(new WeatherInfo(AnchorDateHelper.formatDateForApiCall(preferences.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue()))));

            if (dateIndex != -1) {
                AveroApplication.weatherInfo = AveroApplication.weatherCache.get(businessIndex).getWeather().getWeatherInfoList().get(dateIndex);
            } else AveroApplication.weatherInfo = new WeatherInfo();
        }
    }

    private String prepareMiscInfo(SharedPreferences preferences){
        StringBuffer info = new StringBuffer();

        // Pieces are appended in this order: date range, meal periods with " MP", revenue centers
        // with " RVC", gross/net, then checks/covers. Any key that was never stored is skipped.
        addMiscInfo(preferences, "chooseDateRange", info, false);
        addMiscInfo(preferences, "chooseMealPeriod", info, true);
        addMiscInfo(preferences, "chooseRevenueCenter", info, true);

        addMiscInfo(preferences, "chooseGrossOrNet", info, false);
        addMiscInfo(preferences, "chooseChecksOrCovers", info, false);

        if(info.length() < 2 && info.toString().contains(", ")) return "";
        else return info.toString();
    }

    private StringBuffer addMiscInfo(SharedPreferences preferences, String key, StringBuffer info, boolean isSet){
        if(preferences.contains(key)){

            if(isSet) {
                Set<String> defaultValue = new HashSet<String>();
                defaultValue.add("VALUE NOT EXISTS");
                // A stored set prints as its toString with the brackets stripped, so several
                // selections read "A, B".
                info.append(preferences.getStringSet(key, defaultValue).toString().replace("[", "").replace("]", ""));
            } else info.append(preferences.getString(key, "VALUE NOT EXISTS"));

            if(key.equals("chooseMealPeriod")) info.append(" MP");
            else if(key.equals("chooseRevenueCenter")) info.append(" RVC");

            // The ", " separator follows every piece except checks/covers, which is appended last.
            if(!key.equals("chooseChecksOrCovers"))info.append(", ");
        }
        return info;
    }

    private String getDate(SharedPreferences preferences) {
        String startDate = "" + AnchorDateHelper.formatDateForDisplay(preferences.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue()));
        String endDate = "" + AnchorDateHelper.formatDateForDisplay(preferences.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue()));
        // When both dates display the same text, only one date is shown; otherwise the result is
        // "start - end".
        if(startDate.equals(endDate))
            return startDate;
        else {
            return startDate + " - " + endDate;
        }
    }
}
