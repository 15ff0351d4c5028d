/*
 * Clears the app's shared in-memory caches, the logbook date-range lists, the stored search and
 * item-sales models, group backups and WebView cookies. clearStaleCaches decides whether a clear
 * is needed by comparing the current calendar with AveroApplication.today, and clearAllCaches does
 * the actual reset.
 */
package com.dralatix.averoandroid.tools;

import android.webkit.CookieManager;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.models.CheckSearchFilters;
import com.dralatix.averoandroid.models.CheckSearchPopup;
import com.dralatix.averoandroid.models.CheckSearchResult;
import com.dralatix.averoandroid.models.ItemSales;
import com.dralatix.averoandroid.models.ItemSalesPopup;
import com.dralatix.averoandroid.ui.groups.GroupsActivity;

import java.util.Calendar;

public class CacheHelper {

    public static void clearStaleCaches() {
        // A clear happens when either the day-of-year or the year has grown: stored day 365, now
        // day 1 of the next year fails the day test but passes the year test.
        Calendar today = Calendar.getInstance();

        // Check day of year comparison to clear all day-related caches
        if (today.get(Calendar.DAY_OF_YEAR) > AveroApplication.today.get(Calendar.DAY_OF_YEAR) ||
            today.get(Calendar.YEAR) > AveroApplication.today.get(Calendar.YEAR)) {

            CacheHelper.clearAllCaches();
        }
    }

    public static void clearAllCaches() {
        // These lists are emptied in place, so each must be non-null when this runs.
        AveroApplication.mpListForSelectedDateRange.clear();
        AveroApplication.rvcListForSelectedDateRange.clear();
        AveroApplication.mpListForGroupInSelectedDateRange.clear();
        AveroApplication.rvcListForGroupInSelectedDateRange.clear();

        AveroApplication.salesCache.clear();
        AveroApplication.weatherCache.clear();
        AveroApplication.serviceCache.clear();
        AveroApplication.laborCache.clear();
        AveroApplication.voidsAndPromosCache.clear();
        AveroApplication.logbookCache.clear();
        AveroApplication.logbookDatashotCache.clear();
        AveroApplication.itemCategoriesCache.clear();
        AveroApplication.overTimeCategoriesCache.clear();

        // These models are replaced with fresh instances rather than cleared.
        AveroApplication.checkSearchFilters = new CheckSearchFilters();
        AveroApplication.checkSearchResult = new CheckSearchResult();
        AveroApplication.checkSearchPopup = new CheckSearchPopup();
        AveroApplication.itemSales = new ItemSales();
        AveroApplication.itemSalesPopup = new ItemSalesPopup();

        AveroApplication.groupsCache.clear();
        GroupsActivity.isDetailScreen = false;
        GroupsActivity.clearBackedUpPreferences();

        // Also drops every WebView cookie, not just app data.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

}
