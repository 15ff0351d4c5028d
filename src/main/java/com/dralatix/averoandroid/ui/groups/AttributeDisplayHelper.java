/*
 * Builds one summary line for the chosen attribute filters: each attribute id is looked up for its
 * display name and followed by the count of chosen types in parentheses, or by the localized "all"
 * label when the set contains it. For example, one key with types {t1, t2} gives "Name (2) ", and
 * entries join with only that trailing space.
 */
package com.dralatix.averoandroid.ui.groups;

import android.content.Context;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class AttributeDisplayHelper {
    static String getSelectedAttributesDisplayString(Context context, List<String> selectedAttributeKeys,
                                                     List<Set<String>> selectedAttributeValues) {
        String attributesDisplayString = "";
        LinkedHashMap<String, String> attributeNameIdMap = AveroApplication.user.getAttributesAndTypes().getAttributeIdNameMap();

        for (int i=0; i<selectedAttributeKeys.size(); i++) {
            // An id missing from the map yields null, which string concatenation appends as
            // "null".
            attributesDisplayString += attributeNameIdMap.get(selectedAttributeKeys.get(i));
            if (!selectedAttributeValues.get(i).contains(context.getString(R.string.all)))
                attributesDisplayString += " (" + selectedAttributeValues.get(i).size() + ") ";
            else
                attributesDisplayString += " (" + context.getString(R.string.all) + ") ";
        }

        return attributesDisplayString;
    }
}
