package com.dralatix.averoandroid.models;

/**
 * A cache entry keyed by business and anchor date, holding the weather payload.
 */
public class WeatherCacheItem {
    private String businessId;
    private String anchorDate;
    private Weather weather;

    public WeatherCacheItem(String businessId, String anchorDate, Weather weather) {
        this.businessId = businessId;
        this.anchorDate = anchorDate;
        this.weather = weather;
    }

    /**
     * Equality uses only businessId and anchorDate and ignores the payload, so a key built with a
     * null weather matches a cached item. obj must be this type, and the key fields must be
     * non-null.
     */
    @Override
    public boolean equals(Object obj) {
        WeatherCacheItem weatherCacheItem = (WeatherCacheItem) obj;
        return businessId.equals(weatherCacheItem.businessId) && anchorDate.equals(weatherCacheItem.anchorDate);
    }

    @Override
    public int hashCode() {
        return 31 * (businessId != null ? businessId.hashCode() : 0) + (anchorDate != null ? anchorDate.hashCode() : 0);
    }

    public Weather getWeather() {
        return weather;
    }
}
