/*
 * Builds the sales filter screen from a preference XML resource and fills each list with choices
 * from the application-wide user and lists, selecting the first entry whenever nothing is stored
 * yet. onCreate loads the XML, then initFilters wires each preference in turn; every change
 * listener stores the new value, refreshes the summary and raises the FlagsUpdateHelper flags. The
 * business and date listeners also raise setUpdateViaApi, while the other listeners raise only
 * setUpdateGraphs. Choosing a different business rebuilds the meal-period and revenue-center lists
 * for the stored date range and resets the currency to that business's currency. The date-range
 * list stays enabled only while the stored start and end dates are equal.
 */
package com.dralatix.averoandroid.ui.sales;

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
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.AppUtilities;
import com.dralatix.averoandroid.tools.FlagsUpdateHelper;
import com.dralatix.averoandroid.widgets.AveroDatePreference;
import com.dralatix.averoandroid.widgets.AveroMultiSelectListPreference;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Sales: Filters
 */

public class SalesFilterActivity extends PreferenceActivity {

    String businessId;
    /**
     * Written only by the business change listener, as the stored start and end dates formatted by
     * AnchorDateHelper, and then passed to the AppUtilities list rebuild calls.
     */
    String startDate;
    String endDate;

    /**
     * The suppression covers addPreferencesFromResource, which PreferenceActivity marks
     * deprecated.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The XML must be loaded before initFilters, because each setter looks up its preference
        // by key and findPreference returns null for a key that has not been added.
        super.onCreate(savedInstanceState);

        // add preferences from preference XML
        addPreferencesFromResource(R.xml.sales_filter_preferences);

        // init filters
        this.initFilters();

        // set up the action bar to show a "back" button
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

    /**
     * The home button triggers onBackPressed, which leaves the screen just like the back key; the
     * item is still passed on to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * setDateRangeFilters reads the stored dates itself to set its enabled state. The meal-period
     * and revenue-center setters read AveroApplication lists, so those lists must already be
     * filled before this runs.
     */
    private void initFilters() {
        this.setBusinessFilters();
        this.setStartDateFilters();
        this.setEndDateFilters();
        this.setDateRangeFilters();
        this.setMealPeriodFilters();
        this.setRevenueCenterFilters();
        this.setCurrencyFilters();
        this.setGrossNetFilters();
        this.setChecksCoversFilters();
    }

    //set up business filter
    private void setBusinessFilters() {

        final ListPreference business = (ListPreference) findPreference("chooseBusiness");

        // Two parallel lists, so index i of the names (shown entries) matches index i of the ids
        // (stored values).
        ArrayList<String> businessNameArray = new ArrayList<String>();
        ArrayList<String> businessIdArray = new ArrayList<String>();

        for(Business businessObj : AveroApplication.user.getBusinesses()) {
            businessNameArray.add(businessObj.getName());
            businessIdArray.add(businessObj.getId());
        }

        business.setEntries(businessNameArray.toArray(new CharSequence[businessNameArray.size()]));
        business.setEntryValues(businessIdArray.toArray(new CharSequence[businessIdArray.size()]));

        // When no business id is stored yet, the first business becomes the value and is
        // persisted, so getEntry below has something to show.
        if (business.getValue() == null) {
            business.setValueIndex(0);
        }

        // The summary shows the business name, which is the entry paired with the stored id.
        business.setSummary(business.getEntry());

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The listener writes the value itself before returning true, so business.getEntry() and
        // business.getValue() already reflect the new choice inside the listener.
        business.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object value) {

            // Captured before setValue overwrites it; the equality check below uses it to tell a
            // real switch from reselecting the same business.
            String oldBusinessId = business.getValue();

            //store prefs
            business.setValue(value.toString());

            // update summary on UI
            preference.setSummary(business.getEntry());

            //set flags to update graphs
            FlagsUpdateHelper.setUpdateViaApi(true);
            FlagsUpdateHelper.setUpdateGraphs(true);

            // new business has been selected
            if(!oldBusinessId.equals(value.toString())) {

                // Unstored dates fall back to AnchorDateHelper.calculateDefaultValue(), the same
                // default the date listeners use, so both sides agree on the range.
                Long startDateInMillis = preferences.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue());
                startDate = AnchorDateHelper.formatDateForApiCall(startDateInMillis);


                Long endDateInMillis = preferences.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue());
                endDate = AnchorDateHelper.formatDateForApiCall(endDateInMillis);

                //set mp list
                AppUtilities.setMealPeriodListForSelectedDateRange(AveroApplication.user.getBusinessById(business.getValue()), startDate, endDate);

                //set rvc list
                AppUtilities.setRevenueCenterListForSelectedDateRange(AveroApplication.user.getBusinessById(business.getValue()), startDate, endDate);

                //set filters
                setMealPeriodFilters();
                // These rebuilds run after the AppUtilities calls, so their entries come from the
                // application lists just refilled for the new business.
                setRevenueCenterFilters();

                //update currency as per new business
                ListPreference currencyPref = (ListPreference) findPreference("chooseCurrency");
                // The currency is looked up by value.toString(), which equals business.getValue()
                // after the setValue above; setting it also persists it for the currency list.
                currencyPref.setValue(AveroApplication.user.getBusinessById(value.toString()).getCurrency());
                currencyPref.setSummary(currencyPref.getEntry());

                //refresh UI
                getListView().invalidate();
            }

            // Returning true lets the preference accept the new value.
            return true;
            }
        });
    }

    //set up start date filter
    private void setStartDateFilters() {

        final AveroDatePreference fromDatePref = (AveroDatePreference) findPreference("chooseStartDate");

        // The initial summary comes from the date preference's own formatting of its stored value.
        fromDatePref.setSummary(fromDatePref.getSummaryText());

        //compare from_date with to_date
        fromDatePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                boolean isValid = true;

                //get prefs
                SharedPreferences prefs = getPreferenceManager().getSharedPreferences();

                //get date range from preferences
                Long toDate = prefs.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue());
                // The date preference must deliver its new value as a Long of milliseconds, or
                // this cast fails.
                Long fromDate = (Long)newValue;

                int rv = toDate.compareTo(fromDate);

                // A negative result means the stored end precedes the new start, e.g. end 1000 vs
                // start 2000, so the change is rejected; equal dates pass.
                if (rv < 0) {
                    //toast error
                    Toast.makeText(SalesFilterActivity.this, getString(R.string.end_date_smaller_error), Toast.LENGTH_SHORT).show();

                    // Returning false makes the preference discard the new value, so the previous
                    // start date stays stored.
                    isValid = false;
                }
                else{

                    //valid date range, store value in prefs
                    //set flags to update graphs
                    FlagsUpdateHelper.setUpdateViaApi(true);
                    FlagsUpdateHelper.setUpdateGraphs(true);

                    // Uses the new start with the stored end, because the new value is not yet
                    // persisted at this point.
                    disableDateRangeIfDatesNotSame(fromDate, toDate);
                }

                return isValid;
            }
        });
    }

    //set up end date filter
    private void setEndDateFilters() {

        final AveroDatePreference toDatePref = (AveroDatePreference) findPreference("chooseEndDate");

        toDatePref.setSummary(toDatePref.getSummaryText());

        //compare from_date with to_date
        toDatePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                boolean isValid = true;

                //get prefs
                SharedPreferences prefs = getPreferenceManager().getSharedPreferences();

                //get date range from preferences
                Long fromDate = prefs.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue());
                Long toDate = (Long)newValue;

                // Mirrors the start-date check: a stored start later than the new end gives a
                // positive result and is rejected with the same toast.
                int rv = fromDate.compareTo(toDate);

                if (rv > 0) {
                    //toast error
                    Toast.makeText(SalesFilterActivity.this, getString(R.string.end_date_smaller_error), Toast.LENGTH_SHORT).show();

                    isValid = false;
                }
                else{
                    //valid date range, store value in prefs
                    //set flags to update graphs
                    FlagsUpdateHelper.setUpdateViaApi(true);
                    FlagsUpdateHelper.setUpdateGraphs(true);

                    // The new end is combined with the stored start to decide whether the range
                    // picker stays enabled.
                    disableDateRangeIfDatesNotSame(fromDate, toDate);
                }

                return isValid;
            }
        });
    }

    //set up date range picker
    private void setDateRangeFilters() {

        final ListPreference dateRange = (ListPreference) findPreference("chooseDateRange");

        // With no stored range, the first entry is selected and persisted.
        if (dateRange.getValue() == null) {
            dateRange.setValueIndex(0);
        }

        dateRange.setSummary(dateRange.getEntry());

        // Unlike the business and date listeners, this one raises only the graph flag, not
        // setUpdateViaApi.
        dateRange.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            public boolean onPreferenceChange(Preference preference, Object value) {

                //store prefs
                dateRange.setValue(value.toString());

                // update summary on UI
                preference.setSummary(dateRange.getEntry());

                //set flags and update graphs
                FlagsUpdateHelper.setUpdateGraphs(true);

                return true;
            }
        });

        //get prefs
        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();

        //get date range from preferences
        Long fromDate = prefs.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue());
        // At startup the enabled state of the range list is derived from the already stored dates,
        // with the same defaults as the date listeners.
        Long toDate = prefs.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue());

        disableDateRangeIfDatesNotSame(fromDate, toDate);
    }

    //enable disable date range filter as per from & to date
    private void disableDateRangeIfDatesNotSame(Long fromDate, Long toDate) {

        ListPreference dateRangePref = (ListPreference) findPreference("chooseDateRange");
        // When disabled, the view is greyed out rather than left looking active.
        dateRangePref.setShouldDisableView(true);

        // Long.compareTo matches only identical millisecond values, so the picker stays enabled
        // only for exactly equal stored dates.
        int rv = fromDate.compareTo(toDate);

        //if from_date is same as to_date
        if (rv == 0) {

            //enable date-range picker
            dateRangePref.setEnabled(true);
        }
        //if from_date & to_date are different
        else{

            //disable date-range picker
            //reset date range to the first entry
            dateRangePref.setValueIndex(0);
            dateRangePref.setSummary(dateRangePref.getEntry());
            dateRangePref.setEnabled(false);
        }
    }

    //set up mp filter
    private void setMealPeriodFilters() {

        final AveroMultiSelectListPreference mealPeriods = (AveroMultiSelectListPreference) findPreference("chooseMealPeriod");

        // LinkedHashSet keeps the "all" label first and the rest in list order, and drops
        // duplicate names so each shows once.
        Set<String> mpSet = new LinkedHashSet<String>();

        mpSet.add(getString(R.string.all));

        for(String mp : AveroApplication.mpListForSelectedDateRange) {
            mpSet.add(mp);
        }

        // Entries and entry values are the same strings, so the stored selections are the shown
        // labels themselves.
        mealPeriods.setEntries(mpSet.toArray(new CharSequence[mpSet.size()]));
        mealPeriods.setEntryValues(mpSet.toArray(new CharSequence[mpSet.size()]));

        // The Set's toString gives "[A, B]"; stripping the brackets leaves "A, B" as the summary.
        mealPeriods.setSummary(mealPeriods.getValues().toString().replace("[","").replace("]",""));

        mealPeriods.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            // This listener only raises the graph flag; it does not rewrite the summary.
            public boolean onPreferenceChange(Preference preference, Object value) {

                //set flags and update graphs
                FlagsUpdateHelper.setUpdateGraphs(true);

                return true;
            }
        });
    }

    //set up rvc filter
    private void setRevenueCenterFilters() {

        final AveroMultiSelectListPreference revenueCenters = (AveroMultiSelectListPreference) findPreference("chooseRevenueCenter");

        // Built the same way as the meal-period list, with the "all" label first and duplicates
        // removed.
        Set<String> rvcSet = new LinkedHashSet<String>();
        rvcSet.add(getString(R.string.all));

        for(String rvc : AveroApplication.rvcListForSelectedDateRange) {
            rvcSet.add(rvc);
        }

        revenueCenters.setEntries(rvcSet.toArray(new CharSequence[rvcSet.size()]));
        revenueCenters.setEntryValues(rvcSet.toArray(new CharSequence[rvcSet.size()]));
        revenueCenters.setSummary(revenueCenters.getValues().toString().replace("[","").replace("]",""));

        revenueCenters.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            public boolean onPreferenceChange(Preference preference, Object value) {

                //set flags and update graphs
                FlagsUpdateHelper.setUpdateGraphs(true);

                return true;
            }
        });
    }

    //set up currency filter
    private void setCurrencyFilters() {

        final ListPreference currencies = (ListPreference) findPreference("chooseCurrency");

        // Currency codes serve as both the shown entries and the stored values.
        currencies.setEntries(AveroApplication.currencies.toArray(new CharSequence[AveroApplication.currencies.size()]));
        currencies.setEntryValues(AveroApplication.currencies.toArray(new CharSequence[AveroApplication.currencies.size()]));

        // With no stored currency, the first code in AveroApplication.currencies is chosen.
        if (currencies.getValue() == null) {
            currencies.setValueIndex(0);
        }

        currencies.setSummary(currencies.getEntry());

        currencies.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            public boolean onPreferenceChange(Preference preference, Object value) {

                //store prefs
                currencies.setValue(value.toString());

                // update summary on UI
                preference.setSummary(currencies.getEntry());

                //set flags and update graphs
                FlagsUpdateHelper.setUpdateGraphs(true);

                return true;
            }
        });
    }

    //set up gross/net filter
    private void setGrossNetFilters() {

        final ListPreference grossOrNet = (ListPreference) findPreference("chooseGrossOrNet");

        // Same default-then-summary pattern as the other single-choice lists, with choices fixed
        // by the XML.
        if (grossOrNet.getValue() == null) {
            grossOrNet.setValueIndex(0);
        }

        grossOrNet.setSummary(grossOrNet.getEntry());

        grossOrNet.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            public boolean onPreferenceChange(Preference preference, Object value) {

                //store prefs
                grossOrNet.setValue(value.toString());

                // update summary on UI
                preference.setSummary(grossOrNet.getEntry());

                //set flags and update graphs
                FlagsUpdateHelper.setUpdateGraphs(true);

                return true;
            }
        });
    }

    //set up checks/covers filter
    private void setChecksCoversFilters() {

        final ListPreference checksOrCovers = (ListPreference) findPreference("chooseChecksOrCovers");

        // Defaults to the first XML entry when nothing is stored.
        if (checksOrCovers.getValue() == null) {
            checksOrCovers.setValueIndex(0);
        }

        checksOrCovers.setSummary(checksOrCovers.getEntry());

        checksOrCovers.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            public boolean onPreferenceChange(Preference preference, Object value) {

                //store prefs
                checksOrCovers.setValue(value.toString());

                // update summary on UI
                preference.setSummary(checksOrCovers.getEntry());

                //set flags and update graphs
                FlagsUpdateHelper.setUpdateGraphs(true);

                return true;
            }
        });
    }
}
