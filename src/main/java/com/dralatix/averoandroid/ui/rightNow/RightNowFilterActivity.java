/*
 * Edits the business, revenue-center, gross/net and currency filters as preferences and signals
 * other screens through FlagsUpdateHelper that graphs or API data need a refresh. initFilters
 * fills each list from the shared AveroApplication user data, writes the summaries and installs
 * change listeners. Choosing a different business resets the currency to that business's currency,
 * reloads settings and the revenue-center list from shared preferences, asks RightNowClient for
 * data for the new business, and rebuilds all filters. Network results come back through
 * operationCompleted, which stamps the last-change time.
 */
package com.dralatix.averoandroid.ui.rightNow;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.Business;
import com.dralatix.averoandroid.network.NetworkCallback;
import com.dralatix.averoandroid.network.NotificationClient;
import com.dralatix.averoandroid.network.RightNowClient;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.AppUtilities;
import com.dralatix.averoandroid.tools.FlagsUpdateHelper;
import com.dralatix.averoandroid.tools.PreferenceHelper;
import com.dralatix.averoandroid.widgets.AveroMultiSelectListPreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RightNowFilterActivity extends PreferenceActivity implements NetworkCallback {
   String businessId;
    String checksOrCovers;
    String userId;
    RightNowActivity rightnowObj;
    String selectedCurrency;
    private boolean isRevenueRefresh=true;
    /**
     * Set by the business listener before filters are rebuilt and passed to the revenue-center
     * preference; true only when the business actually changed.
     */
    private boolean isNewDialogList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.right_now_filter_preferences);
        initFilters();
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        rightnowObj = new RightNowActivity();
    }


    /**
     * Reads the values that the preference listeners have already persisted. Start and end dates
     * are the same default anchor date, so the revenue-center list covers a single day.
     */
    private void initFiltersForBusinessChange() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        businessId = sharedPreferences.getString("chooseBusiness", null);
        userId = sharedPreferences.getString("login_UserName", null);
        String startDate = AnchorDateHelper.formatDateForApiCall(AnchorDateHelper.calculateDefaultValue());
        String endDate = AnchorDateHelper.formatDateForApiCall(AnchorDateHelper.calculateDefaultValue());
        AppUtilities.setRevenueCenterListForSelectedDateRange(
                AveroApplication.user.getBusinessById(businessId), startDate, endDate);
        checksOrCovers = sharedPreferences.getString("chooseChecksOrCovers", null);

        selectedCurrency = sharedPreferences.getString("chooseCurrency", null);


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
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Order matters on a business change: the revenue-center filter reads the list refreshed by
     * initFiltersForBusinessChange.
     */
    private void initFilters(){
        setBusinessFilters();
        setRevenueCenterFilters();
        setGrossNetFilters();
        setCurrencyFilters();
    }

    private void setBusinessFilters(){

        final ListPreference business = (ListPreference)findPreference("chooseBusiness");

        List<CharSequence>  businessesAvailable = new ArrayList<>();
        List<CharSequence> businessesAvailableIds = new ArrayList<>();
        for (Business businessObj : AveroApplication.user.getBusinesses()) {
            businessesAvailable.add(businessObj.getName());
            businessesAvailableIds.add(businessObj.getId());
        }
        business.setEntries(businessesAvailable.toArray(new CharSequence[businessesAvailable.size()]));
        business.setEntryValues(businessesAvailableIds.toArray(new CharSequence[businessesAvailableIds.size()]));


        // Falls back to the first business when nothing is stored, which keeps oldBusinessId
        // non-null in the listener; this needs at least one business in the list.
        if (business.getValue() == null) {
            business.setValueIndex(0);
        }

        business.setSummary(business.getEntry());
        business.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                String oldBusinessId=business.getValue();
               // Setting the value before returning true persists the new id, so
               // initFiltersForBusinessChange can read it from shared preferences straight away.
               business.setValue(value.toString());
                preference.setSummary(business.getEntry());
                // Both flags are raised even when the same business is picked again.
                FlagsUpdateHelper.setUpdateViaApi(true);
                FlagsUpdateHelper.setUpdateGraphs(true);
                // Only a real change resets the currency, to the new business's currency.
                if(!oldBusinessId.equals(value.toString())) {
                    ListPreference currencySelector = (ListPreference) findPreference("chooseCurrency");
                    Business businessObj = AveroApplication.user.getBusinessById(value.toString());
                    currencySelector.setValue(businessObj.getCurrency());
                    currencySelector.setSummary(currencySelector.getEntry());
                    getListView().invalidate();
                }
                if (!oldBusinessId.equals(value.toString())) {
                    isNewDialogList = true;
                    initFiltersForBusinessChange();
                    RightNowFilterActivity.this.callRightNowClientFromFilter();
                   // Re-running initFilters reapplies entries, summaries and listeners with the
                   // new revenue-center list and isNewDialogList set to true.
                   RightNowFilterActivity.this.initFilters();
                } else {
                    isNewDialogList = false;
                }
                return true;
            }

        });
    }

    public void callRightNowClientFromFilter() {
        Map<String, String> todaysCheckClientParams = prepareTodaysCheckClientParams();
        // This activity is both the context and the callback, so the result arrives in
        // operationCompleted.
        RightNowClient.getRightNowFtomFilter(RightNowFilterActivity.this, todaysCheckClientParams, RightNowFilterActivity.this);
    }

    private Map<String, String> prepareTodaysCheckClientParams() {
        Map<String, String> params = new HashMap<>();
        params.put("businessId", businessId);
        return params;
    }
    private void setRevenueCenterFilters(){

        AveroMultiSelectListPreference revenueCenter = (AveroMultiSelectListPreference)findPreference("chooseRevenueCenter");

        // The LinkedHashSet keeps "All" first and in insertion order and drops repeated names.
        // Entries and values are the same strings, so the stored selections are the display names.
        Set<CharSequence> finalRVCList = new LinkedHashSet<>();
        finalRVCList.add(getString(R.string.all));
        for (String rvc: AveroApplication.rvcListForSelectedDateRange) {
            finalRVCList.add(rvc);
        }

        revenueCenter.setEntries(finalRVCList.toArray(new CharSequence[finalRVCList.size()]));
        revenueCenter.setEntryValues(finalRVCList.toArray(new CharSequence[finalRVCList.size()]));

        // Turns the set's toString into plain text, for example "[All, Bar]" becomes "All, Bar".
        revenueCenter.setSummary(revenueCenter.getValues().toString().replace("[", "").replace("]",""));
        revenueCenter.setNewDialogListUpdate(isNewDialogList);
        revenueCenter.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                // Only the graph flag is raised here, whereas business and currency changes also
                // set the update-via-API flag.
                FlagsUpdateHelper.setUpdateGraphs(true);
                return true;
            }
        });
    }


    private void setGrossNetFilters(){
        final ListPreference grossOrNet = (ListPreference)findPreference("chooseGrossOrNet");

        if (grossOrNet.getValue() == null) {
            // With nothing stored, the first entry defined for this preference in the XML is used.
            grossOrNet.setValueIndex(0);
        }

        grossOrNet.setSummary(grossOrNet.getEntry());
        grossOrNet.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                grossOrNet.setValue(value.toString());
                preference.setSummary(grossOrNet.getEntry());
                FlagsUpdateHelper.setUpdateGraphs(true);
                return true;
            }

        });

    }

    private void setCurrencyFilters(){
        final ListPreference currencies = (ListPreference)findPreference("chooseCurrency");

        // Entries and values come from the same list, so the stored value is the displayed
        // currency string.
        currencies.setEntries(AveroApplication.currencies.toArray(new CharSequence[AveroApplication.currencies.size()]));
        currencies.setEntryValues(AveroApplication.currencies.toArray(new CharSequence[AveroApplication.currencies.size()]));
        if (currencies.getValue() == null) {
            currencies.setValueIndex(0);
        }

        currencies.setSummary(currencies.getEntry());
        currencies.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
               currencies.setValue(value.toString());
                preference.setSummary(currencies.getEntry());
                FlagsUpdateHelper.setUpdateViaApi(true);
                FlagsUpdateHelper.setUpdateGraphs(true);
                return true;
            }
        });
    }


    /**
     * Only invalidates the options menu; no graph views are touched here.
     */
    public void updateGraphs() {

        invalidateOptionsMenu();

    }

    @Override
    public void operationCompleted(String sender, boolean result) {

        // Each callback, whatever its sender or result, records the current time. The minute is
        // not zero-padded, so 9:05 is passed as "9:5" to the 12-hour formatter.
        Calendar cal = Calendar.getInstance();
        String min = String.valueOf(cal.get(Calendar.MINUTE));
        String hour = String.valueOf((cal.get(Calendar.HOUR_OF_DAY)));
        String time = hour + ":" + min;
        String format_Time = AnchorDateHelper.getDateFormatInTwelveHr(time);
        PreferenceHelper.getInstance().setLastChange(format_Time);
        // Only a successful result from RightNowActivity triggers updateGraphs. A RightNowClient
        // result does nothing further, and a NotificationClient result only parses the stored
        // count into a local.
        if (sender.equals(RightNowActivity.class.getName())) {
            if (result) {
                updateGraphs();
            }
        } else if (sender.equals(RightNowClient.class.getName())) {
        }

        else if (sender.equals(NotificationClient.class.getName())) {
            if (result) {
                int notifCount=Integer.parseInt(PreferenceHelper.getInstance().getNotifCount());
            }
        }


    }


}
