/*
 * Shows the overtime filter settings as a preference screen loaded from XML, with Up navigation.
 * It fills the business and currency lists at runtime, shows each choice as its summary and
 * validates the start date. Each accepted change sets FlagsUpdateHelper flags so screens know to
 * reload data or redraw graphs. Choosing a different business also resets the currency to that
 * business's currency.
 */
package com.dralatix.averoandroid.ui.overtime;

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

public class OvertimeFilterActivity extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adding preferences from xml file
        addPreferencesFromResource(R.xml.overtime_filter_preferences);

        // Must run after addPreferencesFromResource, because it looks up the preferences that the
        // XML creates.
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

        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private void initFilters() {
        setBusinessFilters();
        setStartDateFilters();
        setCurrencyFilters();
    }

    private void setBusinessFilters() {
        final ListPreference businessPref = (ListPreference) findPreference("chooseBusiness");
        ArrayList<String> businessNameList = new ArrayList<String>();
        ArrayList<String> businessIdList = new ArrayList<String>();
        // Names are shown to the user and ids are stored, so the saved "chooseBusiness" value is a
        // business id.
        for (Business business : AveroApplication.user.getBusinesses()) {
            businessNameList.add(business.getName());
            businessIdList.add(business.getId());
        }
        businessPref.setEntries(businessNameList.toArray(new CharSequence[businessNameList.size()]));
        businessPref.setEntryValues(businessIdList.toArray(new CharSequence[businessIdList.size()]));

        // With nothing stored yet, the first business is selected so getEntry has a summary to
        // show.
        if (businessPref.getValue() == null) {
            businessPref.setValueIndex(0);
        }
        businessPref.setSummary(businessPref.getEntry());
        businessPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference,
                                              Object newValue) {
                // The old value is read before setValue overwrites it, so the business change can
                // be detected.
                String oldValue = businessPref.getValue();
                // Setting and updating summary of the preference
                businessPref.setValue(newValue.toString());
                preference.setSummary(businessPref.getEntry());
                // A business change needs both fresh API data and redrawn graphs.
                FlagsUpdateHelper.setUpdateViaApi(true);
                FlagsUpdateHelper.setUpdateGraphs(true);

                // Change value of currency filter when business has different
                // currency
                if (!oldValue.equals(newValue.toString())) {

                    ListPreference currencyPref = (ListPreference) findPreference("chooseCurrency");
                    currencyPref.setValue(AveroApplication.user.getBusinessById(newValue.toString()).getCurrency());
                    currencyPref.setSummary(currencyPref.getEntry());
                    getListView().invalidate();
                }
                return true;
            }
        });
    }

    private void setStartDateFilters() {
        final AveroDatePreference startDatePref = (AveroDatePreference) findPreference("chooseStartDate");
        startDatePref.setSummary(startDatePref.getSummaryText());
        startDatePref
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                    @Override
                    public boolean onPreferenceChange(Preference preference,
                                                      Object newValue) {
                        Long newStartDate = (Long) newValue;
                        // With no stored end date, the default from AnchorDateHelper is used for
                        // the comparison.
                        Long endDate = Long.valueOf(getPreferenceManager()
                                .getSharedPreferences().getLong("chooseEndDate",
                                        AnchorDateHelper.calculateDefaultValue()));
                        // A start date after the end date is rejected and not saved. An equal
                        // start and end date is accepted.
                        if (endDate.compareTo(newStartDate) < 0) {
                            Toast.makeText(OvertimeFilterActivity.this,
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

    private void setCurrencyFilters() {
        final ListPreference currencies = (ListPreference) findPreference("chooseCurrency");
        // Entries and values are the same strings, so the stored currency is the displayed code.
        // The fragment also treats the stored value "None" as the business currency.
        currencies.setEntries(AveroApplication.currencies
                .toArray(new CharSequence[AveroApplication.currencies.size()]));
        currencies.setEntryValues(AveroApplication.currencies
                .toArray(new CharSequence[AveroApplication.currencies.size()]));

        if (currencies.getValue() == null) {
            currencies.setValueIndex(0);
        }
        currencies.setSummary(currencies.getEntry());
        currencies.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                currencies.setValue(newValue.toString());
                preference.setSummary(currencies.getEntry());
                // A currency change only sets the graph-redraw flag, not the API flag, since
                // amounts are converted locally.
                FlagsUpdateHelper.setUpdateGraphs(true);
                return true;
            }
        });
    }
}
