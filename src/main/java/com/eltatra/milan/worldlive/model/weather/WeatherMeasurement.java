/*
 * Carries six weather readings as text, each set and read back unchanged through its own accessor
 * pair. No parsing, conversion or units are applied in this class.
 */
package com.eltatra.milan.worldlive.model.weather;

/**
 * Values measured at the webcam, as the weather page shows them. A value the page lacks stays
 * null.
 */
public class WeatherMeasurement {

    /**
     * These are strings, not numbers, so any unit or formatting is whatever the setter was given.
     * DetailTest, for example, expects a webcam card showing "82 %" humidity and "140 cm" of snow.
     */
    private String temperature;
    private String humidity;
    private String wind;
    private String snowValley;
    private String snowMountain;
    private String lastSnow;

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

    public String getSnowValley() {
        return snowValley;
    }

    public void setSnowValley(String snowValley) {
        this.snowValley = snowValley;
    }

    public String getSnowMountain() {
        return snowMountain;
    }

    public void setSnowMountain(String snowMountain) {
        this.snowMountain = snowMountain;
    }

    public String getLastSnow() {
        return lastSnow;
    }

    public void setLastSnow(String lastSnow) {
        this.lastSnow = lastSnow;
    }
}
