/*
 * Holds one hourly forecast entry: time, temperature, weather symbol icon and title, and wind
 * icon, direction, speed and Beaufort value. Values are set either all at once by the full
 * constructor or one by one after the no-arg constructor, with no checks or conversions.
 */
package com.eltatra.milan.worldlive.model.weather;

public class HourForecast {

    private String id;
    /**
     * The time is kept as the string supplied, so sorting or comparing entries by time depends on
     * that text's format.
     */
    private String time;
    private Integer temp;
    private String symbol_icon;
    private String symbol_title;

    private String wind_icon;
    /**
     * Named wind_direction here while DayForecast uses wind_dircode, so code moving values between
     * the two classes has to map them by hand.
     */
    private String wind_direction;
    private Integer wind_speed;
    private Integer wind_beaufort;

    /**
     * Argument order matters: the adjacent strings for symbol title, wind icon and wind direction,
     * and the two Integers for speed and Beaufort, still compile if swapped.
     */
    public HourForecast(String id, String time, Integer temp, String symbol_icon,
                        String symbol_title, String wind_icon, String wind_direction,
                        Integer wind_speed, Integer wind_beaufort) {

        this.id = id;
        this.time = time;
        this.temp = temp;
        this.symbol_icon = symbol_icon;
        this.symbol_title = symbol_title;
        this.wind_icon = wind_icon;
        this.wind_direction = wind_direction;
        this.wind_speed = wind_speed;
        this.wind_beaufort = wind_beaufort;
    }

    /**
     * Every field starts null, including the numeric ones.
     */
    public HourForecast() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Integer getTemp() {
        return temp;
    }

    public void setTemp(Integer temp) {
        this.temp = temp;
    }

    public String getSymbol_icon() {
        return symbol_icon;
    }

    public void setSymbol_icon(String symbol_icon) {
        this.symbol_icon = symbol_icon;
    }

    public String getSymbol_title() {
        return symbol_title;
    }

    public void setSymbol_title(String symbol_title) {
        this.symbol_title = symbol_title;
    }

    public String getWind_icon() {
        return wind_icon;
    }

    public void setWind_icon(String wind_icon) {
        this.wind_icon = wind_icon;
    }

    public String getWind_direction() {
        return wind_direction;
    }

    public void setWind_direction(String wind_direction) {
        this.wind_direction = wind_direction;
    }

    public Integer getWind_speed() {
        return wind_speed;
    }

    public void setWind_speed(Integer wind_speed) {
        this.wind_speed = wind_speed;
    }

    public Integer getWind_beaufort() {
        return wind_beaufort;
    }

    public void setWind_beaufort(Integer wind_beaufort) {
        this.wind_beaufort = wind_beaufort;
    }
}
