/*
 * A preference screen for the today's-check filters: business, gross or net, and currency, stored
 * under the chooseBusiness, chooseGrossOrNet and chooseCurrency keys that the other screens read
 * from the default shared preferences. initFilters fills each ListPreference, picks the first
 * entry when nothing is stored and shows the chosen entry as the summary. Each change listener
 * sets the value itself, refreshes the summary and raises FlagsUpdateHelper flags so other screens
 * reload. Business and currency changes request both an API update and a graph update, while gross
 * or net requests only graphs.
 */
package com.dralatix.averoandroid.ui.todayscheck;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.Business;
import com.dralatix.averoandroid.tools.FlagsUpdateHelper;

import java.util.ArrayList;

public class TodaysCheckSearchFilterActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.todayscheck_filter_preferences);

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
        if (item.getItemId() == android.R.id.home) {
            // Sets TodaysCheckSearchActivity's static flag before going back, recording that the
            // screen was left through the up arrow.
            TodaysCheckSearchActivity.isBackButtonClicked = true;
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initFilters(){
        setBusinessFilters();
        setGrossNetFilters();
        setCurrencyFilters();

    }
    private void setBusinessFilters(){
        final ListPreference business = (ListPreference)findPreference("chooseBusiness");
        // business names as entries, business ids as values
        ArrayList<CharSequence> tempBusinesses = new ArrayList<>();
        ArrayList<CharSequence> tempBusinessesFullName = new ArrayList<>();
        // Entries and values are filled in step, so index i pairs a business's name (shown) with
        // its id (stored).
        for(Business item : AveroApplication.user.getBusinesses()){
            tempBusinesses.add(item.getName());
            tempBusinessesFullName.add(item.getId());
        }
        business.setEntries(tempBusinesses.toArray(new CharSequence[tempBusinesses.size()]));
        business.setEntryValues(tempBusinessesFullName.toArray(new CharSequence[tempBusinessesFullName.size()]));
        // With no stored business, the first one in the user's list is selected.
        if(business.getValue() == null){
            business.setValueIndex(0);
        }
        business.setSummary(business.getEntry());
        business.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference arg0, Object arg1) {
                // The old id is read before setValue so the comparison below still sees the
                // previous business.
                String previousBusiness = business.getValue();
                business.setValue(arg1.toString());
                arg0.setSummary(business.getEntry());
                FlagsUpdateHelper.setUpdateViaApi(true);
                FlagsUpdateHelper.setUpdateGraphs(true);
                // Picking the same business again still raises both flags but leaves the currency
                // as it is.
                if(!previousBusiness.equals(arg1.toString())){
                    // switch the currency to the newly chosen business's currency
                    ListPreference currencyFilter = (ListPreference) findPreference("chooseCurrency");
                    // The currency preference is set to the new business's currency. getEntry
                    // below finds a summary only if that code is among
                    // AveroApplication.currencies; otherwise it returns null.
                    currencyFilter.setValue(AveroApplication.user.getBusinessById(arg1.toString()).getCurrency());
                    currencyFilter.setSummary(currencyFilter.getEntry());
                    // Redraws the preference list so the changed currency summary shows right
                    // away.
                    getListView().invalidate();

                }

                return true;
            }
        });
    }

    private void setGrossNetFilters(){
        final ListPreference grossOrNet = (ListPreference) findPreference("chooseGrossOrNet");
        if (grossOrNet.getValue() == null)
            grossOrNet.setValueIndex(0);
        grossOrNet.setSummary(grossOrNet.getEntry());
        grossOrNet.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference arg0, Object arg1) {
                grossOrNet.setValue(arg1.toString());
                arg0.setSummary(grossOrNet.getEntry());
                FlagsUpdateHelper.setUpdateGraphs(true);
                return true;
            }
        });
    }

    private void setCurrencyFilters(){
        final ListPreference currencies = (ListPreference) findPreference("chooseCurrency");
        // The same list is used as entries and values, so the text shown is also the stored
        // currency code.
        currencies.setEntries(AveroApplication.currencies.toArray(new CharSequence[AveroApplication.currencies.size()]));
        currencies.setEntryValues(AveroApplication.currencies.toArray(new CharSequence[AveroApplication.currencies.size()]));
        // With no stored currency, the first one in AveroApplication.currencies is selected.
        if (currencies.getValue() == null)
            currencies.setValueIndex(0);
        currencies.setSummary(currencies.getEntry());
        currencies.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference arg0, Object arg1) {
                currencies.setValue(arg1.toString());
                arg0.setSummary(currencies.getEntry());
                FlagsUpdateHelper.setUpdateViaApi(true);
                FlagsUpdateHelper.setUpdateGraphs(true);
                return true;
            }
        });
    }

}
