/*
 * Static checks on the chosen-business set, where the literal "All" entry stands for every
 * business, plus a three-way maximum.
 */
package com.dralatix.averoandroid.ui.groups;

import java.util.Set;

/**
 * Contains helper methods for the Groups section
 */
public class GroupsUtils {

    static String all = "All";

    static boolean isAllBusinessesSelected(Set<String> chosenBusinessesSet) {
        // A null set counts as nothing selected.
        if (chosenBusinessesSet != null && chosenBusinessesSet.contains(all)) {
            return true;
        } else {
            return false;
        }
    }

    static boolean areSomeBusinessesSelected(Set<String> chosenBusinessesSet) {
        if (chosenBusinessesSet != null && chosenBusinessesSet.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    static boolean isASelectedBusiness(Set<String> chosenBusinessesSet, String businessId) {
        try {
            // A null set throws inside the try; the exception is caught and printed, and the
            // method returns false.
            if (chosenBusinessesSet.contains(all) || chosenBusinessesSet.contains(businessId)) {
                return true;
            } else {
                return false;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * For example, (2, 9, 5) gives 9.
     */
    public static double findMaxNumber (double a, double b, double c) {
        return Math.max( a, Math.max(b,c) );
    }
}
