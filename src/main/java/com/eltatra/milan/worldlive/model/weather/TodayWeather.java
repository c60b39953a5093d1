/*
 * Holds today's summary weather: weather, wind and sun symbol icons, the weather text, max and min
 * temperature, wind direction, wind speed in two units, and sunrise and sunset strings. The two
 * speeds are stored independently, so setting one never updates the other. Objects are filled
 * either through the eleven-argument constructor or through the no-arg constructor and the
 * setters.
 */
package com.eltatra.milan.worldlive.model.weather;

public class TodayWeather {

    private String weatherSymbolIcon;
    private String weatherSymbolText;
    private String windSymbolIcon;
    private String sunSymbolIcon;
    private Integer maxTemp;
    private Integer minTemp;
    private String windDirection;
    /**
     * Kept apart from windspeedKn, and nothing here converts between them, so a caller that sets
     * only one leaves the other null.
     */
    private Integer windSpeedKms;
    private Integer windspeedKn;
    private String sunrise;
    private String sunset;

    /**
     * Adjacent same-typed parameters such as maxTemp and minTemp, windSpeedKms and windspeedKn, or
     * sunrise and sunset still compile when passed in the wrong order.
     */
    public TodayWeather(String weatherSymbolIcon, String weatherSymbolText,
                        String windSymbolIcon, String sunSymbolIcon,
                        Integer maxTemp, Integer minTemp, String windDirection,
                        Integer windSpeedKms, Integer windspeedKn, String sunrise, String sunset) {

        this.weatherSymbolIcon = weatherSymbolIcon;
        this.weatherSymbolText = weatherSymbolText;
        this.windSymbolIcon = windSymbolIcon;
        this.sunSymbolIcon = sunSymbolIcon;
        this.maxTemp = maxTemp;
        this.minTemp = minTemp;
        this.windDirection = windDirection;
        this.windSpeedKms = windSpeedKms;
        this.windspeedKn = windspeedKn;
        this.sunrise = sunrise;
        this.sunset = sunset;
    }

    /**
     * All fields start null until set.
     */
    public TodayWeather() {

    }

    public String getWindSymbolIcon() {
        return windSymbolIcon;
    }

    public void setWindSymbolIcon(String windSymbolIcon) {
        this.windSymbolIcon = windSymbolIcon;
    }

    public String getSunSymbolIcon() {
        return sunSymbolIcon;
    }

    public void setSunSymbolIcon(String sunSymbolIcon) {
        this.sunSymbolIcon = sunSymbolIcon;
    }

    public String getWeatherSymbolIcon() {
        return weatherSymbolIcon;
    }

    public void setWeatherSymbolIcon(String weatherSymbolIcon) {
        this.weatherSymbolIcon = weatherSymbolIcon;
    }

    public String getWeatherSymbolText() {
        return weatherSymbolText;
    }

    public void setWeatherSymbolText(String weatherSymbolText) {
        this.weatherSymbolText = weatherSymbolText;
    }

    public Integer getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(Integer maxTemp) {
        this.maxTemp = maxTemp;
    }

    public Integer getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(Integer minTemp) {
        this.minTemp = minTemp;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public Integer getWindSpeedKms() {
        return windSpeedKms;
    }

    public void setWindSpeedKms(Integer windSpeedKms) {
        this.windSpeedKms = windSpeedKms;
    }

    public Integer getWindspeedKn() {
        return windspeedKn;
    }

    public void setWindspeedKn(Integer windspeedKn) {
        this.windspeedKn = windspeedKn;
    }

    public String getSunrise() {
        return sunrise;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }
}
