package com.dralatix.averoandroid.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.models.Business;
import com.dralatix.averoandroid.models.MealPeriod;
import com.dralatix.averoandroid.models.RevenueCenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppUtilities {

    public static boolean isNetworkConnected(Context context) {
        // Get Connectivity Manager
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Get reference to network info object of active NetworkInfo
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // Determine if connected or attempting to connect
        boolean isConnected = activeNetwork != null
                && activeNetwork.isConnectedOrConnecting();

        return isConnected;
    }

    public static void setMealPeriodListForSelectedDateRange(Business business, String selectedStartDate, String selectedEndDate) {
        List<String> cachedMPListForSelectedDateRange = new ArrayList<>();

        if (selectedStartDate.length() == 8 && selectedEndDate.length() == 8) {
            String firstDay = "01";
            selectedStartDate = selectedStartDate.substring(0, 6).concat(firstDay);     // Trim start date's day (except month and year)
            selectedEndDate = selectedEndDate.substring(0, 6).concat(firstDay);         // Trim end date's day (except month and year)

            SimpleDateFormat returnedDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
            SimpleDateFormat retrievedDateFormat = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);

            List<MealPeriod> mealPeriodList = business.getMealPeriods();

            Date startDateFilter, endDateFilter;

            try {
                // Convert dates that are returned from date picker to Date type, for comparison
                startDateFilter = returnedDateFormat.parse(selectedStartDate);
                endDateFilter = returnedDateFormat.parse(selectedEndDate);
            } catch (ParseException e) {
                // Date parse exception occurred, the cached list is left unchanged
                cachedMPListForSelectedDateRange.add("All");
                return;
            }

            for (MealPeriod mealPeriodItem : mealPeriodList) {
                // Convert dates retrieved from database to Date type, for comparison
                Date mealPeriodStartDate, mealPeriodEndDate;
                try {

                    mealPeriodStartDate = retrievedDateFormat.parse(mealPeriodItem.getStartDate());
                    mealPeriodEndDate = retrievedDateFormat.parse(mealPeriodItem.getEndDate());

                } catch (ParseException e) {
                    // Date parse exception occurred, skip this date
                    continue;
                }

                // Check case where meal period is within the selected date range
                if(startDateFilter.after(mealPeriodStartDate) && endDateFilter.before(mealPeriodEndDate)) {
                    // Add mps for logbook
                    cachedMPListForSelectedDateRange.add(mealPeriodItem.getName());
                }
                // Check case where meal period end date should be included in filtering, but start date is within the selected date range
                else if (startDateFilter.compareTo(mealPeriodStartDate) >= 0 && endDateFilter.compareTo(mealPeriodEndDate) <= 0) {
                    // Add mps for logbook
                    cachedMPListForSelectedDateRange.add(mealPeriodItem.getName());
                }
            }
        }

        // Set list of meal periods for logbook available business's in selected date range
        AveroApplication.mpListForSelectedDateRange = cachedMPListForSelectedDateRange;
    }

    public static void setRevenueCenterListForSelectedDateRange(Business business, String selectedStartDate, String selectedEndDate) {
        List<String> cachedRvcListForSelectedDateRange = new ArrayList<>();
        if (selectedStartDate.length() == 8 && selectedEndDate.length() == 8) {
            String firstDay = "01";
            selectedStartDate = selectedStartDate.substring(0, 6).concat(firstDay);     // Trim start date's day (except month and year)
            selectedEndDate = selectedEndDate.substring(0, 6).concat(firstDay);         // Trim end date's day (except month and year)

            SimpleDateFormat returnedDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
            SimpleDateFormat retrievedDateFormat = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);

            List<RevenueCenter> revenueCenterList = business.getRevenueCenters();

            Date startDateFilter, endDateFilter;

            try {
                // Convert dates that are returned from date picker to Date type, for comparison
                startDateFilter = returnedDateFormat.parse(selectedStartDate);
                endDateFilter = returnedDateFormat.parse(selectedEndDate);
            } catch (ParseException e) {
                // Date parse exception occurred, the cached list is left unchanged
                cachedRvcListForSelectedDateRange.add("All");
                return;
            }

            for (RevenueCenter revenueCenterItem : revenueCenterList) {
                // Convert dates retrieved from database to Date type, for comparison
                Date revenueCenterStartDate, revenueCenterEndDate;
                try {

                    revenueCenterStartDate = retrievedDateFormat.parse(revenueCenterItem.getStartDate());
                    revenueCenterEndDate = retrievedDateFormat.parse(revenueCenterItem.getEndDate());

                } catch (ParseException e) {
                    // Date parse exception occurred, skip this date
                    continue;
                }

                // Check case where revenue center is within the selected date range
                if(startDateFilter.after(revenueCenterStartDate) && endDateFilter.before(revenueCenterEndDate)) {
                    // Add rvcs for logbook
                    cachedRvcListForSelectedDateRange.add(revenueCenterItem.getName());
                }
                // Check case where revenue center end date should be included in filtering, but start date is within the selected date range
                else if (startDateFilter.compareTo(revenueCenterStartDate) >= 0 && endDateFilter.compareTo(revenueCenterEndDate) <= 0) {
                    // Add rvcs for logbook
                    cachedRvcListForSelectedDateRange.add(revenueCenterItem.getName());
                }
            }
        }

        // Set list of revenue centers for logbook available business's in selected date range
        AveroApplication.rvcListForSelectedDateRange = cachedRvcListForSelectedDateRange;
    }

    public static void setMealPeriodForGroupsInSelectedDateRange(String selectedStartDate, String selectedEndDate) {
        List<String> cachedMPListForSelectedDateRange = new ArrayList<>();

        if (selectedStartDate.length() == 8 && selectedEndDate.length() == 8) {
            String firstDay = "01";
            selectedStartDate = selectedStartDate.substring(0, 6).concat(firstDay);     // Trim start date's day (except month and year)
            selectedEndDate = selectedEndDate.substring(0, 6).concat(firstDay);         // Trim end date's day (except month and year)

            SimpleDateFormat returnedDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
            SimpleDateFormat retrievedDateFormat = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);

            List<MealPeriod> mealPeriodList = AveroApplication.user.getGroup().getMealPeriods();

            Date startDateFilter, endDateFilter;

            try {
                // Convert dates that are returned from date picker to Date type, for comparison
                startDateFilter = returnedDateFormat.parse(selectedStartDate);
                endDateFilter = returnedDateFormat.parse(selectedEndDate);
            } catch (ParseException e) {
                // Date parse exception occurred, the cached list is left unchanged
                return;
            }

            for (MealPeriod mealPeriodItem : mealPeriodList) {
                // Convert dates retrieved from database to Date type, for comparison
                Date mealPeriodStartDate, mealPeriodEndDate;
                try {

                    mealPeriodStartDate = retrievedDateFormat.parse(mealPeriodItem.getStartDate());
                    mealPeriodEndDate = retrievedDateFormat.parse(mealPeriodItem.getEndDate());

                } catch (ParseException e) {
                    // Date parse exception occurred, skip this date
                    continue;
                }

                // Check case where meal period is within the selected date range
                if(startDateFilter.after(mealPeriodStartDate) && endDateFilter.before(mealPeriodEndDate)) {
                    // Add mps for logbook
                    cachedMPListForSelectedDateRange.add(mealPeriodItem.getName());
                }
                // Check case where meal period end date should be included in filtering, but start date is within the selected date range
                else if (startDateFilter.compareTo(mealPeriodStartDate) >= 0 && endDateFilter.compareTo(mealPeriodEndDate) <= 0) {
                    // Add mps for logbook
                    cachedMPListForSelectedDateRange.add(mealPeriodItem.getName());
                }
            }
        }

        // Set list of meal periods for logbook available business's in selected date range
        AveroApplication.mpListForGroupInSelectedDateRange = cachedMPListForSelectedDateRange;
    }

    public static void setRevenueCenterForGroupsInSelectedDateRange(String selectedStartDate, String selectedEndDate) {
        List<String> cachedRvcListForSelectedDateRange = new ArrayList<>();
        if (selectedStartDate.length() == 8 && selectedEndDate.length() == 8) {
            String firstDay = "01";
            selectedStartDate = selectedStartDate.substring(0, 6).concat(firstDay);     // Trim start date's day (except month and year)
            selectedEndDate = selectedEndDate.substring(0, 6).concat(firstDay);         // Trim end date's day (except month and year)

            SimpleDateFormat returnedDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
            SimpleDateFormat retrievedDateFormat = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);

            List<RevenueCenter> revenueCenterList = AveroApplication.user.getGroup().getRevenueCenters();

            Date startDateFilter, endDateFilter;

            try {
                // Convert dates that are returned from date picker to Date type, for comparison
                startDateFilter = returnedDateFormat.parse(selectedStartDate);
                endDateFilter = returnedDateFormat.parse(selectedEndDate);
            } catch (ParseException e) {
                // Date parse exception occurred, the cached list is left unchanged
                return;
            }

            for (RevenueCenter revenueCenterItem : revenueCenterList) {
                // Convert dates retrieved from database to Date type, for comparison
                Date revenueCenterStartDate, revenueCenterEndDate;
                try {

                    revenueCenterStartDate = retrievedDateFormat.parse(revenueCenterItem.getStartDate());
                    revenueCenterEndDate = retrievedDateFormat.parse(revenueCenterItem.getEndDate());

                } catch (ParseException e) {
                    // Date parse exception occurred, skip this date
                    continue;
                }

                // Check case where revenue center is within the selected date range
                if(startDateFilter.after(revenueCenterStartDate) && endDateFilter.before(revenueCenterEndDate)) {
                    // Add rvcs for logbook
                    cachedRvcListForSelectedDateRange.add(revenueCenterItem.getName());
                }
                // Check case where revenue center end date should be included in filtering, but start date is within the selected date range
                else if (startDateFilter.compareTo(revenueCenterStartDate) >= 0 && endDateFilter.compareTo(revenueCenterEndDate) <= 0) {
                    // Add rvcs for logbook
                    cachedRvcListForSelectedDateRange.add(revenueCenterItem.getName());
                }
            }
        }

        // Set list of revenue centers for logbook available business's in selected date range
        AveroApplication.rvcListForGroupInSelectedDateRange = cachedRvcListForSelectedDateRange;
    }

    public static float convertPixelsToDp(float pixels, Context context) {
        int dimenPixels = 0;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        dimenPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixels, displayMetrics);

        return dimenPixels;
    }

    public static float tryParseFloat(String value) {
        float result = 0.0f;
        try {
            if (value != null) {
                result = Float.parseFloat(value);
            }
        } catch (NumberFormatException nfe) {
            result = 0.0f;
        }

        return result;
    }

    public static float tryParseInt(String value) {
        int result = 0;
        try {
            if (value != null) {
                result = Integer.parseInt(value);
            }
        } catch (NumberFormatException nfe) {
            result = 0;
        }

        return result;
    }

    public static int dpToPx(int dp, Context context) {
        float px = (float) dp * (context.getResources().getDisplayMetrics().xdpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(px);
    }

    public static int pxToDp(int px, Context context) {
        float dp = (float) px / (context.getResources().getDisplayMetrics().xdpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(dp);
    }
}
