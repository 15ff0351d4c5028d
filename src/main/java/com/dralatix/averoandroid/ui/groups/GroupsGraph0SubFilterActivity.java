/*
 * Builds a smaller filter screen for the Groups graph that offers revenue center, gross or net,
 * currency and group selection. The revenue center and gross/net filters are wired once in
 * onCreate. The group summary and currency list are rebuilt in onResume so they pick up changes
 * from GroupsSubFilterActivity and AveroApplication.groupsCurrencies. Every change listener raises
 * only the FlagsUpdateHelper graph-update flag, never the API flag, since this screen has no date
 * filters.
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

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.tools.FlagsUpdateHelper;
import com.dralatix.averoandroid.widgets.AveroMultiSelectListPreference;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Subfilter activity for graphs in Groups section.
 */
public class GroupsGraph0SubFilterActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The resource must be loaded before initFilters, because each setter finds its preference
		// by key and casts it.
		addPreferencesFromResource(R.xml.groups_right_now_filter_prefernces);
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
	    // With no break, the back press runs and then the super result is returned.
	    switch (item.getItemId()) {
	    case android.R.id.home:
	        onBackPressed();
	    }
	    return super.onOptionsItemSelected(item);
	}
    
    /**
     * Only these two filters are wired at creation; the others are refreshed in onResume.
     */
    private void initFilters(){
    	setRevenueCenterFilters();
    	setGrossNetFilters();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		
		// Runs again after GroupsSubFilterActivity closes, so the summary shows the new group
		// choice.
		setGroupsPreference();
		setCurrencyFilters();
	}
	
    /**
     * The summary priority is the ALL business choice first, then "Business (n)", then the
     * attribute text built from the stored attribute slots.
     */
    private void setGroupsPreference() {
        final Preference groupsScreen= findPreference("chooseGroupScreen");
        groupsScreen.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				startActivity(new Intent(GroupsGraph0SubFilterActivity.this,GroupsSubFilterActivity.class));
				return true;
			}
		});
        
        List<String> attributesAsString = new ArrayList<String>();
        List<Set<String>> attributeTypesSets = new ArrayList<Set<String>>();
        // Null attributes and null or empty type sets are skipped, so the two lists can differ in
        // length and their positions need not match slot i.
        for(int i=0;i<AveroApplication.attributeKeys.size();i++){
        	String attributeAsString = getPreferenceManager().getSharedPreferences().getString("chooseAttribute"+i, null);
        	if(attributeAsString != null)
        		attributesAsString.add(attributeAsString);
        	Set<String> attributeTypes = getPreferenceManager().getSharedPreferences().getStringSet("chooseAttributeType"+i, null);
        	if(attributeTypes != null && attributeTypes.size() > 0)
        		attributeTypesSets.add(attributeTypes);
        }
        
        Set<String> chosenBusinesses = getPreferenceManager().getSharedPreferences().getStringSet("chooseBusinessList", null);
        
        // ALL is checked before the count, so a set holding ALL and other businesses still shows
        // the all-businesses text.
        if(chosenBusinesses != null && chosenBusinesses.contains(getString(R.string.all))) //Restaurant ALL selected
        	groupsScreen.setSummary(getString(R.string.all_businesses));
        else if(chosenBusinesses != null && chosenBusinesses.size() > 0) //has chosen businesses
        	groupsScreen.setSummary("Business ("+chosenBusinesses.size()+")");
        else //display attributes
        	groupsScreen.setSummary(AttributeDisplayHelper.getSelectedAttributesDisplayString(GroupsGraph0SubFilterActivity.this, attributesAsString, attributeTypesSets));
	}
        
    private void setCurrencyFilters(){
    	final ListPreference currencyFilter= (ListPreference) findPreference("chooseCurrency");
    	// The entries and values both come from groupsCurrencies, so each label is also its stored
    	// value.
    	currencyFilter.setEntries(AveroApplication.groupsCurrencies.toArray(new CharSequence[AveroApplication.groupsCurrencies.size()]));
    	currencyFilter.setEntryValues(AveroApplication.groupsCurrencies.toArray(new CharSequence[AveroApplication.groupsCurrencies.size()]));
    	
    	// If the stored code, or the "USD" fallback, is not among the entries, getEntry returns
    	// null and the summary is blank.
    	currencyFilter.setValue(PreferenceManager.getDefaultSharedPreferences(this).getString("chooseCurrency", "USD"));
    	currencyFilter.setSummary(currencyFilter.getEntry());
    	currencyFilter.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
	    		
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					currencyFilter.setValue(newValue.toString());
		    		preference.setSummary(currencyFilter.getEntry());

		    		FlagsUpdateHelper.setUpdateGraphs(true);
					return true;
				}
			});
    }
    
    private void setRevenueCenterFilters(){
    	AveroMultiSelectListPreference revenueCenterFilter= (AveroMultiSelectListPreference) findPreference("chooseRevenueCenterGroups");
    	
        // LinkedHashSet keeps ALL first and drops duplicate revenue centers while keeping their
        // order.
        Set<String> unionSet = new LinkedHashSet<String>();
        unionSet.add(getString(R.string.all)); //Always have option to make ALL selection
        for (String s : AveroApplication.rvcListForGroupInSelectedDateRange){
        	unionSet.add(s);
        }
        revenueCenterFilter.setEntries(unionSet.toArray(new CharSequence[unionSet.size()]));
        revenueCenterFilter.setEntryValues(unionSet.toArray(new CharSequence[unionSet.size()]));
        
        // Strips the brackets from Set.toString, so [All, Bar] becomes "All, Bar".
        revenueCenterFilter.setSummary(revenueCenterFilter.getValues().toString().replace("[","").replace("]",""));
        revenueCenterFilter.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// A revenue center change only asks for a redraw.
				FlagsUpdateHelper.setUpdateGraphs(true);
				return true;
			}
		});
    }
    
    private void setGrossNetFilters(){
    	final ListPreference grossNetFilter= (ListPreference) findPreference("chooseGrossOrNet");
		// With no stored value, the first entry is chosen so that getEntry has a label.
		if(grossNetFilter.getValue() == null)
    		grossNetFilter.setValueIndex(0);
		grossNetFilter.setSummary(grossNetFilter.getEntry());
		grossNetFilter.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
    		
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The value is set before getEntry is read, because getEntry looks up the label of
				// the current value.
				grossNetFilter.setValue(newValue.toString());
	    		preference.setSummary(grossNetFilter.getEntry());

	    		FlagsUpdateHelper.setUpdateGraphs(true);
				return true;
			}
		});
    }
}
