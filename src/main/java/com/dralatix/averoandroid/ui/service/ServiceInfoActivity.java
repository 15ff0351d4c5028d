/*
 * Shows a read-only summary of the current user, the chosen business, group, date range, currency,
 * weather and the other service filters. The filter values come from the default SharedPreferences
 * keys written by the service filter screen, and the user data comes from AveroApplication.
 * initFields runs on every resume: it resolves the weather for the stored business and end date
 * out of AveroApplication.weatherCache into the shared AveroApplication.weatherInfo, then fills or
 * hides each view.
 */
package com.dralatix.averoandroid.ui.service;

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

/**
 * Dialog shown showing the information about the screen.
 */
public class ServiceInfoActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_info);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		// Runs on every return to the foreground, so changes made on the filter screen show up
		// without recreating the activity.
		initFields();
		super.onResume();
	}

	// Handle button bar back to home

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();

		// Respond to the action bar's Up/Home button in account of back to
		// home.
		if (itemId == android.R.id.home) {
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sets the relevant information on the screen.
	 */
	private void initFields() {

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		((TextView) findViewById(R.id.tv_username))
				.setText(AveroApplication.user.getFullUserName());

		// "VALUE NOT EXISTS" is passed when no business is stored. When the lookup yields null,
		// the business text is left as the layout set it.
		Business business = AveroApplication.user
				.getBusinessById(preferences.getString("chooseBusiness",
						"VALUE NOT EXISTS"));

		if (business != null) {
			((TextView) findViewById(R.id.tv_business)).setText(business
					.getName());
		}

		TextView group = (TextView) findViewById(R.id.tv_group);
		// The group row and its divider are hidden when there is no group or the group has no
		// name.
		if (AveroApplication.user.getGroup() != null
				&& AveroApplication.user.getGroup().getName() != null) {
			group.setText(AveroApplication.user.getGroup().getName());
		} else {
			findViewById(R.id.v_group_divider).setVisibility(View.GONE);
			group.setVisibility(View.GONE);
		}

		// The date range is shown only when both dates are stored; otherwise the view keeps its
		// layout text.
		if (preferences.contains("chooseStartDate")
				&& preferences.contains("chooseEndDate")) {
			((TextView) findViewById(R.id.tv_date_range))
					.setText(getDate(preferences));
		}

		((TextView) findViewById(R.id.tv_currency)).setText(preferences
				.getString("chooseCurrency", null));

		// This must run before weatherInfo is read, because it may replace the shared
		// AveroApplication.weatherInfo. If no cache entry matches, the previous weatherInfo is
		// kept.
		setWeatherByBusinessAndAnchorDate(preferences);

		if (AveroApplication.weatherInfo.getDescription() != null) {

			ImageView weatherIcon = (ImageView) findViewById(R.id.iv_weather);
			// Weather.weatherCode maps a weather code to a drawable. A code missing from the map
			// falls back to weather_dunno.
			if (Weather.weatherCode.get(AveroApplication.weatherInfo.getCode()) != null) {
				weatherIcon.setImageResource(Weather.weatherCode
						.get(AveroApplication.weatherInfo.getCode()));
			} else {
				weatherIcon.setImageResource(R.drawable.weather_dunno);
			}

			((TextView) findViewById(R.id.tv_weather_info))
					.setText(prepareWeatherInfo());
		}

		TextView miscTV = (TextView) findViewById(R.id.tv_misc_info);

		// An empty result hides the misc row and its divider.
		if (prepareMiscInfo(preferences).length() > 0) {
			miscTV.setText(prepareMiscInfo(preferences));
		} else {
			findViewById(R.id.v_misc_info_divider).setVisibility(View.GONE);
			miscTV.setVisibility(View.GONE);
		}
	}

	/**
	 * Example: a high of 21 with holiday "Gala" gives "21° Gala". A holiday wins over a user
	 * event, and with neither the result is "21° ".
	 */
	private String prepareWeatherInfo() {
		StringBuffer buffer = new StringBuffer();

		buffer.append(AveroApplication.weatherInfo.getHighTemperature());
		buffer.append("°");
		buffer.append(" ");

		if (AveroApplication.weatherInfo.getHoliday() != null) {
			buffer.append(AveroApplication.weatherInfo.getHoliday());
		} else if (AveroApplication.weatherInfo.getUserEvent() != null) {
			buffer.append(AveroApplication.weatherInfo.getUserEvent());
		}

		return buffer.toString();
	}

	private void setWeatherByBusinessAndAnchorDate(
			SharedPreferences preferences) {
		// The cache is searched with a probe item built from the business id and the API-formatted
		// end date. A matching cache entry is then searched for the WeatherInfo of that same date,
		// and a blank WeatherInfo is used if the date is absent.
		int index = AveroApplication.weatherCache.indexOf(new WeatherCacheItem(
				preferences.getString("chooseBusiness", "VALUE NOT EXISTS"),
				AnchorDateHelper.formatDateForApiCall(preferences.getLong(
						"chooseEndDate",
						AnchorDateHelper.calculateDefaultValue())), null));

		if (index != -1) {
			int index2 = AveroApplication.weatherCache
					.get(index)
					.getWeather()
					.getWeatherInfoList()
					.indexOf(
							new WeatherInfo(
									AnchorDateHelper
											.formatDateForApiCall(preferences.getLong(
													"chooseEndDate",
													AnchorDateHelper
															.calculateDefaultValue()))));
			if (index2 != -1) {
				AveroApplication.weatherInfo = AveroApplication.weatherCache
						.get(index).getWeather().getWeatherInfoList()
						.get(index2);
			} else {
				AveroApplication.weatherInfo = new WeatherInfo();
			}
		}
	}

	/**
	 * Appends each stored filter in a fixed order: date range, employee class, meal period,
	 * revenue center, gross/net, checks/covers. Example: "Week", {All}, no meal period or revenue
	 * center, "Net", "Checks" gives "Week, All EC, Net, Checks". With no keys stored the result is
	 * empty.
	 */
	private String prepareMiscInfo(SharedPreferences preferences) {
		StringBuffer buffer = new StringBuffer();

		buffer = addMiscInfo(preferences, "chooseDateRange", buffer, false);
		buffer = addMiscInfo(preferences, "chooseEmployeeClass", buffer, true);
		buffer = addMiscInfo(preferences, "chooseMealPeriod", buffer, true);
		buffer = addMiscInfo(preferences, "chooseRevenueCenter", buffer, true);
		buffer = addMiscInfo(preferences, "chooseGrossOrNet", buffer, false);
		buffer = addMiscInfo(preferences, "chooseChecksOrCovers", buffer, false);

		if (buffer.length() < 2 && buffer.toString().contains(", ")) {
			return "";
		} else {
			return buffer.toString();
		}
	}

	/**
	 * Appends to the same buffer it receives and returns it. isSet must match how the key was
	 * stored, because getStringSet and getString throw ClassCastException on a value of the other
	 * type.
	 */
	private StringBuffer addMiscInfo(SharedPreferences preferences,
			String preference, StringBuffer buffer, boolean isSet) {

		if (preferences.contains(preference)) {
			if (isSet) {
				Set<String> item = new HashSet<String>();
				item.add("VALUE NOT EXISTS");
				buffer.append(preferences.getStringSet(preference, item)
						.toString().replace("[", "").replace("]", ""));
			} else {
				buffer.append(preferences.getString(preference,
						"VALUE NOT EXISTS"));
			}

			// Suffixes label the multi-select values, such as "Lunch MP" or "Bar RVC".
			if (preference.equals("chooseMealPeriod")) {
				buffer.append(" MP");
			} else if (preference.equals("chooseRevenueCenter")) {
				buffer.append(" RVC");
			} else if (preference.equals("chooseEmployeeClass")) {
				buffer.append(" EC");
			}

			// No separator follows checks/covers because it is appended last. If it is absent, the
			// text ends with ", ".
			if (!preference.equals("chooseChecksOrCovers")) {
				buffer.append(", ");
			}
		}
		return buffer;
	}

	/**
	 * Initializes the date. If start and end date are the same - just start
	 * date is displayed, else -> start - end.
	 * 
	 * @param preferences
	 *            in which is the date set.
	 */
	private String getDate(SharedPreferences preferences) {
		final String startDate = "" + AnchorDateHelper
				.formatDateForDisplay(preferences.getLong(
						"chooseStartDate",
						AnchorDateHelper.calculateDefaultValue()));

		final String endDate = "" + AnchorDateHelper
				.formatDateForDisplay(preferences.getLong(
						"chooseEndDate",
						AnchorDateHelper.calculateDefaultValue()));

		// The comparison uses display strings, so two different timestamps that format to the same
		// day show as a single date.
		if (startDate.equals(endDate)) {
			return startDate;
		}
		return startDate + " - " + endDate;
	}
}
