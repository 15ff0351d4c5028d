/*
 * Fills a summary screen with the user's name, the chosen business and group, the current date,
 * the currency, the last change time and the weather. The constructor reads today's check data
 * from the application-wide holder. onResume calls initFields each time the screen comes back,
 * reading default shared preferences and application-level state. Weather is first looked up in
 * the application cache for the chosen business and anchor date, which can replace the shared
 * weatherInfo, and is only then drawn. The home arrow acts as back.
 */
package com.dralatix.averoandroid.ui.rightNow;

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
import com.dralatix.averoandroid.models.RTCheckData;
import com.dralatix.averoandroid.models.WeatherCacheItem;
import com.dralatix.averoandroid.models.WeatherInfo;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.PreferenceHelper;

import java.util.List;

public class RightNowInfoActivity extends Activity {

	private List<RTCheckData> rt_check_data;
	public RightNowInfoActivity(){
		// Runs when the activity is instantiated, so AveroApplication.todaysCheckResultData must
		// already be non-null or construction throws.
		rt_check_data = AveroApplication.todaysCheckResultData.getRt_check_data();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_right_now_info);

		// Shows the up arrow; its android.R.id.home selection is handled in onOptionsItemSelected.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

	}

	protected void onStart(){
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	protected void onResume()
	{
		// Fields are refilled on every resume, not only on creation.
		initFields();
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Home goes back, and the item is still passed on to the superclass.
		if (id == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	private void initFields(){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

		((TextView)findViewById(R.id.tv_username)).setText(AveroApplication.user.getFullUserName());
		// A placeholder id is used when no business is stored; the business name is set only when
		// a matching non-null business is returned.
		String businessId = settings.getString("chooseBusiness", "VALUE NOT EXISTS");
		Business business = AveroApplication.user.getBusinessById(businessId);

		if(business != null){
			((TextView)findViewById(R.id.tv_business)).setText(business.getName());
		}

		//if group info presents show it, else hide and move text up
		TextView groupNameTextView = (TextView)findViewById(R.id.tv_group);
		// With no group or no group name, both the group text and its divider are hidden.
		if(AveroApplication.user.getGroup() != null && AveroApplication.user.getGroup().getName() != null){
			groupNameTextView.setText(AveroApplication.user.getGroup().getName());
		} else{
			findViewById(R.id.v_group_divider).setVisibility(View.GONE); //hide vertical line
			groupNameTextView.setVisibility(View.GONE);
		}

		((TextView)findViewById(R.id.tv_date_range)).setText(AnchorDateHelper.getCurrentDate());
		((TextView)findViewById(R.id.tv_currency)).setText(settings.getString("chooseCurrency", null));
		// Must come before the weather block below, which reads the AveroApplication.weatherInfo
		// that this call may replace.
		setWeatherByBusinessAndAnchorDate(settings);
		//last transaction time
		((TextView)findViewById(R.id.tv_last_trans_time)).setText(getString(R.string.last_change) + " " + PreferenceHelper.getInstance().getLastChange());
		//	Weather
		if(AveroApplication.weatherInfo.getDescription() != null) {
			ImageView weatherImageView =(ImageView) findViewById(R.id.iv_weather);
			// Weather codes missing from the map fall back to the weather_dunno image.
			if (Weather.weatherCode.get(AveroApplication.weatherInfo.getCode()) != null) {
				weatherImageView.setImageResource(Weather.weatherCode.get(AveroApplication.weatherInfo.getCode()));
			} else {
				weatherImageView.setImageResource(R.drawable.weather_dunno);
			}

			((TextView) findViewById(R.id.tv_weather_info)).setText(prepareWeatherInfo());
		}
	}

	/**
	 * Gives the high temperature, a degree sign, a space, then the holiday, or the user event if
	 * there is no holiday. For example, a high of 72 with no holiday or event gives "72° ".
	 */
	private String prepareWeatherInfo(){
		StringBuffer strToReturn = new StringBuffer();
		strToReturn.append(AveroApplication.weatherInfo.getHighTemperature());
		strToReturn.append("°");
		strToReturn.append(" ");
		if(AveroApplication.weatherInfo.getHoliday() != null){
			strToReturn.append(AveroApplication.weatherInfo.getHoliday());
		} else if(AveroApplication.weatherInfo.getUserEvent() != null){
			strToReturn.append(AveroApplication.weatherInfo.getUserEvent());
		}
		return strToReturn.toString();
	}
	/**
	 * indexOf matches cache entries through WeatherCacheItem.equals against a probe built from the
	 * business id and anchor date. With no matching entry, weatherInfo is left as it was. With an
	 * entry but no matching day, it becomes an empty WeatherInfo.
	 */
	private void setWeatherByBusinessAndAnchorDate(SharedPreferences settings){
		String businessId = settings.getString("chooseBusiness", "VALUE NOT EXISTS");
		// The same API-formatted anchor date is used for both the cache probe and the day lookup;
		// the computed default applies when none is stored.
		String anchorDate = AnchorDateHelper.formatDateForApiCall(settings.getLong("chooseAnchorDate", AnchorDateHelper.calculateDefaultValue()));
		int index = AveroApplication.weatherCache.indexOf(new WeatherCacheItem(businessId, anchorDate, null));
		if(index != -1){
			int weatherIndex = AveroApplication.weatherCache.get(index).getWeather().getWeatherInfoList().indexOf(new WeatherInfo(anchorDate));
			if(weatherIndex != -1) {
				AveroApplication.weatherInfo = AveroApplication.weatherCache.get(index).getWeather().getWeatherInfoList().get(weatherIndex);
			} else{
				AveroApplication.weatherInfo  = new WeatherInfo();
			}
		}
	}


	/**
	 * Returns the stored anchor date, or the computed default, in display format.
	 */
	private String getDate(SharedPreferences settings){
		return "" + AnchorDateHelper.formatDateForDisplay(settings.getLong("chooseAnchorDate", AnchorDateHelper.calculateDefaultValue()));
	}

}
