/*
 * Works out which currency the groups view should use from the attribute filters saved in
 * SharedPreferences. setCurrency reads each saved attribute key and its chosen type ids, expanding
 * an "all" choice into every type of that attribute. It then checks each of the user's businesses
 * with isBusinessPartOfSelectedAttributes. The shared currency of the matching businesses is
 * stored under "chooseCurrency", or "USD" once two of them differ.
 */
package com.dralatix.averoandroid.ui.groups;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.Attribute;
import com.dralatix.averoandroid.models.Business;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class AttributeCurrencyHelper {
    /**
     * Reads up to AveroApplication.attributeKeys.size() saved filter slots and writes the chosen
     * currency code back into the same preferences; nothing is written when no slot holds an
     * attribute key.
     */
    static void setCurrency(Context context, SharedPreferences sharedPref) {
        LinkedHashMap<String, LinkedHashSet<String>> attributeTypeMap = AveroApplication.user.getAttributesAndTypes().getAttributesAndTypeMap();
        ArrayList<String> selectedAttributeKeys = new ArrayList<String>();
        ArrayList<Set<String>> selectedAttributeValues = new ArrayList<Set<String>>();

        // Keys and type sets go into their lists independently, each only when its own preference
        // exists (a type set also only when non-empty); the loop below pairs them by position.
        for (int i=0; i<AveroApplication.attributeKeys.size(); i++) {
            String attributeString = sharedPref.getString("chooseAttribute" + i, null);
            if (attributeString != null)
                selectedAttributeKeys.add(attributeString);
            Set<String> attributeStringList = sharedPref.getStringSet("chooseAttributeType" + i, null);
            if (attributeStringList != null &&  attributeStringList.size() > 0)
                selectedAttributeValues.add(attributeStringList);
        }

        if (selectedAttributeKeys.size() > 0) {
            // The "None" entry is removed from groupsCurrencies only once at least one attribute
            // is chosen.
            AveroApplication.groupsCurrencies.remove("None");

            String currentApiCurrency = null;
            // currentApiCurrency is fixed by the first matching business; parsedCurrency stays
            // empty when no business matches, and that empty string is what gets saved.
            String parsedCurrency = "";
            // The label lets a mismatch leave the type, business and attribute loops at once; for
            // matches in currency order EUR, EUR, GBP the result is "USD" and later businesses are
            // not checked.
            isAllLoop:
            for (int i = 0; i < selectedAttributeKeys.size(); i++) {
                String selectedAttributeId = selectedAttributeKeys.get(i);

                Set<String> selectedAttributeTypeIdsSet = new LinkedHashSet<>();
                // A set holding the localized "all" string is swapped for every type id mapped to
                // this attribute.
                if (!selectedAttributeValues.get(i).contains(context.getString(R.string.all)))
                    selectedAttributeTypeIdsSet.addAll(selectedAttributeValues.get(i));
                else
                    selectedAttributeTypeIdsSet = attributeTypeMap.get(selectedAttributeId);

                for (String selectedAttributeTypeId : selectedAttributeTypeIdsSet) {
                    for (Business business : AveroApplication.user.getBusinesses()) {
                        if (isBusinessPartOfSelectedAttributes(business, selectedAttributeId, selectedAttributeTypeId)) {
                            if (currentApiCurrency == null) currentApiCurrency = business.getCurrency();
                            parsedCurrency = business.getCurrency();
                            // Mixed currencies fall back to USD
                            if (!TextUtils.equals(currentApiCurrency, parsedCurrency)) {
                                parsedCurrency = "USD";
                                break isAllLoop;
                            }
                        }
                    }
                }
            }

            sharedPref.edit().putString("chooseCurrency", parsedCurrency).apply();
        }
    }

    /**
     * Checks if the business has an attribute matching the selected attribute
     * and attribute type, or if no filtering is selected, and if so, returns true
     * indicating it is.
     *
     * @param business the business to check
     * @param selectedAttributeId Id of the selected Attribute
     * @param selectedAttributeTypeId Id of the selected Attribute Type
     * @return true if the business is part of the selected attribute
     */
    static boolean isBusinessPartOfSelectedAttributes(Business business, String selectedAttributeId, String selectedAttributeTypeId) {
        boolean bln = false;
        for (Attribute attribute : business.getAttributes()) {
            // Either id equal to the literal "All" makes the first attribute return true; a
            // business with no attributes still gives false because the loop body never runs.
            if (!selectedAttributeId.equals("All") && !selectedAttributeTypeId.equals("All")) {
                //Filter by attributeId AND typeId
                if (attribute.getId() != null && attribute.getTypeId() != null &&
                        attribute.getId().equals(selectedAttributeId) &&
                        selectedAttributeTypeId.equals(attribute.getTypeId())) {
                    bln = true;
                    break;
                }
            } else {
                //No Filtering
                bln = true;
                break;
            }
        }
        return bln;
    }
}
