package com.dralatix.averoandroid.tools;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for the anchor, start and end dates of the filter screens. The dates are kept in
 * preferences as epoch milliseconds at local midnight, sent to the API as yyyyMMdd and shown in
 * the "EEEE, MMM d, yyyy" display form.
 */
public class AnchorDateHelper {

    private static final String API_DATE_FORMAT = "yyyyMMdd";
    private static final String HYPHENATED_API_DATE_FORMAT = "yyyy-MM-dd";
    private static final String DISPLAY_DATE_FORMAT = "EEEE, MMM d, yyyy";
    private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * The default anchor date is the business date: midnight at the start of yesterday in the
     * device's time zone, in epoch milliseconds. Called at any hour on the 10th, it returns the
     * 9th at 00:00:00.000.
     */
    public static long calculateDefaultValue() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Formats epoch milliseconds as the yyyyMMdd date the API expects, e.g. "20240304".
     */
    public static String formatDateForApiCall(long dateInMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat(API_DATE_FORMAT, Locale.US);
        return sdf.format(new Date(dateInMillis));
    }

    /**
     * Formats epoch milliseconds for display, e.g. "Monday, Mar 4, 2024". The day name comes
     * before the first comma.
     */
    public static String formatDateForDisplay(long dateInMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat(DISPLAY_DATE_FORMAT);
        return sdf.format(new Date(dateInMillis));
    }

    /**
     * Formats epoch milliseconds as MM/dd/yy, e.g. "03/04/24".
     */
    public static String formatDateToMMDDYY(long dateInMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy", Locale.US);
        return sdf.format(new Date(dateInMillis));
    }

    /**
     * Formats epoch milliseconds as MM/dd/yyyy, e.g. "03/04/2024".
     */
    public static String formatDateToMMDDYYYY(long dateInMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        return sdf.format(new Date(dateInMillis));
    }

    /**
     * Today's date in the display form of formatDateForDisplay.
     */
    public static String getCurrentDate() {
        return formatDateForDisplay(System.currentTimeMillis());
    }

    /**
     * The current local time as "yyyy-MM-dd HH:mm:ss", the form logbook entries carry.
     */
    public static String getCurrentTimeStamp() {
        SimpleDateFormat sdf = new SimpleDateFormat(TIMESTAMP_FORMAT, Locale.US);
        return sdf.format(new Date());
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into "MM/dd/yy hh:mm AM/PM" for display. Text that
     * does not parse is returned as it is.
     */
    public static String getDateAndTime(String timeStamp) {
        SimpleDateFormat inputFormat = new SimpleDateFormat(TIMESTAMP_FORMAT, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat("MM/dd/yy hh:mm a", Locale.US);
        try {
            return outputFormat.format(inputFormat.parse(timeStamp));
        } catch (ParseException e) {
            e.printStackTrace();
            return timeStamp;
        }
    }

    /**
     * Converts a 24-hour "H:m" time into 12-hour form, e.g. "14:7" gives "02:07 PM". Anything
     * after the minutes, such as seconds, is ignored. Text that does not parse is returned as it
     * is.
     */
    public static String getDateFormatInTwelveHr(String time) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("H:m", Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        try {
            return outputFormat.format(inputFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
    }

    /**
     * Takes a yyyyMMdd date and returns the date one week earlier in the same form, e.g.
     * "20240304" gives "20240226". Text that does not parse gives null.
     */
    public static String getLastWeekDateInApiFormat(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat(API_DATE_FORMAT, Locale.US);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sdf.parse(date));
            calendar.add(Calendar.DATE, -7);
            return sdf.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes a yyyy-MM-dd date and returns the same weekday last year (52 weeks, 364 days,
     * earlier) in the same form, e.g. "2024-03-04" (a Monday) gives "2023-03-06" (a Monday). Text
     * that does not parse gives null.
     */
    public static String getLastYearSameDateinHyphenatedApiFormat(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat(HYPHENATED_API_DATE_FORMAT, Locale.US);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sdf.parse(date));
            calendar.add(Calendar.DATE, -364);
            return sdf.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Short month name for a month number from 1 (January) to 12, e.g. 3 gives "Mar".
     */
    public static String getMonthName(int month) {
        return new DateFormatSymbols().getShortMonths()[month - 1];
    }

    /**
     * Month name for a zero-based month index (0 is January), e.g. 2 gives "March" when
     * fullName is true and "Mar" when it is false.
     */
    public static String getMonthNameForInteger(int month, boolean fullName) {
        DateFormatSymbols symbols = new DateFormatSymbols();
        if (fullName) {
            return symbols.getMonths()[month];
        }
        return symbols.getShortMonths()[month];
    }
}
