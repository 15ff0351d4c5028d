/*
 * Edits the labor report filters (business, start and end date, currency, date range, gross or
 * net), which are stored in the default shared preferences that LaborActivity reads. Each listener
 * updates its own summary and raises flags through FlagsUpdateHelper. Business and date changes
 * request a new API load as well as a redraw, while currency, date range and gross-or-net changes
 * only request a redraw. The date-range choice is enabled only while start and end date are equal.
 */
package com.dralatix.averoandroid.ui.labor;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.Business;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.FlagsUpdateHelper;
import com.dralatix.averoandroid.widgets.AveroDatePreference;

import java.util.ArrayList;

public class LaborFilterActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.labor_filter_preferences);
		initFilters();
		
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
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			onBackPressed();

		return super.onOptionsItemSelected(item);
	}

	private void initFilters() {
		setBusinessFilters();
		setStartDateFilters();
		setEndDateFilters();
		setCurrencyFilters();
		setDateRangeFilters();
		setGrossNetFilters();
	}

	private void setBusinessFilters() {
		final ListPreference business = (ListPreference) findPreference("chooseBusiness");
		ArrayList<CharSequence> entries = new ArrayList<CharSequence>();
		ArrayList<CharSequence> entryValues = new ArrayList<CharSequence>();
		//entries and entryvalues must be CharSequence array
		for (Business b : AveroApplication.user.getBusinesses()) {
			entries.add(b.getName());
			entryValues.add(b.getId());
		}
		// Names and ids are added in the same order, so each display name lines up with its
		// business id.
		business.setEntries(entries.toArray(new CharSequence[entries.size()]));
		business.setEntryValues(entryValues.toArray(new CharSequence[entryValues.size()]));
		//no value stored yet: default to the first entry
		if (business.getValue() == null)
			business.setValueIndex(0);


		business.setSummary(business.getEntry());
		business.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference pref, Object newValue) {
				String oldBzId = business.getValue();
				// The value is set here because the listener runs before the new value is saved;
				// without it, getEntry would still return the old name for the summary. Returning
				// true then lets the framework save it as well.
				business.setValue(newValue.toString());
				pref.setSummary(business.getEntry());

				FlagsUpdateHelper.setUpdateViaApi(true);
				FlagsUpdateHelper.setUpdateGraphs(true);
				// Switching to a different business resets the currency to that business's own
				// currency, and the list is redrawn to show it.
				if (!oldBzId.equals(newValue.toString())) {
					ListPreference currency = (ListPreference) findPreference("chooseCurrency");
					currency.setValue(AveroApplication.user.getBusinessById(newValue.toString()).getCurrency());
					currency.setSummary(currency.getEntry());
					getListView().invalidate();
				}
				return true;
			}
		});
	}

	private void setStartDateFilters() {
		AveroDatePreference startDate = (AveroDatePreference) findPreference("chooseStartDate");
		startDate.setSummary(startDate.getSummaryText());
		startDate.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference pref, Object newValue) {
				SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
				Long ed = sharedPreferences.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue());
				Long sd = (Long) newValue;
				// Rejects a start after the stored end. For example, with end 100, a new start of
				// 200 gives a negative comparison, a toast and false, so the old value stays; an
				// equal start is allowed.
				if (ed.compareTo(sd) < 0) {
					Toast.makeText(LaborFilterActivity.this, getString(R.string.end_date_smaller_error), Toast.LENGTH_SHORT).show();
					return false;
				}
				FlagsUpdateHelper.setUpdateViaApi(true);
				FlagsUpdateHelper.setUpdateGraphs(true);
				// Uses the incoming value because the new start has not been saved yet.
				disableDateRangeIfDatesNotSame(sd, ed);
				return true;
			}
		});
	}

	private void setEndDateFilters() {
		AveroDatePreference endDate = (AveroDatePreference) findPreference("chooseEndDate");
		endDate.setSummary(endDate.getSummaryText());
		endDate.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference pref, Object newValue) {
				SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
				Long sd = sharedPreferences.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue());
				Long ed = (Long) newValue;
				// Mirrors the start-date check: a new end earlier than the stored start is
				// rejected, and an equal end is accepted.
				if (sd.compareTo(ed) > 0) {
					Toast.makeText(LaborFilterActivity.this, getString(R.string.end_date_smaller_error), Toast.LENGTH_SHORT).show();
					return false;
				}
				FlagsUpdateHelper.setUpdateViaApi(true);
				FlagsUpdateHelper.setUpdateGraphs(true);
				disableDateRangeIfDatesNotSame(sd, ed);
				return true;
			}
		});
	}

	private void setCurrencyFilters() {
		final ListPreference currencies = (ListPreference) findPreference("chooseCurrency");
		//entries and entryvalues must be CharSequence array
		currencies.setEntries(AveroApplication.currencies.toArray(new CharSequence[AveroApplication.currencies.size()]));
		currencies.setEntryValues(AveroApplication.currencies.toArray(new CharSequence[AveroApplication.currencies.size()]));

		//no value stored yet: default to the first entry
		if (currencies.getValue() == null)
			currencies.setValueIndex(0);
		currencies.setSummary(currencies.getEntry());
		currencies.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference pref, Object newValue) {

				currencies.setValue(newValue.toString());
				pref.setSummary(currencies.getEntry());

				FlagsUpdateHelper.setUpdateGraphs(true);
				return true;
			}
		});
	}

	private void setDateRangeFilters() {
		final ListPreference dateRanges = (ListPreference) findPreference("chooseDateRange");
		if (dateRanges.getValue() == null)
			dateRanges.setValueIndex(0);
		dateRanges.setSummary(dateRanges.getEntry());
		dateRanges.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference pref, Object newValue) {

				dateRanges.setValue(newValue.toString());
				pref.setSummary(dateRanges.getEntry());

				FlagsUpdateHelper.setUpdateGraphs(true);
				return true;
			}
		});
		// When the screen opens, the range is checked against the saved dates so the date-range
		// option starts in the right state.
		long sd = getPreferenceManager().getSharedPreferences().getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue());
		long ed = getPreferenceManager().getSharedPreferences().getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue());
		disableDateRangeIfDatesNotSame(sd, ed);
	}

	private void disableDateRangeIfDatesNotSame(long sd, long ed) {
		ListPreference dateRanges = (ListPreference) findPreference("chooseDateRange");
		// Makes the disabled state visible by greying the item out.
		dateRanges.setShouldDisableView(true);
		if (Long.valueOf(sd).compareTo(Long.valueOf(ed)) == 0) {
			dateRanges.setEnabled(true);
		} else {
			// When the dates differ, the range goes back to the first entry and is locked there,
			// so a choice made for a single day is not kept for a multi-day range.
			dateRanges.setValueIndex(0);
			dateRanges.setSummary(dateRanges.getEntry());
			dateRanges.setEnabled(false);
		}
	}

	private void setGrossNetFilters() {
		final ListPreference grossOrNet = (ListPreference) findPreference("chooseGrossOrNet");
		if (grossOrNet.getValue() == null)
			grossOrNet.setValueIndex(0);
		grossOrNet.setSummary(grossOrNet.getEntry());
		grossOrNet.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference pref, Object newValue) {

				grossOrNet.setValue(newValue.toString());
				pref.setSummary(grossOrNet.getEntry());

				// Gross or net only affects how the loaded data is shown, so no new API load is
				// requested.
				FlagsUpdateHelper.setUpdateGraphs(true);
				return true;
			}
		});
	}
}
