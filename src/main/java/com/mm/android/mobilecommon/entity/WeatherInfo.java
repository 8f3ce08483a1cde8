/*
 * Holds day weather, night weather and temperature as read-only strings with no setters, so
 * temperature is text rather than a number here.
 */
package com.mm.android.mobilecommon.entity;

public class WeatherInfo extends DataInfo {
    private String dayWeather;
    private String nightWeather;
    private String temperature;

    public String getDayWeather() {
        return dayWeather;
    }

    public String getNightWeather() {
        return nightWeather;
    }

    public String getTemperature() {
        return temperature;
    }
}
