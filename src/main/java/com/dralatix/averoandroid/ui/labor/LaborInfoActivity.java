/*
 * Shows a summary of the current selection: user, business, group, date range, currency, weather
 * for the business on the end date, and the date-range and gross/net settings. Every value comes
 * from the default shared preferences or from static fields of AveroApplication. initFields
 * rereads them on each onResume, so changes made on other screens appear when this one returns.
 * setWeatherByBusinessAndAnchorDate may replace AveroApplication.weatherInfo before the weather
 * row reads it.
 */
package com.dralatix.averoandroid.ui.labor;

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

public class LaborInfoActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.labor_info);
		// The home button is enabled as Up, and onOptionsItemSelected treats it as a back press.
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
		// Fields are filled again on every resume, before super.onResume.
		initFields();
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				onBackPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void initFields(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LaborInfoActivity.this);

		((TextView) findViewById(R.id.tv_username)).setText(AveroApplication.user.getFullUserName());

		Business pickedBusiness = AveroApplication.user.getBusinessById(prefs.getString("chooseBusiness", "VALUE NOT EXISTS"));
		// If no business matches, the business text keeps its layout value.
		if(pickedBusiness != null){
			((TextView) findViewById(R.id.tv_business)).setText(pickedBusiness.getName());
		}

		TextView groupTextView = (TextView) findViewById(R.id.tv_group);
		// With no group name, both the group text and its divider are hidden.
		if(AveroApplication.user.getGroup() != null && AveroApplication.user.getGroup().getName() != null){
			groupTextView.setText(AveroApplication.user.getGroup().getName());
		}
		else {
			findViewById(R.id.v_group_divider).setVisibility(View.GONE);
			groupTextView.setVisibility(View.GONE);
		}

		// The date range is shown only when both the start and the end are stored.
		if(prefs.contains("chooseStartDate") && prefs.contains("chooseEndDate")){
			((TextView) findViewById(R.id.tv_date_range)).setText(getDate(prefs));
		}

		((TextView) findViewById(R.id.tv_currency)).setText(prefs.getString("chooseCurrency", null));

		// This must run before the weather check, so that the check sees the entry for this
		// business and end date.
		setWeatherByBusinessAndAnchorDate(prefs);
		if(AveroApplication.weatherInfo.getDescription() != null) {
			ImageView ivWeather = (ImageView) findViewById(R.id.iv_weather);
			// Codes missing from the Weather map get the fallback icon.
			if(Weather.weatherCode.get(AveroApplication.weatherInfo.getCode()) != null) {
				ivWeather.setImageResource(Weather.weatherCode.get(AveroApplication.weatherInfo.getCode()));
			}
			else {
				ivWeather.setImageResource(R.drawable.weather_dunno);
			}
			((TextView) findViewById(R.id.tv_weather_info)).setText(prepareWeatherInfo());
		}
		TextView miscInfoTextView = (TextView) findViewById(R.id.tv_misc_info);
		// An empty misc string hides the row and its divider.
		if(prepareMiscInfo(prefs).length() > 0){
			miscInfoTextView.setText(prepareMiscInfo(prefs));
		}
		else {
			findViewById(R.id.v_misc_info_divider).setVisibility(View.GONE);
			miscInfoTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the high temperature, a degree sign and a space, then the holiday, or the user event
	 * if there is no holiday, e.g. "75° " followed by the holiday name.
	 */
	private String prepareWeatherInfo() {
		StringBuffer sbWeatherInfo = new StringBuffer();
		sbWeatherInfo.append(AveroApplication.weatherInfo.getHighTemperature());
		sbWeatherInfo.append((char) 0x00B0);
		sbWeatherInfo.append(" ");
		if (AveroApplication.weatherInfo.getHoliday() != null) {
			sbWeatherInfo.append(AveroApplication.weatherInfo.getHoliday());
		} else if (AveroApplication.weatherInfo.getUserEvent() != null) {
			sbWeatherInfo.append(AveroApplication.weatherInfo.getUserEvent());
		}
		return sbWeatherInfo.toString();
	}

	private void setWeatherByBusinessAndAnchorDate(SharedPreferences prefs){
		int businessWeatherCacheIndex;
		// indexOf relies on WeatherCacheItem.equals to find the entry for this business and end
		// date. With no such entry, weatherInfo is left as it was.
		businessWeatherCacheIndex = AveroApplication.weatherCache.indexOf(new WeatherCacheItem(
				prefs.getString("chooseBusiness", "VALUE NOT EXISTS"),
				AnchorDateHelper.formatDateForApiCall(prefs.getLong("chooseEndDate",
						AnchorDateHelper.calculateDefaultValue())),
				null
		));

		if(businessWeatherCacheIndex != -1){
			int weatherIndex = AveroApplication.weatherCache.get(businessWeatherCacheIndex).getWeather().getWeatherInfoList().indexOf(
					new WeatherInfo(AnchorDateHelper.formatDateForApiCall(
							prefs.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue()))
					));
			// A cache entry without that date resets weatherInfo to a fresh WeatherInfo.
			if(weatherIndex != -1) {
				AveroApplication.weatherInfo = AveroApplication.weatherCache.get(businessWeatherCacheIndex).getWeather().getWeatherInfoList().get(weatherIndex);
			}
			else
			{
				AveroApplication.weatherInfo = new WeatherInfo();
			}
		}
	}

	private String prepareMiscInfo(SharedPreferences prefs){
		StringBuffer sbMiscInfo = new StringBuffer();
		// The date range comes first, then gross/net, e.g. "Daily, Gross"; if only the range is
		// stored, the text ends with ", ".
		addMiscInfo(prefs, "chooseDateRange", sbMiscInfo);
		addMiscInfo(prefs, "chooseGrossOrNet", sbMiscInfo);
		if(sbMiscInfo.length() < 2 && sbMiscInfo.toString().contains(", ")){
			return "";
		}
		return sbMiscInfo.toString();
	}

	/**
	 * Appends the stored value when the key exists, followed by ", " for every key except
	 * chooseGrossOrNet.
	 */
	private StringBuffer addMiscInfo(SharedPreferences prefs, String key, StringBuffer sbMiscInfo){
		if(prefs.contains(key)) {
			sbMiscInfo.append(prefs.getString(key, "VALUE NOT EXISTS"));
			if(!key.equals("chooseGrossOrNet")) {
				sbMiscInfo.append(", ");
			}
		}
		return sbMiscInfo;
	}

	private String getDate(SharedPreferences prefs){
		String startDate = "";
		String endDate = "";
		startDate += AnchorDateHelper.formatDateForDisplay(
				prefs.getLong("chooseStartDate",
						AnchorDateHelper.calculateDefaultValue()));
		endDate += AnchorDateHelper.formatDateForDisplay(
				prefs.getLong("chooseEndDate",
						AnchorDateHelper.calculateDefaultValue()));
		// When start and end format to the same day, a single date is shown instead of "start -
		// end".
		if(startDate.equals(endDate)){
			return startDate;
		}
		return (startDate + " - " + endDate);
	}

}
