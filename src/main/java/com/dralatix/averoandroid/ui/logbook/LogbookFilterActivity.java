/*
 * Builds the logbook filter screen from an XML preference resource and keeps each preference's
 * summary showing its chosen entry. The business and currency lists are filled at runtime from the
 * logged-in user's businesses and the application's currency list. onCreate must load the resource
 * before initFilters, because every set...Filters method looks its preference up by key. Each
 * change listener stores the new value, refreshes the summary and raises FlagsUpdateHelper flags.
 * Business and anchor-date changes ask for both an API reload and a graph redraw; the other three
 * filters ask only for a redraw.
 */
package com.dralatix.averoandroid.ui.logbook;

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

/**
 * Logbook Filter and its associated Preference Changed Listeners
 * <p/>
 * This class sets up and manages the filter menu from logbook.
 */
public class LogbookFilterActivity extends PreferenceActivity {
    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.logbook_filter_preferences);
        initFilters();
        //Initialize back button to navigate back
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
     * This methods handles action bar item clicks here. The Home/Up button
     * navigates back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home/Up is treated like Back and closes this screen, but the call still falls through,
        // so the result is whatever the superclass returns.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets up and manages the filters
     */

    private void initFilters() {
        setBusinessFilters();
        setAnchorDateFilters();
        setCurrencyFilters();
        setGrossNetFilters();
        setChecksCoversFilters();
    }

    private void setBusinessFilters() {
        final ListPreference business = (ListPreference) findPreference("chooseBusiness");
        // The two lists are filled in step from getBusinesses, so the names shown and the ids
        // stored share the same index.
        ArrayList<String> entries = new ArrayList<>();
        ArrayList<String> entryValues = new ArrayList<>();
        for (Business bs : AveroApplication.user.getBusinesses()) {
            entries.add(bs.getName());
            entryValues.add(bs.getId());
        }
        business.setEntries(entries.toArray(new CharSequence[entries.size()]));
        business.setEntryValues(entryValues.toArray(new CharSequence[entryValues.size()]));
        // With no stored choice yet, the first business becomes the default, which needs at least
        // one business in the list.
        if (business.getValue() == null) {
            business.setValueIndex(0);
        }
        business.setSummary(business.getEntry());
        business.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The old value is read before setValue overwrites it, so a real switch of
                // business can be told apart from picking the same one again.
                String prevValue = business.getValue();
                business.setValue(newValue.toString());
                preference.setSummary(business.getEntry());
                FlagsUpdateHelper.setUpdateViaApi(true);
                FlagsUpdateHelper.setUpdateGraphs(true);
                // Only a different business resets the currency: switching from business A to
                // business B sets the currency preference to B's currency and refreshes its
                // summary, while reselecting A keeps the currency the user picked.
                if (!prevValue.equals(newValue.toString())) {
                    ListPreference currency = (ListPreference) findPreference("chooseCurrency");
                    currency.setValue(AveroApplication.user.getBusinessById(newValue.toString()).getCurrency());
                    currency.setSummary(currency.getEntry());
                    // The list view is redrawn so the currency row shows its new summary at once.
                    getListView().invalidate();
                }
                return true;
            }
        });
    }

    private void setAnchorDateFilters() {
        // custom date picker setup
        final AveroDatePreference anchorDate = (AveroDatePreference) findPreference("chooseAnchorDate");
        // The summary text comes from the date preference itself rather than from a list entry.
        anchorDate.setSummary(anchorDate.getSummaryText());
        anchorDate.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                preference.setSummary(anchorDate.getSummaryText());
                // A new anchor date sets both the API reload flag and the graph flag, like a
                // business change.
                FlagsUpdateHelper.setUpdateViaApi(true);
                FlagsUpdateHelper.setUpdateGraphs(true);
                return true;
            }
        });
    }

    private void setCurrencyFilters() {
        final ListPreference currencies = (ListPreference) findPreference("chooseCurrency");
        // The same currency strings are used as labels and as stored values, so the stored value
        // is the currency text itself, the same form the business listener writes from
        // getCurrency.
        currencies.setEntries(AveroApplication.currencies.toArray(new CharSequence[AveroApplication.currencies.size()]));
        currencies.setEntryValues(AveroApplication.currencies.toArray(new CharSequence[AveroApplication.currencies.size()]));
        if (currencies.getValue() == null) {
            currencies.setValueIndex(0);
        }
        currencies.setSummary(currencies.getEntry());
        currencies.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                currencies.setValue(newValue.toString());
                preference.setSummary(currencies.getEntry());
                // Only the graph flag is set here; no API reload is requested for a currency
                // change.
                FlagsUpdateHelper.setUpdateGraphs(true);
                return true;
            }
        });
    }

    private void setGrossNetFilters() {
        final ListPreference grossOrNet = (ListPreference) findPreference("chooseGrossOrNet");
        // Entries for this list come from the XML resource; index 0 is the default until the user
        // picks one.
        if (grossOrNet.getValue() == null) {
            grossOrNet.setValueIndex(0);
        }
        grossOrNet.setSummary(grossOrNet.getEntry());
        grossOrNet.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                grossOrNet.setValue(newValue.toString());
                preference.setSummary(grossOrNet.getEntry());
                FlagsUpdateHelper.setUpdateGraphs(true);
                return true;
            }
        });
    }

    private void setChecksCoversFilters() {
        final ListPreference checksOrCovers = (ListPreference) findPreference("chooseChecksOrCovers");
        // Defaults to the resource's first entry when nothing is stored, as the other list filters
        // do.
        if (checksOrCovers.getValue() == null) {
            checksOrCovers.setValueIndex(0);
        }
        checksOrCovers.setSummary(checksOrCovers.getEntry());
        checksOrCovers.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                checksOrCovers.setValue(newValue.toString());
                preference.setSummary(checksOrCovers.getEntry());
                FlagsUpdateHelper.setUpdateGraphs(true);
                return true;
            }
        });
    }
}
