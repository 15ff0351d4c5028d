/*
 * Builds the service filter screen from an XML preference resource, fills its list choices from
 * application-wide state (the user's businesses, service items, meal period, revenue center and
 * currency lists) and attaches a change listener to each preference. Every listener raises flags
 * in FlagsUpdateHelper. Business and start/end date changes set both the API and graph flags,
 * while the other filters set only the graph flag. A business change also refills the meal period
 * and revenue center lists for the stored date range and resets the currency to that business's
 * currency. The start and end date listeners refuse any value that would put the start after the
 * end.
 */
package com.dralatix.averoandroid.ui.service;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.Toast;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.Business;
import com.dralatix.averoandroid.models.ServiceItem;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.AppUtilities;
import com.dralatix.averoandroid.tools.FlagsUpdateHelper;
import com.dralatix.averoandroid.widgets.AveroDatePreference;
import com.dralatix.averoandroid.widgets.AveroMultiSelectListPreference;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Settings activity of Service Screen.
 */
public class ServiceFilterActivity extends PreferenceActivity {

	String businessId;
	/**
	 * API-formatted start and end dates, filled by the business listener from the stored
	 * "chooseStartDate"/"chooseEndDate" longs just before the meal period and revenue center lists
	 * are refilled.
	 */
	String startDate;
	String endDate;

	/**
	 * The XML must be inflated before initFilters runs, because every set...Filters method looks
	 * up its preference by key and casts it; before inflation findPreference finds nothing.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Load the preferences from an XML resource
		addPreferencesFromResource(R.xml.service_filter_preferences);

		// Dynamically setting the preferences values.
		initFilters();

		// Shows the Up arrow; a tap on it reaches onOptionsItemSelected as android.R.id.home.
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

	// Handle button bar back to home

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();

		// Respond to the action bar's Up/Home button in account of back to
		// home.
		if (itemId == android.R.id.home) {
			// Up is handled as a back press, so the screen closes and returns to whichever screen
			// opened it. The item is still passed on to the superclass.
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Initiates all listeners.
	 */
	private void initFilters() {
		// Business runs first so a default business is stored. The meal period and revenue center
		// methods read lists already held in AveroApplication, and the business listener calls
		// them again later.
		setBusinessFilters();
		setStartDateFilters();
		setEndDateFilters();
		setDateRangeFilters();
		setEmployeeClassFilters();
		setMealPeriodFilters();
		setRevenueCenterFilters();
		setCurrencyFilters();
		setGrossNetFilters();
		setChecksCoversFilters();
	}

	/**
	 * Prepares the Business part of Service Settings.
	 */
	private void setBusinessFilters() {
		// Entries show business names and entry values store business ids, in the same index
		// order. For example, businesses A (id "7") and B (id "9") give entries [A, B] and values
		// ["7", "9"].
		final ListPreference business = (ListPreference) findPreference("chooseBusiness");

		final ArrayList<CharSequence> entries = new ArrayList<CharSequence>();
		final ArrayList<CharSequence> entriesValues = new ArrayList<CharSequence>();
		for (int i = 0; i < AveroApplication.user.getBusinesses().size(); i++) {
			entries.add(AveroApplication.user.getBusinesses().get(i).getName());
			entriesValues.add(AveroApplication.user.getBusinesses().get(i)
					.getId());
		}
		business.setEntries(entries.toArray(new CharSequence[entries.size()]));
		business.setEntryValues(entriesValues
				.toArray(new CharSequence[entriesValues.size()]));

		// If no business is selected set the first as default.
		if (business.getValue() == null) {
			// With nothing stored yet, index 0 selects the first business in the user's list.
			business.setValueIndex(0);
		}

		// getEntry maps the stored id back to its name, so the summary shows the business name and
		// not the id.
		business.setSummary(business.getEntry());

		final SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		business.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {

				// Read before setValue, so the comparison below can tell a real change from
				// reselecting the same business.
				String oldBusiness = business.getValue();

				// Set by hand so getEntry already returns the new name for the summary. Returning
				// true also lets the preference store newValue itself.
				business.setValue(newValue.toString());
				preference.setSummary(business.getEntry());

				// Both flags are raised on every selection, including reselecting the current
				// business.
				FlagsUpdateHelper.setUpdateViaApi(true);
				FlagsUpdateHelper.setUpdateGraphs(true);

				// The refill work runs only when the id actually differs. Dates fall back to
				// AnchorDateHelper.calculateDefaultValue() when none are stored.
				if (!oldBusiness.equals(newValue.toString())) {
					startDate = AnchorDateHelper
							.formatDateForApiCall(preferences.getLong(
									"chooseStartDate",
									AnchorDateHelper.calculateDefaultValue()));
					endDate = AnchorDateHelper.formatDateForApiCall(preferences
							.getLong("chooseEndDate", AnchorDateHelper
									.calculateDefaultValue()));

					// Fill the mpList and rvcList if business is changed.
					AppUtilities.setMealPeriodListForSelectedDateRange(
							AveroApplication.user.getBusinessById(business
									.getValue()), startDate, endDate);
					AppUtilities.setRevenueCenterListForSelectedDateRange(
							AveroApplication.user.getBusinessById(business
									.getValue()), startDate, endDate);

					// Rebuilds the multi-select entries from
					// AveroApplication.mpListForSelectedDateRange and rvcListForSelectedDateRange,
					// so these calls must come after the AppUtilities calls above.
					setMealPeriodFilters();
					setRevenueCenterFilters();

					// Moves the currency choice to the new business's currency and refreshes its
					// summary.
					ListPreference currency = (ListPreference) findPreference("chooseCurrency");
					currency.setValue(AveroApplication.user.getBusinessById(
							newValue.toString()).getCurrency());
					currency.setSummary(currency.getEntry());
					// Redraws the list so the changed currency, meal period and revenue center
					// summaries appear at once.
					getListView().invalidate();
				}
				return true;
			}
		});
	}

	/**
	 * Prepares the START DATE part of Service Settings.
	 */
	private void setStartDateFilters() {
		AveroDatePreference start = (AveroDatePreference) findPreference("chooseStartDate");

		// The summary text comes from the date widget itself.
		start.setSummary(start.getSummaryText());

		start.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {

				// Compares against the stored end date, or the default anchor date if no end date
				// has been saved.
				SharedPreferences prefs = getPreferenceManager()
						.getSharedPreferences();
				Long temp = prefs.getLong("chooseEndDate",
						AnchorDateHelper.calculateDefaultValue());

				// newValue is cast to Long, so the date widget must report a Long timestamp.
				// Example: stored end 1000 and new start 2000 give a negative compareTo, so a
				// toast appears and false stops the value from being saved. An equal start and end
				// is accepted.
				if (temp.compareTo((Long) newValue) < 0) {
					Toast.makeText(ServiceFilterActivity.this,
							getString(R.string.end_date_smaller_error),
							Toast.LENGTH_SHORT).show();
					return false;
				} else {
					FlagsUpdateHelper.setUpdateViaApi(true);
					FlagsUpdateHelper.setUpdateGraphs(true);
					return true;
				}
			}
		});
	}

	/**
	 * Prepares the END DATE part of Service Settings.
	 */
	private void setEndDateFilters() {
		AveroDatePreference end = (AveroDatePreference) findPreference("chooseEndDate");

		end.setSummary(end.getSummaryText());

		end.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {

				SharedPreferences prefs = getPreferenceManager()
						.getSharedPreferences();
				Long temp = prefs.getLong("chooseStartDate",
						AnchorDateHelper.calculateDefaultValue());

				// Mirror of the start check: stored start 2000 and new end 1000 give a positive
				// compareTo, so the value is rejected. An equal date passes.
				if (temp.compareTo((Long) newValue) > 0) {
					Toast.makeText(ServiceFilterActivity.this,
							getString(R.string.end_date_smaller_error),
							Toast.LENGTH_SHORT).show();
					return false;
				} else {
					FlagsUpdateHelper.setUpdateViaApi(true);
					FlagsUpdateHelper.setUpdateGraphs(true);
					return true;
				}
			}
		});
	}

	/**
	 * Prepares the DATE RANGE part of Service Settings.
	 */
	private void setDateRangeFilters() {
		final ListPreference dateRange = (ListPreference) findPreference("chooseDateRange");

		// Defaults to the first entry defined in the XML when nothing is stored.
		if (dateRange.getValue() == null) {
			dateRange.setValueIndex(0);
		}

		dateRange.setSummary(dateRange.getEntry());

		dateRange.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				dateRange.setValue(newValue.toString());
				preference.setSummary(dateRange.getEntry());

				// A date range change raises only the graph flag, not the API flag.
				FlagsUpdateHelper.setUpdateGraphs(true);
				return true;
			}
		});
	}

	/**
	 * Prepares the EMPLOYEE CLASS part of Service Settings.
	 */
	private void setEmployeeClassFilters() {
		// Choices are "All" followed by each distinct non-null class description. The
		// LinkedHashSet keeps first-seen order and drops repeats, so descriptions [Server, Bar,
		// Server, null] give [All, Server, Bar].
		AveroMultiSelectListPreference employeeClass = (AveroMultiSelectListPreference) findPreference("chooseEmployeeClass");

		final ArrayList<CharSequence> entries = new ArrayList<CharSequence>();
		final ArrayList<CharSequence> entriesValues = new ArrayList<CharSequence>();

		final Set<CharSequence> allClasses = new LinkedHashSet<CharSequence>();

		allClasses.add(getString(R.string.all));

		for (ServiceItem item : AveroApplication.service.getServiceItemList()) {
			if (item.getClassDescription() != null) {
				allClasses.add(item.getClassDescription());
			}
		}

		entries.addAll(allClasses);

		// Values equal entries, so the stored set holds the displayed text itself.
		entriesValues.addAll(allClasses);

		employeeClass.setEntries(entries.toArray(new CharSequence[entries
				.size()]));
		employeeClass.setEntryValues(entriesValues
				.toArray(new CharSequence[entriesValues.size()]));

		// A Set prints as "[a, b]", and stripping the brackets leaves "a, b". Any bracket inside a
		// description is removed as well.
		employeeClass.setSummary(employeeClass.getValues().toString()
				.replace("[", "").replace("]", ""));

		employeeClass
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValueSet) {
						// Returning true lets the framework store the new set; only the graph flag
						// is raised.
						FlagsUpdateHelper.setUpdateGraphs(true);
						return true;
					}
				});
	}

	/**
	 * Prepares the MEAL PERIOD part of Service Settings.
	 */
	private void setMealPeriodFilters() {
		// Same pattern as employee class, but it uses the meal period list for the selected date
		// range. An item equal to the "All" text collapses into the leading "All".
		AveroMultiSelectListPreference mealPeriod = (AveroMultiSelectListPreference) findPreference("chooseMealPeriod");

		final ArrayList<CharSequence> entries = new ArrayList<CharSequence>();
		final ArrayList<CharSequence> entriesValues = new ArrayList<CharSequence>();

		final Set<CharSequence> allPeriods = new LinkedHashSet<CharSequence>();

		allPeriods.add(getString(R.string.all));

		for (String item : AveroApplication.mpListForSelectedDateRange) {
			allPeriods.add(item);
		}

		entries.addAll(allPeriods);

		entriesValues.addAll(allPeriods);

		mealPeriod.setEntries(entries
				.toArray(new CharSequence[entries.size()]));
		mealPeriod.setEntryValues(entriesValues
				.toArray(new CharSequence[entriesValues.size()]));

		mealPeriod.setSummary(mealPeriod.getValues().toString()
				.replace("[", "").replace("]", ""));

		mealPeriod
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValueSet) {
						FlagsUpdateHelper.setUpdateGraphs(true);
						return true;
					}
				});
	}

	/**
	 * Prepares the REVENUE CENTER part of Service Settings.
	 */
	private void setRevenueCenterFilters() {
		// Same pattern, using the revenue center list for the selected date range.
		AveroMultiSelectListPreference revenueCenter = (AveroMultiSelectListPreference) findPreference("chooseRevenueCenter");

		final ArrayList<CharSequence> entries = new ArrayList<CharSequence>();
		final ArrayList<CharSequence> entriesValues = new ArrayList<CharSequence>();

		final Set<CharSequence> allcenters = new LinkedHashSet<CharSequence>();

		allcenters.add(getString(R.string.all));

		for (String item : AveroApplication.rvcListForSelectedDateRange) {
			allcenters.add(item);
		}

		entries.addAll(allcenters);

		entriesValues.addAll(allcenters);

		revenueCenter
				.setEntries(entries.toArray(new CharSequence[entries.size()]));
		revenueCenter.setEntryValues(entriesValues
				.toArray(new CharSequence[entriesValues.size()]));

		revenueCenter.setSummary(revenueCenter.getValues().toString()
				.replace("[", "").replace("]", ""));

		revenueCenter
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValueSet) {
						FlagsUpdateHelper.setUpdateGraphs(true);
						return true;
					}
				});
	}

	/**
	 * Prepares the CURRENCY part of Service Settings.
	 */
	private void setCurrencyFilters() {
		final ListPreference currency = (ListPreference) findPreference("chooseCurrency");

		// Currency codes serve as both label and stored value, in AveroApplication.currencies
		// order.
		currency.setEntries(AveroApplication.currencies
				.toArray(new CharSequence[AveroApplication.currencies.size()]));
		currency.setEntryValues(AveroApplication.currencies
				.toArray(new CharSequence[AveroApplication.currencies.size()]));

		// The first currency becomes the default only when nothing is stored. After that, the
		// business listener may overwrite it.
		if (currency.getValue() == null) {
			currency.setValueIndex(0);
		}

		currency.setSummary(currency.getEntry());

		currency.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {

				currency.setValue(newValue.toString());
				preference.setSummary(currency.getEntry());

				FlagsUpdateHelper.setUpdateGraphs(true);
				return true;
			}
		});
	}

	/**
	 * Prepares the GROSS NET part of Service Settings.
	 */
	private void setGrossNetFilters() {
		final ListPreference grossOrNet = (ListPreference) findPreference("chooseGrossOrNet");

		// Defaults to the first XML entry. Changes raise only the graph flag.
		if (grossOrNet.getValue() == null) {
			grossOrNet.setValueIndex(0);
		}

		grossOrNet.setSummary(grossOrNet.getEntry());

		grossOrNet
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {

						grossOrNet.setValue(newValue.toString());
						preference.setSummary(grossOrNet.getEntry());

						FlagsUpdateHelper.setUpdateGraphs(true);
						return true;
					}
				});
	}

	/**
	 * Prepares the CHECKS COVERS part of Service Settings.
	 */
	private void setChecksCoversFilters() {
		final ListPreference checksOrCovers = (ListPreference) findPreference("chooseChecksOrCovers");

		// Defaults to the first XML entry. Changes raise only the graph flag.
		if (checksOrCovers.getValue() == null) {
			checksOrCovers.setValueIndex(0);
		}

		checksOrCovers.setSummary(checksOrCovers.getEntry());

		checksOrCovers
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {

						checksOrCovers.setValue(newValue.toString());
						preference.setSummary(checksOrCovers.getEntry());

						FlagsUpdateHelper.setUpdateGraphs(true);
						return true;
					}
				});
	}
}
