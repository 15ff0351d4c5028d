/*
 * Maps weather code strings to drawable resource ids for icons, alongside key names for weather
 * fields such as high and low temperature, description, code, user event and holiday, and the
 * degree sign. WeatherCode holds the codes: five three-letter cloud codes and thirty two-digit
 * codes from 65 to 94. The weatherCode map gives each of those thirty-five codes a drawable, and a
 * lookup with any other code returns null from get.
 */
package com.dralatix.averoandroid.constants;

import com.dralatix.averoandroid.R;

import java.util.HashMap;
import java.util.Map;

public final class Weather {

    public static final String WEATHER = "weather";
    public static final String TEMPERATURE_HIGH = "highTemperature";
    public static final String TEMPERATURE_LOW = "lowTemperature";
    public static final String DESCRIPTION = "description";
    public static final String CODE = "code";
    /**
     * The degree sign is written as a Unicode escape, so "72" + DEG_SYMBOL displays as 72°.
     */
    public static final String DEG_SYMBOL = "\u00B0";
    public static final String USER_EVENT = "userEvent";
    public static final String HOLIDAY = "holiday";


    /**
     * Declared without static, yet its String fields are compile-time constants and are read as
     * WeatherCode.FEW without any instance; the class has package access, so only code in this
     * package can name it.
     */
    final class WeatherCode {

        public static final String FEW = "FEW";
        public static final String SCT = "SCT";
        public static final String BKN = "BKN";
        public static final String OVC = "OVC";
        public static final String SIXTY_FIVE = "65";
        public static final String SIXTY_SIX = "66";
        public static final String SIXTY_SEVEN = "67";
        public static final String SIXTY_EIGHT = "68";
        public static final String SIXTY_NINE = "69";
        public static final String SEVENTY = "70";
        public static final String SEVENTY_ONE = "71";
        public static final String SEVENTY_TWO = "72";
        public static final String SEVENTY_THREE = "73";
        public static final String SEVENTY_FOUR = "74";
        public static final String SEVENTY_FIVE = "75";
        public static final String SEVENTY_SIX = "76";
        public static final String SEVENTY_SEVEN = "77";
        public static final String SEVENTY_EIGHT = "78";
        public static final String SEVENTY_NINE = "79";
        public static final String EIGHTY = "80";
        public static final String EIGHTY_ONE = "81";
        public static final String EIGHTY_TWO = "82";
        public static final String EIGHTY_THREE = "83";
        public static final String EIGHTY_FOUR = "84";
        public static final String EIGHTY_FIVE = "85";
        public static final String EIGHTY_SIX = "86";
        public static final String EIGHTY_SEVEN = "87";
        public static final String EIGHTY_EIGHT = "88";
        public static final String EIGHTY_NINE = "89";
        public static final String NINETY = "90";
        public static final String NINETY_ONE = "91";
        public static final String NINETY_TWO = "92";
        public static final String NINETY_THREE = "93";
        public static final String NINETY_FOUR = "94";
        public static final String CLR = "CLR";
    }

    /**
     * Filled by double-brace initialisation: an anonymous HashMap subclass whose instance
     * initialiser runs these put calls once, when Weather is first initialised.
     */
    public static final Map<String, Integer> weatherCode = new HashMap<String, Integer>() {
        {
            // Cloud codes map to cloudy1, cloudy2, cloudy4 and cloudy5 in the order FEW, SCT, BKN,
            // OVC, and CLR maps to sunny.
            put(WeatherCode.FEW, R.drawable.cloudy1);
            put(WeatherCode.SCT, R.drawable.cloudy2);
            put(WeatherCode.BKN, R.drawable.cloudy4);
            put(WeatherCode.OVC, R.drawable.cloudy5);
            put(WeatherCode.CLR, R.drawable.sunny);

            // Numeric codes reuse the same drawables as the cloud codes, so 65 and FEW both give
            // cloudy1, and one drawable does not identify a single code.
            put(WeatherCode.SIXTY_FIVE, R.drawable.cloudy1);
            put(WeatherCode.SIXTY_SIX, R.drawable.cloudy2);
            put(WeatherCode.SIXTY_SEVEN, R.drawable.cloudy5);
            // weather_dunno is shared by six codes: 68, 71, 73, 75, 78 and 86.
            put(WeatherCode.SIXTY_EIGHT, R.drawable.weather_dunno);
            put(WeatherCode.SIXTY_NINE, R.drawable.cloudy4);

            put(WeatherCode.SEVENTY, R.drawable.fog);
            put(WeatherCode.SEVENTY_ONE, R.drawable.weather_dunno);
            put(WeatherCode.SEVENTY_TWO, R.drawable.fog);
            put(WeatherCode.SEVENTY_THREE, R.drawable.weather_dunno);
            put(WeatherCode.SEVENTY_FOUR, R.drawable.snow2);
            put(WeatherCode.SEVENTY_FIVE, R.drawable.weather_dunno);
            put(WeatherCode.SEVENTY_SIX, R.drawable.light_rain);
            put(WeatherCode.SEVENTY_SEVEN, R.drawable.snow1);
            put(WeatherCode.SEVENTY_EIGHT, R.drawable.weather_dunno);
            put(WeatherCode.SEVENTY_NINE, R.drawable.sleet);
            put(WeatherCode.EIGHTY, R.drawable.snow5);
            put(WeatherCode.EIGHTY_ONE, R.drawable.snow4);
            put(WeatherCode.EIGHTY_TWO, R.drawable.shower3);
            put(WeatherCode.EIGHTY_THREE, R.drawable.snow4);
            put(WeatherCode.EIGHTY_FOUR, R.drawable.tstorm3);
            put(WeatherCode.EIGHTY_FIVE, R.drawable.sunny);
            put(WeatherCode.EIGHTY_SIX, R.drawable.weather_dunno);

            put(WeatherCode.EIGHTY_SEVEN, R.drawable.shower1);
            put(WeatherCode.EIGHTY_EIGHT, R.drawable.sleet);
            put(WeatherCode.EIGHTY_NINE, R.drawable.sleet);

            // sleet is shared by four codes: 79, 88, 89 and 90.
            put(WeatherCode.NINETY, R.drawable.sleet);
            put(WeatherCode.NINETY_ONE, R.drawable.shower1);
            put(WeatherCode.NINETY_TWO, R.drawable.shower2);
            put(WeatherCode.NINETY_THREE, R.drawable.tstorm2);
            put(WeatherCode.NINETY_FOUR, R.drawable.tstorm1);
        }
    };
}
