/*
 * Builds the settings screen that filters the voids and promos view, loading its preferences from
 * XML and then wiring each filter: business, start and end dates, date range, meal period, revenue
 * center, currency and gross or net. Each filter's summary shows its current choice. Each change
 * listener sets flags in FlagsUpdateHelper: business and date changes raise both the API and graph
 * flags, and the other filters raise only the graph flag. Switching business reloads the meal
 * period and revenue center lists for the stored date range, rebuilds those two filters and resets
 * the currency to the new business's own.
 */
package com.dralatix.averoandroid.ui.voidsandpromos;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.ListView;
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

public class VoidsAndPromosFilterActivity extends PreferenceActivity {

    String businessId;
    /**
     * endDate and startDate hold the stored date range, formatted for API calls, that the business
     * listener last used to reload meal periods and revenue centers.
     */
    String endDate;
    String startDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.voidsandpromos_filter_preferences);
        // Filters must be set up after addPreferencesFromResource, because each one looks up its
        // preference by key and would get null before the XML is loaded.
        initFilters();

        // Enables the Home/Up button, allowing the user to navigate up one level from the current
        // activity.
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
        int id = item.getItemId();
        // The Up button behaves like Back and finishes this screen; the event still passes on to
        // the superclass.
        if(id == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initFilters(){
        setBusinessFilters();
        setStartDateFilters();
        setEndDateFilters();
        setDateRangeFilters();
        setMealPeriodFilters();
        setRevenueCenterFilters();
        setCurrencyFilters();
        setGrossNetFilters();
    }

    /**
     * Fills the business list from the user's businesses, with names as entries and ids as values,
     * in the order the user returns them.
     */
    private void setBusinessFilters(){

        final ListPreference listOfBusinesses = (ListPreference) findPreference("chooseBusiness");

        final ArrayList<String> listPref = new ArrayList<>();
        final ArrayList<String> listValues = new ArrayList<>();

        //Actually add the business info to the ArrayLists
        for(Business biz : AveroApplication.user.getBusinesses()){
            listPref.add(biz.getName());
            listValues.add(biz.getId());
        }

        //Set the business menu options and values
        listOfBusinesses.setEntries(listPref.toArray(new CharSequence[listPref.size()]));
        listOfBusinesses.setEntryValues(listValues.toArray(new CharSequence[listValues.size()]));
        // With no stored choice the first business is selected, so the user needs at least one
        // business, because setValueIndex(0) on an empty list fails.
        if(listOfBusinesses.getValue() == null)
            listOfBusinesses.setValueIndex(0);
        listOfBusinesses.setSummary(listOfBusinesses.getEntry());

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        listOfBusinesses.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // Read before setValue below, so it still holds the previous id and reselecting
                // the same business can be told apart from a real switch.
                String oldGraph1SelectValue = listOfBusinesses.getValue();

                // onPreferenceChange runs before the framework stores newValue, so the value is
                // set here first; otherwise getEntry would return the old business's name for the
                // summary.
                listOfBusinesses.setValue(newValue.toString());

                preference.setSummary(listOfBusinesses.getEntry());

                FlagsUpdateHelper.setUpdateViaApi(true);
                FlagsUpdateHelper.setUpdateGraphs(true);

                //Get all MP's and RVC's for selected date range after getting new info
                if(!oldGraph1SelectValue.equals(newValue.toString())) {
                    // The stored dates are read as longs, falling back to calculateDefaultValue
                    // when none is stored, and formatted for the API before the lists are reloaded
                    // for the new business.
                    startDate = AnchorDateHelper.formatDateForApiCall(preferences.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue()));
                    endDate = AnchorDateHelper.formatDateForApiCall(preferences.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue()));
                    AppUtilities.setMealPeriodListForSelectedDateRange(AveroApplication.user.getBusinessById(listOfBusinesses.getValue()),startDate, endDate);
                    AppUtilities.setRevenueCenterListForSelectedDateRange(AveroApplication.user.getBusinessById(listOfBusinesses.getValue()),startDate,endDate);

                    //Reset the meal period select options with the new info
                    setMealPeriodFilters();

                    //Reset the revenue center select options with the new info
                    setRevenueCenterFilters();

                    //When you change businesses, reset the currency to the new business's currency
                    ListPreference listOfCurrencies = (ListPreference) findPreference("chooseCurrency");
                    // setValue stores the business's currency directly without calling the
                    // currency listener, so the graph flag here comes only from the business
                    // change above.
                    listOfCurrencies.setValue(AveroApplication.user.getBusinessById(newValue.toString()).getCurrency());
                    listOfCurrencies.setSummary(listOfCurrencies.getEntry());

                    ListView listView = getListView();
                    // Asks the list to redraw after the summaries changed.
                    listView.invalidate();
                }

                return true;
            }
        });

    }

    private void setStartDateFilters(){
        final AveroDatePreference datePickerForStartDate = (AveroDatePreference) findPreference("chooseStartDate");
        datePickerForStartDate.setSummary(datePickerForStartDate.getSummaryText());

        datePickerForStartDate.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                SharedPreferences sharedPref = getPreferenceManager().getSharedPreferences();
                Long endDate = sharedPref.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue());
                // Rejects a start date later than the stored end date. With the end stored as 1000
                // and newValue 2000, compareTo is negative, so a toast is shown and returning
                // false keeps the old start date.
                if((endDate.compareTo((Long)newValue)) < 0){
                    Toast.makeText(VoidsAndPromosFilterActivity.this,getString(R.string.end_date_smaller_error),Toast.LENGTH_SHORT).show();
                    return false;
                }

                FlagsUpdateHelper.setUpdateViaApi(true);
                FlagsUpdateHelper.setUpdateGraphs(true);

                return true;
            }
        });
    }

    private void setEndDateFilters(){
        final AveroDatePreference datePickerForEndDate = (AveroDatePreference) findPreference("chooseEndDate");
        datePickerForEndDate.setSummary(datePickerForEndDate.getSummaryText());

        datePickerForEndDate.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                SharedPreferences sharedPref = getPreferenceManager().getSharedPreferences();
                Long startDate = sharedPref.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue());
                // This is the mirror check: an end date earlier than the stored start date is
                // rejected with the same message, while equal dates are accepted.
                if((startDate.compareTo((Long)newValue)) > 0){
                    Toast.makeText(VoidsAndPromosFilterActivity.this,getString(R.string.end_date_smaller_error),Toast.LENGTH_SHORT).show();
                    return false;
                }

                FlagsUpdateHelper.setUpdateViaApi(true);
                FlagsUpdateHelper.setUpdateGraphs(true);

                return true;
            }
        });
    }

    private void setDateRangeFilters() {

        final ListPreference listOfDates = (ListPreference) findPreference("chooseDateRange");

        //Default to the first date range when none is selected
        if(listOfDates.getValue() == null)
            listOfDates.setValueIndex(0);
        listOfDates.setSummary(listOfDates.getEntry());

        listOfDates.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The value is set before the summary so that getEntry reflects the new choice, as
                // in the business list; a date range change raises only the graph flag, not the
                // API flag.
                listOfDates.setValue(newValue.toString());
                preference.setSummary(listOfDates.getEntry());

                FlagsUpdateHelper.setUpdateGraphs(true);

                return true;
            }
        });
    }

    private void setMealPeriodFilters(){

        final AveroMultiSelectListPreference listOfMealPeriods = (AveroMultiSelectListPreference) findPreference("chooseMealPeriod");

        // The LinkedHashSet keeps "All" first and the meal periods in list order, and it drops any
        // name that repeats "All" or an earlier entry.
        Set<String> set = new LinkedHashSet<String>();
        set.add(getString(R.string.all));
        for(String s : AveroApplication.mpListForSelectedDateRange) {
            set.add(s);
        }

        listOfMealPeriods.setEntries(set.toArray(new CharSequence[set.size()]));
        // Entries and values are the same strings, so the stored selections are the displayed
        // names.
        listOfMealPeriods.setEntryValues(set.toArray(new CharSequence[set.size()]));

        //Take a String with the format [some random text] and make it look like some random text.
        listOfMealPeriods.setSummary(listOfMealPeriods.getValues().toString().replace("[", "").replace("]", ""));

        listOfMealPeriods.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // Only the graph flag is raised; the framework stores the selection after true is
                // returned.
                FlagsUpdateHelper.setUpdateGraphs(true);
                return true;
            }
        });
    }

    /**
     * Built the same way as setMealPeriodFilters, using
     * AveroApplication.rvcListForSelectedDateRange and the chooseRevenueCenter key.
     */
    private void setRevenueCenterFilters(){

        final AveroMultiSelectListPreference listOfRevenueCenters = (AveroMultiSelectListPreference) findPreference("chooseRevenueCenter");

        Set<String> set = new LinkedHashSet<String>();
        set.add(getString(R.string.all));
        for(String s : AveroApplication.rvcListForSelectedDateRange) {
            set.add(s);
        }

        listOfRevenueCenters.setEntries(set.toArray(new CharSequence[set.size()]));
        listOfRevenueCenters.setEntryValues(set.toArray(new CharSequence[set.size()]));

        //Take a String with the format [some random text] and make it look like some random text.
        listOfRevenueCenters.setSummary(listOfRevenueCenters.getValues().toString().replace("[", "").replace("]", ""));

        listOfRevenueCenters.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                FlagsUpdateHelper.setUpdateGraphs(true);
                return true;
            }
        });
    }

    /**
     * Currency choices come from AveroApplication.currencies, with each string used as both label
     * and value; the first is chosen when none is stored, so that list must not be empty.
     */
    private void setCurrencyFilters(){
        final ListPreference listOfCurrencies = (ListPreference) findPreference("chooseCurrency");

        //Set the currency menu options and values
        listOfCurrencies.setEntries(AveroApplication.currencies.toArray(new CharSequence[AveroApplication.currencies.size()]));
        listOfCurrencies.setEntryValues(AveroApplication.currencies.toArray(new CharSequence[AveroApplication.currencies.size()]));
        if(listOfCurrencies.getValue() == null)
            listOfCurrencies.setValueIndex(0);
        listOfCurrencies.setSummary(listOfCurrencies.getEntry());

        listOfCurrencies.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                listOfCurrencies.setValue(newValue.toString());
                preference.setSummary(listOfCurrencies.getEntry());

                FlagsUpdateHelper.setUpdateGraphs(true);

                return true;
            }
        });
    }

    private void setGrossNetFilters(){
        final ListPreference listOfGrossOrNet = (ListPreference) findPreference("chooseGrossOrNet");

        //Default to the first option when none is selected
        if(listOfGrossOrNet.getValue() == null)
            listOfGrossOrNet.setValueIndex(0);
        listOfGrossOrNet.setSummary(listOfGrossOrNet.getEntry());

        listOfGrossOrNet.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // As with the other single-choice lists, the value is stored before the summary is
                // set, and only the graph flag is raised.
                listOfGrossOrNet.setValue(newValue.toString());
                preference.setSummary(listOfGrossOrNet.getEntry());

                FlagsUpdateHelper.setUpdateGraphs(true);

                return true;
            }
        });
    }

}
