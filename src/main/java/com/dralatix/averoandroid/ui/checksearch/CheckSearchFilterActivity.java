/*
 * Shows the check search filters as a preference screen loaded from XML: business, anchor date and
 * currency. Each filter is filled on create and given a listener that refreshes its summary. The
 * same listener raises both FlagsUpdateHelper flags, so data and graphs are marked for reload
 * after any filter change. Choosing a different business also switches the currency filter to that
 * business's currency, which ties the two list preferences together.
 */
package com.dralatix.averoandroid.ui.checksearch;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.Business;
import com.dralatix.averoandroid.tools.FlagsUpdateHelper;
import com.dralatix.averoandroid.widgets.AveroDatePreference;

import java.util.ArrayList;

public class CheckSearchFilterActivity extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences must be loaded before initFilters, which looks them up by key.
        addPreferencesFromResource(R.xml.checksearch_filter_preferences);
        initFilters();
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
    }

    @Override
    protected void onStart() {
        // Called when the activity is about to become visible.
        super.onStart();
    }

    @Override
    public void onStop() {
        // Called when the activity is no longer visible.
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("deprecation")
    private void initFilters() {
        setBusinessFilters();
        setAnchorDateFilters();
        setCurrencyFilters();
    }

    /**
     * Init business filter
     */
    @SuppressWarnings("deprecation")
    private void setBusinessFilters() {
        // Display names and stored ids are filled in the same loop, so index i of each list refers
        // to the same business.
        final ListPreference listPreference = (ListPreference) findPreference("chooseBusiness");

        ArrayList<String> businessName = new ArrayList<>();
        ArrayList<String> businessId = new ArrayList<>();

        for (Business b : AveroApplication.user.getBusinesses()) {
            businessName.add(b.getName());
            businessId.add(b.getId());
        }

        listPreference.setEntries(businessName.toArray(new CharSequence[businessName.size()]));
        listPreference.setEntryValues(businessId.toArray(new CharSequence[businessId.size()]));

        // With no saved choice the first business is selected, which needs at least one business
        // in the user's list.
        if (listPreference.getValue() == null) {
            listPreference.setValueIndex(0);
        }

        // The summary shows the chosen business name, not its id.
        listPreference.setSummary(listPreference.getEntry());

        listPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The old value is read before setValue so a real change can be detected; the
                // value is set here so getEntry already returns the new name for the summary.
                final String oldValue = listPreference.getValue();
                listPreference.setValue(newValue.toString());
                preference.setSummary(listPreference.getEntry());
                FlagsUpdateHelper.setUpdateViaApi(true);
                FlagsUpdateHelper.setUpdateGraphs(true);

                // Reselecting the same business leaves currency untouched; otherwise currency
                // follows the new business, e.g. picking one whose currency is EUR sets and shows
                // EUR, then the list is redrawn.
                if (!oldValue.equals(newValue.toString())) {
                    ListPreference newListPref = (ListPreference) findPreference("chooseCurrency");
                    newListPref.setValue(AveroApplication.user.getBusinessById(newValue.toString()).getCurrency());
                    newListPref.setSummary(newListPref.getEntry());
                    getListView().invalidate();
                }

                // Returning true lets the preference framework accept the new value as well.
                return true;
            }
        });
    }

    /**
     * Init date filter
     */
    @SuppressWarnings("deprecation")
    private void setAnchorDateFilters() {
        final AveroDatePreference anchorDate = (AveroDatePreference) findPreference("chooseAnchorDate");
        // The summary text comes from the date preference itself rather than from the raw stored
        // value.
        anchorDate.setSummary(anchorDate.getSummaryText());
        anchorDate.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                preference.setSummary(anchorDate.getSummaryText());
                FlagsUpdateHelper.setUpdateViaApi(true);
                FlagsUpdateHelper.setUpdateGraphs(true);
                return true;
            }
        });
    }

    /**
     * Init currency filter
     */
    @SuppressWarnings("deprecation")
    private void setCurrencyFilters() {
        final ListPreference listPreference = (ListPreference) findPreference("chooseCurrency");

        // Entries and values are the same currency list, so the stored value equals the shown
        // text, which lets the business listener set it straight from a business's currency.
        listPreference.setEntries(AveroApplication.currencies.toArray(new CharSequence[AveroApplication.currencies.size()]));
        listPreference.setEntryValues(AveroApplication.currencies.toArray(new CharSequence[AveroApplication.currencies.size()]));

        // The first currency is the default when nothing is saved, so the currency list must not
        // be empty.
        if (listPreference.getValue() == null) {
            listPreference.setValueIndex(0);
        }

        listPreference.setSummary(listPreference.getEntry());

        listPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                listPreference.setValue(newValue.toString());
                preference.setSummary(listPreference.getEntry());
                FlagsUpdateHelper.setUpdateViaApi(true);
                FlagsUpdateHelper.setUpdateGraphs(true);
                return true;
            }
        });
    }
}
