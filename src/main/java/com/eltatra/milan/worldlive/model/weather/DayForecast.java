/*
 * Holds one day's forecast as plain values: title, date, high and low temperature, weather symbol,
 * wind icon, direction code, speed and Beaufort value, and sun data. It can be filled in one call
 * through the full constructor, or field by field through the no-arg constructor and the setters.
 * Nothing is checked or converted on the way in. Numeric fields are boxed Integers, so an unset
 * value reads as null rather than 0.
 */
package com.eltatra.milan.worldlive.model.weather;

public class DayForecast {

    private String id;
    private String title;
    private String date;
    private Integer temphi;
    private Integer templo;

    private String symbol_icon;
    private String symbol_title;

    private String wind_icon;
    private String wind_dircode;
    private Integer wind_speed;
    private Integer wind_beaufort;

    private String sun;
    private String sunrise;
    private String sunset;

    /**
     * Arguments are stored in the order given, and several same-typed pairs sit next to each other
     * (temphi and templo, wind_speed and wind_beaufort, sunrise and sunset), so swapping one pair
     * still compiles and silently stores the wrong values.
     */
    public DayForecast(String id, String title, String date, Integer temphi, Integer templo,
                       String symbol_icon, String symbol_title, String wind_icon,
                       String wind_dircode, Integer wind_speed, Integer wind_beaufort, String sun,
                       String sunrise, String sunset) {

        this.id = id;
        this.title = title;
        this.date = date;
        this.temphi = temphi;
        this.templo = templo;
        this.symbol_icon = symbol_icon;
        this.symbol_title = symbol_title;
        this.wind_icon = wind_icon;
        this.wind_dircode = wind_dircode;
        this.wind_speed = wind_speed;
        this.wind_beaufort = wind_beaufort;
        this.sun = sun;
        this.sunrise = sunrise;
        this.sunset = sunset;
    }

    /**
     * Leaves every field null until the setters are called.
     */
    public DayForecast() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Unboxing this into an int throws NullPointerException when temphi was never set; the same
     * holds for every Integer getter here.
     */
    public Integer getTemphi() {
        return temphi;
    }

    public void setTemphi(Integer temphi) {
        this.temphi = temphi;
    }

    public Integer getTemplo() {
        return templo;
    }

    public void setTemplo(Integer templo) {
        this.templo = templo;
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

    public String getWind_dircode() {
        return wind_dircode;
    }

    public void setWind_dircode(String wind_dircode) {
        this.wind_dircode = wind_dircode;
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

    public String getSun() {
        return sun;
    }

    public void setSun(String sun) {
        this.sun = sun;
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
