/*
 * Builds the filter screen for the items view. List entries come from the signed-in user's
 * businesses and from the application-wide meal period, revenue center and currency lists, and
 * each preference shows its current choice as its summary. Change listeners update that summary
 * and raise FlagsUpdateHelper flags so data is fetched again or graphs are redrawn; the
 * checks/covers listener raises no flag. Picking a different business reloads the meal period and
 * revenue center lists for the stored dates, rebuilds those two preferences and switches the
 * currency to that business's own. The date listeners reject an end date before the start date,
 * and the date range list is enabled only while both dates are equal.
 */
package com.dralatix.averoandroid.ui.items;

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

public class ItemsFilterActivity extends PreferenceActivity{

    String businessId;
    /**
     * Filled only by the business change listener: the stored start and end dates formatted for
     * the API call, then passed to both list reloads.
     */
    String startDate;
    String endDate;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.items_filter_preferences);
        // Must follow addPreferencesFromResource, because every setter looks its preference up by
        // key in the inflated hierarchy.
        initFilters();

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
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home arrow is treated like the back button, so it closes this screen.
        if (item.getItemId() == android.R.id.home) { onBackPressed(); }
        return super.onOptionsItemSelected(item);
    }

 /*
  * Set all preferences
  */

    private void initFilters(){
        setBusinessFilters();
        setStartDateFilters();
        setEndDateFilters();
        // Runs after the two date setters so that its closing call can set the date range list's
        // enabled state from the stored dates.
        setDateRangeFilters();
        setMealPeriodFilters();
        setRevenueCenterFilters();
        setCurrencyFilters();
        setGrossNetFilters();
        setChecksCoversFilters();
    }

    private void setBusinessFilters () {
        final ListPreference business = (ListPreference) findPreference("chooseBusiness");

        ArrayList<CharSequence> businessNames = new ArrayList<CharSequence>();
        ArrayList<CharSequence> businessIds = new ArrayList<CharSequence>();

        // Names and ids are added in the same step, so entry i and value i always describe the
        // same business.
        for(Business business1 : AveroApplication.user.getBusinesses()){businessNames.add(business1.getName()); businessIds.add(business1.getId());}

        business.setEntries(businessNames.toArray(new CharSequence[businessNames.size()]));
        business.setEntryValues(businessIds.toArray(new CharSequence[businessIds.size()]));
        // On first open nothing is stored, so the first business is chosen; this assumes the user
        // has at least one business.
        if(business.getValue()==null) business.setValueIndex(0);

        business.setSummary(business.getEntry());
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        business.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object object){
                // Read before setValue so the comparison below can tell a real change from picking
                // the same business again.
                String oldBusiness = business.getValue();
                business.setValue(object.toString());
                preference.setSummary(business.getEntry());
                // Both flags are raised even when the same business is picked again; only the list
                // reload below depends on an actual change.
                FlagsUpdateHelper.setUpdateViaApi(true);
                FlagsUpdateHelper.setUpdateGraphs(true);
                if(!oldBusiness.equals(object.toString())) {
                    // Reload meal periods and revenue centers for the newly selected business
                    startDate = AnchorDateHelper.formatDateForApiCall(preferences.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue()));
                    endDate = AnchorDateHelper.formatDateForApiCall(preferences.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue()));
                    AppUtilities.setMealPeriodListForSelectedDateRange(AveroApplication.user.getBusinessById(business.getValue()), startDate, endDate);
                    AppUtilities.setRevenueCenterListForSelectedDateRange(AveroApplication.user.getBusinessById(business.getValue()), startDate, endDate);
                    // Rebuilds both multi-select entry lists from AveroApplication's lists now
                    // that the business has changed.
                    setMealPeriodFilters();
                    setRevenueCenterFilters();

                    ListPreference currencyList = (ListPreference) findPreference("chooseCurrency");
                    // The currency follows the new business, which is looked up by the chosen id,
                    // and the summary is refreshed to match.
                    currencyList.setValue(AveroApplication.user.getBusinessById(object.toString()).getCurrency());
                    currencyList.setSummary(currencyList.getEntry());
                    // Redraws the list so that the changed summaries of the other preferences
                    // appear immediately.
                    getListView().invalidate();
                }
                return true;
            }
        });
    }

    private void setStartDateFilters () {
        AveroDatePreference startDate = (AveroDatePreference) findPreference("chooseStartDate");
        startDate.setSummary(startDate.getSummaryText());

        startDate.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object object){
                // The new start is checked against the stored end. For example, with end 100 and a
                // proposed start 200, compareTo is negative, so a toast is shown and false keeps
                // the old start. Equal values pass.
                Long endDateValue = getPreferenceManager().getSharedPreferences().getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue());
                Long startDateValue = (Long)object;
                if((endDateValue.compareTo(startDateValue) < 0)){
                    Toast.makeText(ItemsFilterActivity.this, getString(R.string.end_date_smaller_error), Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    FlagsUpdateHelper.setUpdateViaApi(true);
                    FlagsUpdateHelper.setUpdateGraphs(true);
                    // Receives the pending start, not the stored one, because the new value is
                    // saved only after this listener returns true.
                    disableDateRangeIfDatesNotSame(startDateValue, endDateValue);
                    return true;
                }
            }
        });
    }

    private void setEndDateFilters () {
        AveroDatePreference endDate = (AveroDatePreference) findPreference("chooseEndDate");
        endDate.setSummary(endDate.getSummaryText());
        endDate.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object object){
                Long startDateValue = getPreferenceManager().getSharedPreferences().getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue());
                Long endDateValue = (Long)object;
                // Mirrors the start-date check: a stored start of 200 with a proposed end of 100
                // is rejected, and equal values are accepted.
                if((startDateValue.compareTo(endDateValue) > 0)){
                    Toast.makeText(ItemsFilterActivity.this, getString(R.string.end_date_smaller_error), Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    FlagsUpdateHelper.setUpdateViaApi(true);
                    FlagsUpdateHelper.setUpdateGraphs(true);
                    disableDateRangeIfDatesNotSame(startDateValue, endDateValue);
                    return true;
                }
            }
        });
    }

    private void setDateRangeFilters () {
        final ListPreference dateRange = (ListPreference) findPreference("chooseDateRange");
        // Defaults to the first entry when no range has been stored yet.
        if(dateRange.getValue()==null) dateRange.setValueIndex(0);

        dateRange.setSummary(dateRange.getEntry());
        dateRange.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object object){
                dateRange.setValue(object.toString());
                preference.setSummary(dateRange.getEntry());
                // Unlike a date or business change, a range change only redraws graphs and does
                // not raise the API flag.
                FlagsUpdateHelper.setUpdateGraphs(true);
                return true;
            }
        });
        // Applied on open so that a stored multi-day span starts with the range list disabled and
        // reset.
        disableDateRangeIfDatesNotSame(
                getPreferenceManager().getSharedPreferences().getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue()),
                getPreferenceManager().getSharedPreferences().getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue()));
    }

    private void disableDateRangeIfDatesNotSame(Long startDate, Long endDate){
        ListPreference dateRange = (ListPreference) findPreference("chooseDateRange");
        // Makes the row appear greyed out while it is disabled.
        dateRange.setShouldDisableView(true);
        // Dates are compared as exact long values, so the range list is enabled only when both
        // dates are identical. Any difference resets it to the first entry and disables it.
        if((startDate.compareTo(endDate) == 0)) {
            dateRange.setEnabled(true);
        }else {
            dateRange.setValueIndex(0);
            dateRange.setSummary(dateRange.getEntry());
            dateRange.setEnabled(false);
        }
    }

    private void setMealPeriodFilters () {
        AveroMultiSelectListPreference mealPeriodList = (AveroMultiSelectListPreference) findPreference("chooseMealPeriod");
        Set<String> mpList = new LinkedHashSet<String>();
        // "All" is inserted first, and the LinkedHashSet keeps the insertion order while dropping
        // any repeated name.
        mpList.add(getString(R.string.all));
        for(String s : AveroApplication.mpListForSelectedDateRange){mpList.add(s);}
        // Entries and values are the same strings, so the stored selection holds the display names
        // themselves.
        mealPeriodList.setEntries(mpList.toArray(new CharSequence[mpList.size()]));
        mealPeriodList.setEntryValues(mpList.toArray(new CharSequence[mpList.size()]));

        // The selected values are shown joined by commas: their toString with the brackets
        // stripped, so [Lunch, Dinner] becomes "Lunch, Dinner".
        mealPeriodList.setSummary(mealPeriodList.getValues().toString().replace("[", "").replace("]", ""));
        mealPeriodList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object object){
                // The summary is not refreshed here; returning true only lets the new selection be
                // saved.
                FlagsUpdateHelper.setUpdateGraphs(true);
                return true;
            }
        });

    }

    private void setRevenueCenterFilters () {
        AveroMultiSelectListPreference revenueCenterList = (AveroMultiSelectListPreference) findPreference("chooseRevenueCenter");

        Set<String> rvcList = new LinkedHashSet<String>();
        rvcList.add(getString(R.string.all));
        for(String s : AveroApplication.rvcListForSelectedDateRange){rvcList.add(s);}
        revenueCenterList.setEntries(rvcList.toArray(new CharSequence[rvcList.size()]));
        revenueCenterList.setEntryValues(rvcList.toArray(new CharSequence[rvcList.size()]));

        revenueCenterList.setSummary(revenueCenterList.getValues().toString().replace("[", "").replace("]", ""));
        revenueCenterList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object object){
                FlagsUpdateHelper.setUpdateGraphs(true);
                return true;
            }
        });
    }

    private void setCurrencyFilters () {
        final ListPreference currencies = (ListPreference) findPreference("chooseCurrency");

        // Each currency string serves as both its label and its stored value, which lets the
        // business listener store a business's currency directly.
        currencies.setEntries(AveroApplication.currencies.toArray(new CharSequence[AveroApplication.currencies.size()]));
        currencies.setEntryValues(AveroApplication.currencies.toArray(new CharSequence[AveroApplication.currencies.size()]));

        // Defaults to the first currency when none has been stored.
        if(currencies.getValue()==null) currencies.setValueIndex(0);

        currencies.setSummary(currencies.getEntry());
        currencies.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object object){
                currencies.setValue(object.toString());
                preference.setSummary(currencies.getEntry());
                FlagsUpdateHelper.setUpdateGraphs(true);
                return true;
            }
        });
    }

    private void setGrossNetFilters () {
        final ListPreference grossOrNet = (ListPreference) findPreference("chooseGrossOrNet");
        // Defaults to the first option when none has been stored.
        if(grossOrNet.getValue()==null) grossOrNet.setValueIndex(0);

        grossOrNet.setSummary(grossOrNet.getEntry());
        grossOrNet.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object object){
                grossOrNet.setValue(object.toString());
                preference.setSummary(grossOrNet.getEntry());
                FlagsUpdateHelper.setUpdateGraphs(true);
                return true;
            }
        });
    }

    private void setChecksCoversFilters () {
        final ListPreference checksOrCovers = (ListPreference) findPreference("chooseChecksOrCovers");
        // Defaults to the first option when none has been stored.
        if(checksOrCovers.getValue()==null) checksOrCovers.setValueIndex(0);

        checksOrCovers.setSummary(checksOrCovers.getEntry());
        checksOrCovers.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object object){
                // Updates only the value and summary; unlike the other filters, it raises no
                // update flag.
                checksOrCovers.setValue(object.toString());
                preference.setSummary(checksOrCovers.getEntry());
                return true;
            }
        });
    }
}
