/*
 * Shows a summary screen of the current user, selected business, group, date range, currency,
 * weather and filter choices. It reads them from the default shared preferences and the
 * application-wide user and weather state. onResume calls initFields each time the activity
 * returns to the front, so changed filters show up on return. Weather is looked up in the
 * application weather cache by business and end date, and the match is written back to the shared
 * weatherInfo field before it is displayed. The action bar's home button acts like Back.
 */
package com.dralatix.averoandroid.ui.voidsandpromos;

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

public class VoidsAndPromosInfoActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voids_promos_info);
		// getActionBar must return a bar here, so the activity's theme needs one.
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
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	private void initFields() {
		SharedPreferences filterSharedPref = PreferenceManager.getDefaultSharedPreferences(this);

		TextView nameTextView = (TextView) findViewById(R.id.tv_username);
		nameTextView.setText(AveroApplication.user.getFullUserName());

		// When getBusinessById returns null, the business text keeps its layout value.
		Business currentBusiness = AveroApplication.user.getBusinessById(filterSharedPref.getString("chooseBusiness", "VALUE NOT EXISTS"));

		if (currentBusiness != null) {
			TextView businessTextView = (TextView) findViewById(R.id.tv_business);
			businessTextView.setText(currentBusiness.getName());
		}

		TextView groupTextView = (TextView) findViewById(R.id.tv_group);

		// Without a group or group name, both the group text and its divider are hidden.
		if (AveroApplication.user.getGroup() == null || AveroApplication.user.getGroup().getName() == null) {
			findViewById(R.id.v_group_divider).setVisibility(View.GONE);
			groupTextView.setVisibility(View.GONE);
		} else {
			groupTextView.setText(AveroApplication.user.getGroup().getName());
		}

		// The date line is filled only when both dates are stored; otherwise the layout text
		// remains.
		if (filterSharedPref.contains("chooseStartDate") && filterSharedPref.contains("chooseEndDate")) {
			TextView dateRangeTextView = (TextView) findViewById(R.id.tv_date_range);
			dateRangeTextView.setText(getDate(filterSharedPref));
		}

		TextView currencyTextView = (TextView) findViewById(R.id.tv_currency);
		currencyTextView.setText(filterSharedPref.getString("chooseCurrency", null));
		
		setWeatherByBusinessAndAnchorDate(filterSharedPref);
		
		// A null description means no weather data, and the icon and text then keep their layout
		// defaults.
		if (AveroApplication.weatherInfo.getDescription() != null) {
			ImageView weatherImageView = (ImageView) findViewById(R.id.iv_weather);
			// Codes with no entry in Weather.weatherCode get the fallback image.
			if (Weather.weatherCode.get(AveroApplication.weatherInfo.getCode()) != null) {
				weatherImageView.setImageResource(Weather.weatherCode.get(AveroApplication.weatherInfo.getCode()));
			} else {
				weatherImageView.setImageResource(R.drawable.weather_dunno);
			}

			TextView weatherTextView = (TextView) findViewById(R.id.tv_weather_info);
			weatherTextView.setText(prepareWeatherInfo());
		}

		TextView miscInfoTextView = (TextView) findViewById(R.id.tv_misc_info);

		// An empty result hides the line and its divider.
		if (prepareMiscInfo(filterSharedPref).length() > 0) {
			miscInfoTextView.setText(prepareMiscInfo(filterSharedPref));
		} else {
			findViewById(R.id.v_misc_info_divider).setVisibility(View.GONE);
			miscInfoTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Produces the high temperature, a degree sign and a space, then the holiday if set, else the
	 * user event if set; e.g. high 72 with a holiday gives "72° " followed by its name.
	 */
	private String prepareWeatherInfo() {
		StringBuffer temperatureInfo = new StringBuffer();

		temperatureInfo.append(AveroApplication.weatherInfo.getHighTemperature());
		temperatureInfo.append("°");
		temperatureInfo.append(" ");

		if (AveroApplication.weatherInfo.getHoliday() != null) {
			temperatureInfo.append(AveroApplication.weatherInfo.getHoliday());
		} else if (AveroApplication.weatherInfo.getUserEvent() != null) {
			temperatureInfo.append(AveroApplication.weatherInfo.getUserEvent());
		}

		return temperatureInfo.toString();
	}
	
	/**
	 * Builds probe objects from the stored business id and end date and searches with indexOf,
	 * which matches entries through their equals methods. If the business and date are cached but
	 * that day is not in its list, weatherInfo becomes an empty WeatherInfo. If nothing is cached,
	 * the previous weatherInfo stays.
	 */
	private void setWeatherByBusinessAndAnchorDate(SharedPreferences filterSharedPref) {
		int indexOfWeatherCache = AveroApplication.weatherCache.indexOf(new WeatherCacheItem(filterSharedPref.getString("chooseBusiness", "VALUE NOT EXISTS"), AnchorDateHelper.formatDateForApiCall(filterSharedPref.getLong("chooseEndDate",
				AnchorDateHelper.calculateDefaultValue())), null));
		if (indexOfWeatherCache != -1) {
			int indexOfWeather = AveroApplication.weatherCache.get(indexOfWeatherCache).getWeather().getWeatherInfoList()
					.indexOf(new WeatherInfo(AnchorDateHelper.formatDateForApiCall(filterSharedPref.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue()))));
			if (indexOfWeather != -1) {
				AveroApplication.weatherInfo = AveroApplication.weatherCache.get(indexOfWeatherCache).getWeather().getWeatherInfoList().get(indexOfWeather);
			} else {
				AveroApplication.weatherInfo = new WeatherInfo();
			}
		}
	}

	/**
	 * Joins date period, meal periods, revenue centers and gross/net choice in that order, each
	 * only if stored; e.g. "Daily, Lunch MP, Bar RVC, Net". A trailing ", " remains when
	 * chooseGrossOrNet is not stored.
	 */
	private String prepareMiscInfo(SharedPreferences filterSharedPref) {
		StringBuffer miscInfo = new StringBuffer();

		miscInfo = addMiscInfo(filterSharedPref, "chooseDateRange", miscInfo, false);
		miscInfo = addMiscInfo(filterSharedPref, "chooseMealPeriod", miscInfo, true);
		miscInfo = addMiscInfo(filterSharedPref, "chooseRevenueCenter", miscInfo, true);
		miscInfo = addMiscInfo(filterSharedPref, "chooseGrossOrNet", miscInfo, false);

		if (miscInfo.length() < 2 && miscInfo.toString().contains(", ")) {
			return "";
		} else {
			return miscInfo.toString();
		}
	}

	/**
	 * Appends one stored preference to miscInfo and returns the same buffer. Sets print
	 * comma-separated without brackets, meal periods get " MP" and revenue centers " RVC", and
	 * every element except gross/net is followed by ", ".
	 */
	private StringBuffer addMiscInfo(SharedPreferences filterSharedPref, String elementName, StringBuffer miscInfo, boolean asSet) {
		if (filterSharedPref.contains(elementName)) {
			if (asSet) {
				Set<String> valueSet = new HashSet<>();
				valueSet.add("VALUE NOT EXISTS");
				miscInfo.append(filterSharedPref.getStringSet(elementName, valueSet).toString().replace("[", "").replace("]", ""));
			} else {
				miscInfo.append(filterSharedPref.getString(elementName, "VALUE NOT EXISTS"));
			}
			if (elementName.equals("chooseMealPeriod")) {
				miscInfo.append(" MP");
			} else if (elementName.equals("chooseRevenueCenter")) {
				miscInfo.append(" RVC");
			}
			if (!elementName.equals("chooseGrossOrNet")) {
				miscInfo.append(", ");
			}
		}

		return miscInfo;
	}

	/**
	 * Returns one date when start and end give the same display text, else "start - end"; a
	 * missing date falls back to AnchorDateHelper's default value.
	 */
	private String getDate(SharedPreferences sharedPref) {
		String startDateText = "" + AnchorDateHelper.formatDateForDisplay(sharedPref.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue()));
		String endDateText = "" + AnchorDateHelper.formatDateForDisplay(sharedPref.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue()));

		if (startDateText.equals(endDateText)) {
			return startDateText;
		} else {
			return startDateText + " - " + endDateText;
		}
	}
}
