/*
 * Checks the date helpers the screens share, and the equality rules of the weather lists. The date
 * helpers cover formatting a day for requests and for display, stepping back to comparison days,
 * and naming months. The weather checks find entries by business and date through equals. Each
 * test builds its days at local midnight with Calendar and compares formatted strings.
 */
package com.dralatix.averoandroid.tools;

import com.dralatix.averoandroid.models.Weather;
import com.dralatix.averoandroid.models.WeatherCacheItem;
import com.dralatix.averoandroid.models.WeatherInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The rules that every screen rests on: the dates it asks for and shows, and the weather look-up. */
public class SharedRulesTest {

    /**
     * Returns midnight local time of the given day. The month argument is 1-based while Calendar's
     * is 0-based, so day(2024, 3, 4) sets month 2 and gives March 4, 2024.
     */
    private static long day(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, the time of day included, so only the date set next remains.
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    @Test
    public void defaultDateIsTheStartOfYesterday() {
        // The expected day is one day before now, compared only through the API format, so the
        // time of day of either value does not matter.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        String expected = AnchorDateHelper.formatDateForApiCall(yesterday.getTimeInMillis());
        long value = AnchorDateHelper.calculateDefaultValue();
        assertEquals(expected, AnchorDateHelper.formatDateForApiCall(value));
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(value);
        // None of the three fields can be negative, so a sum of 0 means the value sits exactly on
        // midnight.
        assertEquals(0, start.get(Calendar.HOUR_OF_DAY) + start.get(Calendar.MINUTE) + start.get(Calendar.SECOND));
    }

    @Test
    public void datesAreFormattedForTheApiAndForDisplay() {
        long day = day(2024, 3, 4);
        assertEquals("20240304", AnchorDateHelper.formatDateForApiCall(day));
        assertEquals("Monday, Mar 4, 2024", AnchorDateHelper.formatDateForDisplay(day));
        assertEquals("03/04/24", AnchorDateHelper.formatDateToMMDDYY(day));
        assertEquals("03/04/2024", AnchorDateHelper.formatDateToMMDDYYYY(day));
        // The hour 14 becomes 02 with PM, and the single-digit minute 7 is padded to 07.
        assertEquals("02:07 PM", AnchorDateHelper.getDateFormatInTwelveHr("14:7"));
    }

    @Test
    public void comparisonDatesStepBackAWeekAndToTheSameWeekdayAYearAgo() {
        // Seven days back from 20240304 gives 20240226.
        assertEquals("20240226", AnchorDateHelper.getLastWeekDateInApiFormat("20240304"));
        // 364 days back lands on the same weekday (a Monday)
        assertEquals("2023-03-06", AnchorDateHelper.getLastYearSameDateinHyphenatedApiFormat("2024-03-04"));
    }

    @Test
    public void monthNames() {
        // getMonthName takes 1 for January, while getMonthNameForInteger takes 0 for January, as 2
        // gives March; its flag picks the full name over the short one.
        assertEquals("Mar", AnchorDateHelper.getMonthName(3));
        assertEquals("March", AnchorDateHelper.getMonthNameForInteger(2, true));
        assertEquals("Mar", AnchorDateHelper.getMonthNameForInteger(2, false));
    }

    @Test
    public void weatherIsFoundByBusinessAndDateOnly() {
        List<WeatherCacheItem> cache = new ArrayList<>();
        cache.add(new WeatherCacheItem("101", "20240303", new Weather()));
        cache.add(new WeatherCacheItem("101", "20240304", new Weather()));
        // indexOf goes through equals, which matches on business and date and ignores the weather.
        // So a key built with null weather finds index 1, and a different business on the same
        // date finds nothing.
        assertEquals(1, cache.indexOf(new WeatherCacheItem("101", "20240304", null)));
        assertEquals(-1, cache.indexOf(new WeatherCacheItem("102", "20240304", null)));

        List<WeatherInfo> days = new ArrayList<>();
        WeatherInfo sunny = new WeatherInfo("20240304");
        sunny.setDescription("Sunny");
        days.add(new WeatherInfo("20240303"));
        days.add(sunny);
        // WeatherInfo equality goes by date alone: a bare entry for 20240304 finds the one that
        // has a description.
        assertEquals(1, days.indexOf(new WeatherInfo("20240304")));
    }
}
