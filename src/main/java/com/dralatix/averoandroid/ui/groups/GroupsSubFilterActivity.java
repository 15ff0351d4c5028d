/*
 * Builds, in code, a preference screen for the Groups filter: a business multi-select first, then
 * one multi-select of types for each attribute in the user's attribute map. The two kinds of
 * filter exclude each other. Saving businesses clears every attribute selection. Saving an
 * attribute's types clears the business list and every other attribute. Both listeners mark graphs
 * for update, set GroupsActivity.isDetailScreen to false, and rebuild the whole screen so the
 * cleared values show.
 */
package com.dralatix.averoandroid.ui.groups;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.Business;
import com.dralatix.averoandroid.tools.FlagsUpdateHelper;
import com.dralatix.averoandroid.widgets.AveroAttributeTypeMultiSelectListPreference;
import com.dralatix.averoandroid.widgets.AveroBusinessListMultiSelectListPreference;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class GroupsSubFilterActivity extends PreferenceActivity {
    /**
     * Counter shared by the attribute loop and the anonymous listeners; each listener copies it
     * into its own field at creation, because it keeps changing and is reset on every rebuild.
     */
    int i;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPreferenceScreen(createGroupsPreferenceHierarchy());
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

    private PreferenceScreen createGroupsPreferenceHierarchy() {
        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

        createBusinesessPreference(prefs, root);

        createAttributesTypesPreferences(prefs, root);

        return root;
    }

    private void createAttributesTypesPreferences(final SharedPreferences prefs,
                                                  PreferenceScreen root) {
        //Attributes and their types

        LinkedHashMap<String, LinkedHashSet<String>> attributesAndTypeMap = AveroApplication.user.getAttributesAndTypes().getAttributesAndTypeMap();
        LinkedHashMap<String, String> attributeTypeIdName = AveroApplication.user.getAttributesAndTypes().getAttributeTypeIdNameMap();
        LinkedHashMap<String, String> attributesIdName = AveroApplication.user.getAttributesAndTypes().getAttributeIdNameMap();

        // Indices follow the LinkedHashMap's iteration order, so "chooseAttributeType" + i and
        // "chooseAttribute" + i refer to the same attribute on every rebuild, as long as the map's
        // order holds.
        i = 0;
        for (final Map.Entry<String, LinkedHashSet<String>> entry : attributesAndTypeMap.entrySet()) {

            AveroAttributeTypeMultiSelectListPreference attribute = new AveroAttributeTypeMultiSelectListPreference(this);

            attribute.setKey("chooseAttributeType" + i);
            attribute.setTitle(attributesIdName.get(entry.getKey().toString()));

            LinkedHashSet<String> set = entry.getValue();

            ArrayList<CharSequence> typeNames = new ArrayList<>();
            ArrayList<CharSequence> typeIDs = new ArrayList<>();

            // Entries show type names looked up by id, while the stored values are the type ids
            // themselves.
            for (String s : set) {
                typeNames.add(attributeTypeIdName.get(s));
                typeIDs.add(s);
            }

            CharSequence[] cs_String = new CharSequence[typeNames.size()];
            CharSequence[] cs_IDs = new CharSequence[typeIDs.size()];

            attribute.setEntries(typeNames.toArray(cs_String));
            attribute.setEntryValues(typeIDs.toArray(cs_IDs));

            // The summary is set again only for the attribute whose key is stored at this index,
            // and only when "chooseAllBusinesses" is not set.
            if (!prefs.getBoolean("chooseAllBusinesses", false)) {
                if (prefs.getString("chooseAttribute" + i, null) != null) {
                    if (prefs.getString("chooseAttribute" + i, null).equals(entry.getKey().toString())) {
                        attribute.setSummary(attribute.getSummary());
                    }
                }
            }
            attribute.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                // Captures the current index for this listener; reading i later would give the
                // count after the loop ends.
                int k = i;

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    GroupsActivity.isDetailScreen = false;
                    FlagsUpdateHelper.setUpdateGraphs(true);

                    Set<String> stringSet = (Set<String>) newValue;
                    // A non-empty selection records which attribute owns the types; an empty one
                    // stores null, which removes the key.
                    if (stringSet.size() > 0) {
                        prefs.edit().putString("chooseAttribute" + k, entry.getKey().toString()).commit();
                    } else {
                        prefs.edit().putString("chooseAttribute" + k, null).commit();
                    }

                    // Only one attribute filter may be active, so every other index loses both its
                    // attribute and its types, and the business list is cleared after that.
                    for (int i = 0; i < AveroApplication.attributeKeys.size(); i++) {
                        if (i != k) {
                            prefs.edit().putString("chooseAttribute" + i, null).commit();
                            prefs.edit().putStringSet("chooseAttributeType" + i, null).commit();
                        }
                    }

                    prefs.edit().putStringSet("chooseBusinessList", null).commit();

                    // update the currency
                    AttributeCurrencyHelper.setCurrency(getApplicationContext(), prefs);

                    // Rebuilding shows the cleared values; returning true lets the preference save
                    // newValue under its own key.
                    setPreferenceScreen(createGroupsPreferenceHierarchy());
                    return true;
                }
            });

            root.addPreference(attribute);
            i++;
        }
    }

    private void createBusinesessPreference(final SharedPreferences prefs, PreferenceScreen root) {
        //Business list
        AveroBusinessListMultiSelectListPreference businessList = new AveroBusinessListMultiSelectListPreference(this);
        businessList.setKey("chooseBusinessList");
        businessList.setTitle(getString(R.string.business));

        ArrayList<CharSequence> businessesNames = new ArrayList<>();
        ArrayList<CharSequence> businessesIDs = new ArrayList<>();

        //add All business
        businessesNames.add(getString(R.string.all));
        businessesIDs.add(getString(R.string.all));

        for (Business b : AveroApplication.user.getBusinesses()) {
            businessesNames.add(b.getName());
            businessesIDs.add(b.getId());
        }

        CharSequence[] cs_NamesArray = new CharSequence[businessesNames.size()];
        CharSequence[] cs_IDArray = new CharSequence[businessesIDs.size()];

        businessList.setEntries(businessesNames.toArray(cs_NamesArray));
        businessList.setEntryValues(businessesIDs.toArray(cs_IDArray));

        if (prefs.getStringSet("chooseBusinessList", null) != null) {
            businessList.setSummary(businessList.getSummary());
        }
        businessList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                GroupsActivity.isDetailScreen = false;
                FlagsUpdateHelper.setUpdateGraphs(true);

                Set<String> stringSet = (Set<String>) newValue;
                // An empty selection is stored as null, which removes the key rather than saving
                // an empty set.
                if (stringSet.size() > 0) {
                    prefs.edit().putStringSet("chooseBusinessList", stringSet).commit();
                } else {
                    prefs.edit().putStringSet("chooseBusinessList", null).commit();
                }
                Set<String> savedBusinesses = prefs.getStringSet("chooseBusinessList", null);
                // Holds only after a non-empty selection was saved; the currency is then set to
                // "None" and "None" is added to the shared currency collection.
                if (savedBusinesses != null && savedBusinesses.equals(stringSet)) {
                    AveroApplication.groupsCurrencies.add("None");
                    prefs.edit().putString("chooseCurrency", "None").commit();
                }

                // Choosing businesses clears every attribute and type selection, because the two
                // filters exclude each other.
                for (int i = 0; i < AveroApplication.attributeKeys.size(); i++) {
                    prefs.edit().putString("chooseAttribute" + i, null).commit();
                    prefs.edit().putStringSet("chooseAttributeType" + i, null).commit();
                }

                setPreferenceScreen(createGroupsPreferenceHierarchy());
                return true;
            }
        });

        root.addPreference(businessList);
    }
}
