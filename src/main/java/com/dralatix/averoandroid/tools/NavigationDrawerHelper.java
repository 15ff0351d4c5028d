/*
 * Maps a navigation drawer entry's title to the activity class that should open, or null when
 * nothing should open. The title is compared in a fixed order against localized string resources
 * fetched through the activity, so matching is exact and case-sensitive, and the first branch that
 * matches decides the result.
 */
package com.dralatix.averoandroid.tools;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.ui.checksearch.CheckSearchActivity;
import com.dralatix.averoandroid.ui.groups.GroupsActivity;
import com.dralatix.averoandroid.ui.items.ItemsActivity;
import com.dralatix.averoandroid.ui.labor.LaborActivity;
import com.dralatix.averoandroid.ui.logbook.LogbookActivity;
import com.dralatix.averoandroid.ui.overtime.OvertimeActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowActivity;
import com.dralatix.averoandroid.ui.sales.SalesActivity;
import com.dralatix.averoandroid.ui.service.ServiceActivity;
import com.dralatix.averoandroid.ui.todayscheck.TodaysCheckResultActivity;
import com.dralatix.averoandroid.ui.voidsandpromos.VoidsAndPromosActivity;

public class NavigationDrawerHelper {

    public static Class<?> getDestination(Activity activity, String title) {

        final PackageManager packageManager = activity.getPackageManager();
        Class<?> destination = null;
        try {
            // The current activity's manifest label is looked up through PackageManager and
            // checked first. For example, on the Sales screen, tapping "Sales" yields null rather
            // than SalesActivity, so the caller does not relaunch the screen already shown.
            if (title.equals(activity.getString(packageManager.getActivityInfo(activity.getComponentName(), 0).labelRes))) {
                // Already on the selected screen
                destination = null;
            } else if (title.equals(activity.getString(R.string.groups))) {
                destination = GroupsActivity.class;
            } else if (title.equals(activity.getString(R.string.sales))) {
                destination = SalesActivity.class;
            } else if (title.equals(activity.getString(R.string.items))) {
                destination = ItemsActivity.class;
            } else if (title.equals(activity.getString(R.string.service))) {
                destination = ServiceActivity.class;
            } else if (title.equals(activity.getString(R.string.labor))) {
                destination = LaborActivity.class;
            } else if (title.equals(activity.getString(R.string.voids_and_promos))) {
                destination = VoidsAndPromosActivity.class;
            } else if (title.equals(activity.getString(R.string.check_search))) {
                destination = CheckSearchActivity.class;
            } else if (title.equals(Features.getLogbookString()) || title.equals(activity.getString(R.string.logbook))) {
                destination = LogbookActivity.class;
            } else if (title.equals(activity.getString(R.string.overtime))) {
                destination = OvertimeActivity.class;
            } else if (title.equals(activity.getString(R.string.todays_check))) {
                destination = TodaysCheckResultActivity.class;
            } else if (title.equals(activity.getString(R.string.right_now))) {
                destination = RightNowActivity.class;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // getActivityInfo throws NameNotFoundException before any branch assigns destination,
            // so this path returns null, the same as a title that matches nothing.
            e.printStackTrace();
        }

        // Null covers both "already here" and "unknown title", and callers cannot tell them apart
        // from this value.
        return destination;
    }
}
