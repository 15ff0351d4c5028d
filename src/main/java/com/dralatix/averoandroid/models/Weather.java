package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The weather of one business around an anchor date, one WeatherInfo per day. The list starts
 * empty rather than null.
 */
public class Weather {
    private List<WeatherInfo> weatherInfoList = new ArrayList<>();

    /**
     * Returns the live list, so callers that add to it change this object.
     */
    public List<WeatherInfo> getWeatherInfoList() {
        return weatherInfoList;
    }

    public void setWeatherInfoList(List<WeatherInfo> weatherInfoList) {
        this.weatherInfoList = weatherInfoList;
    }
}
