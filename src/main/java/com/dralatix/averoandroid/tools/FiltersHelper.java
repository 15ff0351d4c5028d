package com.dralatix.averoandroid.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dralatix.averoandroid.R;

import java.util.HashSet;
import java.util.Set;

public class FiltersHelper {
    /**
     * Resets the meal period selection of the multi-select dropdown to only "All"
     * @param context The context from which this method is being called
     */
    public static void resetMealPeriodFilter(Context context) {
        Set<String> allMealPeriodsSet = new HashSet<>();
        allMealPeriodsSet.add(context.getString(R.string.all));
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putStringSet("chooseMealPeriod", allMealPeriodsSet).commit();
        pref.edit().putStringSet("chooseMealPeriodGroups", allMealPeriodsSet).commit();
    }

    /**
     * Resets the revenue center selection of the multi-select dropdown to only "All"
     * @param context The context from which this method is being called
     */
    public static void resetRevenueCenterFilter(Context context) {
        Set<String> allRevenueCentersSet = new HashSet<>();
        allRevenueCentersSet.add(context.getString(R.string.all));
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putStringSet("chooseRevenueCenter", allRevenueCentersSet).commit();
        pref.edit().putStringSet("chooseRevenueCenterGroups", allRevenueCentersSet).commit();
    }
}
