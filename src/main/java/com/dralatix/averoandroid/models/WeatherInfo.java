package com.dralatix.averoandroid.models;

/**
 * The weather of one day. The date is kept without dashes (yyyyMMdd); every other value is the
 * received text and stays null until set.
 */
public class WeatherInfo {
    private String date;
    private String highTemperature;
    private String lowTemperature;
    private String code;
    private String description;
    private String holiday;
    private String userEvent;

    public WeatherInfo() {
    }

    /**
     * Builds a lookup key for a day, to find that day's entry in a list with indexOf.
     */
    public WeatherInfo(String date) {
        this.date = date;
    }

    /**
     * Equality depends only on the date; the weather values are ignored, so a key built from a
     * date matches the stored entry of that day. obj must be a WeatherInfo, and this date must be
     * non-null.
     */
    @Override
    public boolean equals(Object obj) {
        WeatherInfo weatherInfo = (WeatherInfo) obj;
        return date.equals(weatherInfo.date);
    }

    @Override
    public int hashCode() {
        return date != null ? date.hashCode() : 0;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHighTemperature() {
        return highTemperature;
    }

    public void setHighTemperature(String highTemperature) {
        this.highTemperature = highTemperature;
    }

    public String getLowTemperature() {
        return lowTemperature;
    }

    public void setLowTemperature(String lowTemperature) {
        this.lowTemperature = lowTemperature;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHoliday() {
        return holiday;
    }

    public void setHoliday(String holiday) {
        this.holiday = holiday;
    }

    public String getUserEvent() {
        return userEvent;
    }

    public void setUserEvent(String userEvent) {
        this.userEvent = userEvent;
    }
}
