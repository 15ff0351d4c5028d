/*
 * Builds the Groups graph filter screen from an XML preference resource and persists each choice
 * through the preferences it wires up. Each change listener raises flags in FlagsUpdateHelper:
 * every change asks for a graph redraw, and changes to the start date, end date or date range also
 * ask for a data refetch through the API. Most filters are set up once in onCreate. The group
 * summary and the currency list are rebuilt in onResume so they reflect choices made in
 * GroupsSubFilterActivity and the current AveroApplication.groupsCurrencies. Start and end dates
 * are validated against each other, and the date-range list is enabled only while both dates are
 * equal.
 */
package com.dralatix.averoandroid.ui.groups;

import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.Toast;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.FlagsUpdateHelper;
import com.dralatix.averoandroid.widgets.AveroDatePreference;
import com.dralatix.averoandroid.widgets.AveroMultiSelectListPreference;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Filter activity for graphs in Groups section.
 */
public class GroupsFilterActivity extends PreferenceActivity {

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences must be loaded before initFilters, because every setter finds its
		// preference by key and casts it; a key absent from the resource would make findPreference
		// return null and the setter would throw.
		addPreferencesFromResource(R.xml.groups_filter_preferences);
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
	    // There is no break, so after the back press control still reaches the super call, whose
	    // result is returned.
	    switch (item.getItemId()) {
	    case android.R.id.home:
	        onBackPressed();
	    }
	    return super.onOptionsItemSelected(item);
	}
	
    /**
     * Runs once per creation. The group summary and currency filter are left out here because
     * onResume rebuilds them each time the screen comes back.
     */
    private void initFilters(){
    	setStartDateFilters();
    	setEndDateFilters();
    	setDateRangeFilters();
    	setMealPeriodFilters();
    	setRevenueCenterFilters();
    	setGrossNetFilters();
    	setChecksCoversFilters();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		
		// Returning from GroupsSubFilterActivity passes through here, so the group summary shows
		// the selection just made there.
		setGroupsPreference();
		setCurrencyFilters();
	}
	
    /**
     * The summary is chosen by priority: the ALL business choice first, then a business count,
     * then the attribute text. For example, a stored business set {"A","B"} without the ALL string
     * gives "Business (2)".
     */
    private void setGroupsPreference() {
        final Preference groupsScreen= findPreference("chooseGroupScreen");
        groupsScreen.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				startActivity(new Intent(GroupsFilterActivity.this,GroupsSubFilterActivity.class));
				return true;
			}
		});
        
        List<String> attributesAsString = new ArrayList<String>();
        List<Set<String>> attributeTypesSets = new ArrayList<Set<String>>();
        // Attribute slots run from 0 to attributeKeys.size()-1 under keys such as
        // "chooseAttribute0" and "chooseAttributeType0". Null attributes and null or empty type
        // sets are skipped, so the two lists can differ in length and their positions need not
        // match slot i.
        for(int i=0;i<AveroApplication.attributeKeys.size();i++){
        	String attributeAsString = getPreferenceManager().getSharedPreferences().getString("chooseAttribute"+i, null);
        	if(attributeAsString != null)
        		attributesAsString.add(attributeAsString);
        	Set<String> attributeTypes = getPreferenceManager().getSharedPreferences().getStringSet("chooseAttributeType"+i, null);
        	if(attributeTypes != null && attributeTypes.size() > 0)
        		attributeTypesSets.add(attributeTypes);
        }
        
        Set<String> chosenBusinesses = getPreferenceManager().getSharedPreferences().getStringSet("chooseBusinessList", null);
        
        // The ALL check runs before the size check, so a set holding ALL plus other businesses
        // still shows the all-businesses text.
        if(chosenBusinesses != null && chosenBusinesses.contains(getString(R.string.all))) //Restaurant ALL selected
        	groupsScreen.setSummary(getString(R.string.all_businesses));
        else if(chosenBusinesses != null && chosenBusinesses.size() > 0) //has chosen businesses
        	groupsScreen.setSummary("Business ("+chosenBusinesses.size()+")");
        else //display attributes
        	groupsScreen.setSummary(AttributeDisplayHelper.getSelectedAttributesDisplayString(GroupsFilterActivity.this, attributesAsString, attributeTypesSets));
	}
	
    private void setStartDateFilters(){
    	final AveroDatePreference startDatePref= (AveroDatePreference) findPreference("chooseStartDate");
    	startDatePref.setSummary(startDatePref.getSummaryText());
    	
    	startDatePref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// A missing end date falls back to AnchorDateHelper.calculateDefaultValue(), the
				// same default used for a missing start date.
				Long existingEndDate =  getPreferenceManager().getSharedPreferences().getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue());
				Long selectedStartDate = (Long) newValue;
				 
				// Returning false rejects the pick and leaves the stored start date unchanged;
				// equal dates are allowed. For example, with end 100 and new start 200, compareTo
				// gives a negative result, so the toast shows and false is returned.
				if(existingEndDate.compareTo(selectedStartDate)<0){
					Toast.makeText(GroupsFilterActivity.this, getString(R.string.end_date_smaller_error), Toast.LENGTH_SHORT).show();
					return false;
				}
				
				// A date change needs new data from the API, not only a redraw.
				FlagsUpdateHelper.setUpdateViaApi(true);
    			FlagsUpdateHelper.setUpdateGraphs(true);
				
				// Passes the new start together with the stored end, because the new value is only
				// saved after this listener returns true.
				disableDateRangeIfDatesNotSame(selectedStartDate, existingEndDate);
				
				return true;
			}
		});		    	
    }
    
    private void setEndDateFilters(){
    	final AveroDatePreference endDatePref= (AveroDatePreference) findPreference("chooseEndDate");
    	endDatePref.setSummary(endDatePref.getSummaryText());
    	
    	endDatePref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Long existingStartDate =  getPreferenceManager().getSharedPreferences().getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue());
				Long selectedEndDate = (Long) newValue; 
				
				// Mirrors the start-date check: a stored start later than the picked end is
				// rejected, and equal dates pass.
				if(existingStartDate.compareTo(selectedEndDate)>0){
					Toast.makeText(GroupsFilterActivity.this, getString(R.string.end_date_smaller_error), Toast.LENGTH_SHORT).show();
					return false;
				}
				
				FlagsUpdateHelper.setUpdateViaApi(true);
    			FlagsUpdateHelper.setUpdateGraphs(true);

				
				disableDateRangeIfDatesNotSame(existingStartDate, selectedEndDate);
				
				return true;
			}
		});	
    }
    
    private void setDateRangeFilters(){
    	final ListPreference dateRangeFilter= (ListPreference) findPreference("chooseDateRange");
    	// With no stored value, the first entry is chosen so that getEntry has a label for the
    	// summary.
    	if(dateRangeFilter.getValue() == null)
    		dateRangeFilter.setValueIndex(0);
    	dateRangeFilter.setSummary(dateRangeFilter.getEntry());
    	dateRangeFilter.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
    		
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The value is set before getEntry is read, because getEntry looks up the label of
				// the current value.
				dateRangeFilter.setValue(newValue.toString());
	    		preference.setSummary(dateRangeFilter.getEntry());
	    		
	    		FlagsUpdateHelper.setUpdateGraphs(true);
    			FlagsUpdateHelper.setUpdateViaApi(true);
				return true;
			}
		});
    	
    	// Applies the date-range lock at creation using the stored dates, with the same default
    	// for a missing start or end.
    	Long existingStartDate =  getPreferenceManager().getSharedPreferences().getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue());
		Long existingEndDate =  getPreferenceManager().getSharedPreferences().getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue());
    	
    	disableDateRangeIfDatesNotSame(existingStartDate, existingEndDate);
    }
    
    /**
     * Compares the Long values with compareTo, not ==. For example, start and end both X leaves
     * the list enabled, while end X+1 resets it to index 0, refreshes the summary and disables it.
     * setShouldDisableView(true) makes the disabled state visible on the row.
     */
    private void disableDateRangeIfDatesNotSame(Long start, Long end){
    	final ListPreference dateRangeFilter= (ListPreference) findPreference("chooseDateRange");
    	dateRangeFilter.setShouldDisableView(true);
    	if(start.compareTo(end) == 0){
   		 	dateRangeFilter.setEnabled(true);
   	 	} else {
   	 		dateRangeFilter.setValueIndex(0);
   	 		dateRangeFilter.setSummary(dateRangeFilter.getEntry());
   		 	dateRangeFilter.setEnabled(false);    		 	
   	 	}
    }
    
    private void setMealPeriodFilters(){
    	
    	AveroMultiSelectListPreference mpFilter= (AveroMultiSelectListPreference) findPreference("chooseMealPeriodGroups");
    	
        // LinkedHashSet keeps ALL first, drops duplicates and keeps the list order. The same array
        // supplies both entries and entry values, so each label is also its stored value.
        Set<String> unionSet = new LinkedHashSet<String>();
        unionSet.add(getString(R.string.all)); //Always have option to make ALL selection
        for (String s : AveroApplication.mpListForGroupInSelectedDateRange){
        	unionSet.add(s);
        }
        mpFilter.setEntries(unionSet.toArray(new CharSequence[unionSet.size()]));
        mpFilter.setEntryValues(unionSet.toArray(new CharSequence[unionSet.size()]));
        
        // Strips the brackets from Set.toString, so [All, Dinner] becomes "All, Dinner".
        mpFilter.setSummary(mpFilter.getValues().toString().replace("[","").replace("]",""));
        
        mpFilter.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
    			// A meal-period change only asks for a redraw, with no API refetch.
    			FlagsUpdateHelper.setUpdateGraphs(true);
				return true;
			}
		});
    }
    
    private void setRevenueCenterFilters(){
    	
    	AveroMultiSelectListPreference revenueCenterFilter= (AveroMultiSelectListPreference) findPreference("chooseRevenueCenterGroups");
    	
        Set<String> unionSet = new LinkedHashSet<String>();
        unionSet.add(getString(R.string.all)); //Always have option to make ALL selection
        for (String s : AveroApplication.rvcListForGroupInSelectedDateRange){
        	unionSet.add(s);
        }
        revenueCenterFilter.setEntries(unionSet.toArray(new CharSequence[unionSet.size()]));
        revenueCenterFilter.setEntryValues(unionSet.toArray(new CharSequence[unionSet.size()]));
        
        // Uses the same bracket stripping as the meal-period summary.
        revenueCenterFilter.setSummary(revenueCenterFilter.getValues().toString().replace("[","").replace("]",""));
        revenueCenterFilter.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Only the redraw flag is raised here.
				FlagsUpdateHelper.setUpdateGraphs(true);
				return true;
			}
		});
    }
    
    private void setCurrencyFilters(){
    	final ListPreference currencyFilter= (ListPreference) findPreference("chooseCurrency");
    	// The entries are rebuilt from AveroApplication.groupsCurrencies on every resume.
    	currencyFilter.setEntries(AveroApplication.groupsCurrencies.toArray(new CharSequence[AveroApplication.groupsCurrencies.size()]));
    	currencyFilter.setEntryValues(AveroApplication.groupsCurrencies.toArray(new CharSequence[AveroApplication.groupsCurrencies.size()]));
    	
    	// The value is read from the default shared preferences, with "USD" as the fallback. If
    	// that code is not among the entries, getEntry returns null and the summary is left blank.
    	currencyFilter.setValue(PreferenceManager.getDefaultSharedPreferences(this).getString("chooseCurrency", "USD"));
    	currencyFilter.setSummary(currencyFilter.getEntry());
    	currencyFilter.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
	    		
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					currencyFilter.setValue(newValue.toString());
		    		preference.setSummary(currencyFilter.getEntry());

		    		// A currency change only asks for a redraw.
		    		FlagsUpdateHelper.setUpdateGraphs(true);
					return true;
				}
			});
    }
    
    private void setGrossNetFilters(){
    	final ListPreference grossNetFilter= (ListPreference) findPreference("chooseGrossOrNet");
		// With no stored value, the first entry is chosen so that the summary has a label.
		if(grossNetFilter.getValue() == null)
    		grossNetFilter.setValueIndex(0);
		grossNetFilter.setSummary(grossNetFilter.getEntry());
		grossNetFilter.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
    		
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				grossNetFilter.setValue(newValue.toString());
	    		preference.setSummary(grossNetFilter.getEntry());

	    		FlagsUpdateHelper.setUpdateGraphs(true);
				return true;
			}
		});
    }
    
    private void setChecksCoversFilters(){
    	final ListPreference checkCoverFilter= (ListPreference) findPreference("chooseChecksOrCovers");
		// With no stored value, the first entry is chosen so that the summary has a label.
		if(checkCoverFilter.getValue() == null)
			checkCoverFilter.setValueIndex(0);
		checkCoverFilter.setSummary(checkCoverFilter.getEntry());
		checkCoverFilter.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
    		
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The value is set before getEntry is read, so the summary shows the new label.
				checkCoverFilter.setValue(newValue.toString());
				preference.setSummary(checkCoverFilter.getEntry());

				FlagsUpdateHelper.setUpdateGraphs(true);
				return true;
			}
		});
    }
}
