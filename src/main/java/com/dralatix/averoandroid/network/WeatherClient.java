package com.dralatix.averoandroid.network;

import android.app.Activity;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.models.Weather;
import com.dralatix.averoandroid.models.WeatherCacheItem;
import com.dralatix.averoandroid.models.WeatherInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.List;

/**
 * API client class for weather data.
 */
public class WeatherClient {
    static final int CUSTOM_TIMEOUT = 600000; // 10 minutes.

    /**
     * Communicates the API with server
     */
    public static void getWeatherData(Activity activity, final String businessId, final String anchorDate, final NetworkCallback networkCallback) {
        Ion.with(activity)
                .load(AveroApplication.averoUrls.WEATHER_URL + "?businessId=" + businessId + "&anchorDate=" + anchorDate)
                .setTimeout(CUSTOM_TIMEOUT)
                .setHeader("token", AveroApplication.user.getToken())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e != null) {
                            // Exception happened
                            networkCallback.operationCompleted(WeatherClient.class.getName(), false);
                            return;
                        }

                        WeatherClient.parseData(result);
                        AveroApplication.weatherCache.add(new WeatherCacheItem(businessId, anchorDate, AveroApplication.weather));

                        // Once the API finishes it notifies the caller
                        networkCallback.operationCompleted(WeatherClient.class.getName(), true);
                    }
                });
    }

    /**
     * Communicates the API with server without a callback; the weather data is only cached.
     */
    public static void getWeatherData(Activity activity, final String businessId, final String anchorDate) {
        Ion.with(activity)
                .load(AveroApplication.averoUrls.WEATHER_URL + "?businessId=" + businessId + "&anchorDate=" + anchorDate)
                .setHeader("token", AveroApplication.user.getToken())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e != null) {
                            return;
                        }

                        WeatherClient.parseData(result);
                        AveroApplication.weatherCache.add(new WeatherCacheItem(businessId, anchorDate, AveroApplication.weather));
                    }
                });
    }

    /**
     * Parses data in JsonObject and stores it as the list of WeatherInfo objects of AveroApplication.weather
     *
     * @param result JsonObject containing the weather response
     */
    private static void parseData(JsonObject result) {
        // Setup temporary variables
        AveroApplication.weather = new Weather();
        Weather weather = new Weather();
        List<WeatherInfo> weatherInfoList = weather.getWeatherInfoList();

        // Set list of weather objects to items in the array
        JsonArray weatherObjects = result.getAsJsonArray("weather");

        if (weatherObjects != null) {

            // Add each weather list item to the weather array list
            for (JsonElement weatherObject : weatherObjects) {
                JsonObject weatherArrayObj = weatherObject.getAsJsonObject();
                String[] weatherFields = weatherArrayObj.toString().split(":");
                int dateEndPos = weatherFields[0].lastIndexOf("\"");
                String date = weatherFields[0].substring(2, dateEndPos);
                JsonObject weatherObj = weatherArrayObj.get(date).getAsJsonObject();

                WeatherInfo weatherInfo = new WeatherInfo();
                if (date != null) {
                    weatherInfo.setDate(date.replaceAll("-", ""));
                }
                weatherInfo.setHighTemperature(parseField(weatherObj, "highTemperature"));
                weatherInfo.setLowTemperature(parseField(weatherObj, "lowTemperature"));
                weatherInfo.setCode(parseField(weatherObj, "code"));
                weatherInfo.setDescription(parseField(weatherObj, "description"));
                weatherInfo.setHoliday(parseField(weatherObj, "holiday"));
                weatherInfo.setUserEvent(parseField(weatherObj, "userEvent"));
                weatherInfoList.add(weatherInfo);
            }
        }

        // After all weather list items have been extracted to weatherInfoList, set it to the application's weather object.
        AveroApplication.weather.setWeatherInfoList(weatherInfoList);

    }

    private static String parseField(JsonObject parent, String field) {
        try {
            return parent.get(field).getAsString();
        } catch (Exception e) {
            return null;
        }
    }
}
