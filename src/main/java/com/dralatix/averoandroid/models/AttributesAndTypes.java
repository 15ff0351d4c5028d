/*
 * Builds three insertion-ordered lookup maps from the attributes of every business on
 * AveroApplication.user. It also writes default filter selections to the default SharedPreferences
 * and refills the static AveroApplication.attributeKeys and attributeTypeKeys lists.
 * parseAttributesAndTypes must run before the getters return filled maps. The maps are never
 * cleared, so a second call on the same instance adds to what the first call left.
 */
package com.dralatix.averoandroid.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class AttributesAndTypes {


    /**
     * Attribute id to name. The first entry is the localized "all" string mapped to itself.
     */
    LinkedHashMap<String, String> attributeIdNameMap = new LinkedHashMap<String, String>();
    LinkedHashMap<String, String> attributeTypeIdNameMap = new LinkedHashMap<String, String>();
    /**
     * Attribute id to its type ids. Each new set gets the "all" string first, so it leads the
     * set's iteration order.
     */
    LinkedHashMap<String, LinkedHashSet<String>> attributesAndTypeMap = new LinkedHashMap<String, LinkedHashSet<String>>();

    public void parseAttributesAndTypes(Context context) {

        // chooseAllBusinesses is written true and committed first. It stays true only when no
        // attribute passes the null checks, because the first valid attribute sets it to false.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("chooseAllBusinesses", true);
        editor.commit();

        attributeIdNameMap.put(context.getString(R.string.all), context.getString(R.string.all));
        attributeTypeIdNameMap.put(context.getString(R.string.all), context.getString(R.string.all));

        boolean enabledAttributeTypeCategory = true;

        for (Business business : AveroApplication.user.getBusinesses()) {


            if (business.getAttributes() != null) {

                for (Attribute attribute : business.getAttributes()) {

                    // An attribute missing any one of these four values is skipped entirely and
                    // adds no map entry and no preference key.
                    if (attribute.getId() != null && attribute.getTypeId() != null && attribute.getName() != null && attribute.getTypeName() != null) {
                        LinkedHashSet<String> types;

                        // For an id seen before, the existing set is changed in place. A repeated
                        // type id is dropped by the set.
                        if (attributesAndTypeMap.get(attribute.getId()) != null) {
                            types = attributesAndTypeMap.get(attribute.getId());
                            types.add(attribute.getTypeId());
                        } else {
                            types = new LinkedHashSet<String>();
                            types.add(context.getString(R.string.all));
                            types.add(attribute.getTypeId());
                        }

//                       put shared prefs values
                        if (enabledAttributeTypeCategory) {
                            // the first valid attribute becomes the default selection
                            editor.putString("chooseAttribute0", attribute.getId());
                            // The type selection for slot 0 is a set holding only the "all"
                            // string.
                            Set<String> hashSet = new HashSet<String>();
                            hashSet.add(context.getResources().getString(R.string.all));
                            editor.putStringSet("chooseAttributeType0", hashSet);
                            editor.putBoolean("chooseAllBusinesses", false);
                            editor.commit();
                            enabledAttributeTypeCategory = false;
                        }
                        // For an id seen before, put keeps the key's original position in the
                        // LinkedHashMap. Only the later name replaces the earlier one.
                        attributesAndTypeMap.put(attribute.getId(), types);
                        attributeIdNameMap.put(attribute.getId(), attribute.getName());
                        attributeTypeIdNameMap.put(attribute.getTypeId(), attribute.getTypeName());


                    }
                }
            }
        }

//        generate keys
        AveroApplication.attributeKeys.clear();
        // Both lists are cleared first so their sizes match this call's result.
        AveroApplication.attributeTypeKeys.clear();
        // The count is the number of distinct valid attribute ids; this map has no "all" key. With
        // two ids the keys are chooseAttribute0/1 and chooseAttributeType0/1. Slot 0 keeps its
        // default and slot 1 is nulled. With no ids, no keys are added.
        for (int i = 0; i < attributesAndTypeMap.size(); i++) {
            AveroApplication.attributeKeys.add("chooseAttribute" + i);
            AveroApplication.attributeTypeKeys.add("chooseAttributeType" + i);
//            Set shared prefs to null object instead of clear()
            if (i > 0) {
                // Passing null to an Editor put method removes that preference key.
                editor.putString("chooseAttribute" + i, null);
                editor.putStringSet("chooseAttributeType" + i, null);
                editor.commit();
            }
        }


    }

    public LinkedHashMap<String, String> getAttributeIdNameMap() {
        return attributeIdNameMap;
    }

    public void setAttributeIdNameMap(LinkedHashMap<String, String> attributeIdNameMap) {
        this.attributeIdNameMap = attributeIdNameMap;
    }

    public LinkedHashMap<String, String> getAttributeTypeIdNameMap() {
        return attributeTypeIdNameMap;
    }

    public void setAttributeTypeIdNameMap(LinkedHashMap<String, String> attributeTypeIdNameMap) {
        this.attributeTypeIdNameMap = attributeTypeIdNameMap;
    }

    public LinkedHashMap<String, LinkedHashSet<String>> getAttributesAndTypeMap() {
        return attributesAndTypeMap;
    }

    public void setAttributesAndTypeMap(LinkedHashMap<String, LinkedHashSet<String>> attributesAndTypeMap) {
        this.attributesAndTypeMap = attributesAndTypeMap;
    }
}
