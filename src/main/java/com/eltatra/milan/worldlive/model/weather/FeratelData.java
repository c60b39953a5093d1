/*
 * Groups the weather data kept for one webcam view: a creation date, a measurement, and today's
 * weather plus day and hour forecasts, each held twice, once for the webcam and once for the
 * valley. It also carries lines of marquee text and one chosen hour forecast. It only stores
 * values, and every field stays null until its setter runs.
 */
package com.eltatra.milan.worldlive.model.weather;

import java.util.Date;
import java.util.List;

public class FeratelData {

    /**
     * Date is mutable and is stored and returned as the same object, so changing it through either
     * side changes it here too.
     */
    private Date creationDate;
    private WeatherMeasurement weatherMeasurement;
    private TodayWeather webcamTodayWeather;
    private TodayWeather valleyTodayWeather;
    /**
     * Setters keep the list passed in rather than a copy, so later changes to that list show
     * through the getters; this holds for every list field.
     */
    private List<DayForecast> webcamDayForecasts;
    private List<DayForecast> valleyDayForecasts;
    private List<HourForecast> webcamHourForecasts;
    private List<HourForecast> valleyHourForecasts;
    private List<String> marqueeText;

    /**
     * Set on its own and not derived here from the hour lists, so it matches them only if the
     * caller keeps them in step.
     */
    private HourForecast closestHourForecast;

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public WeatherMeasurement getWeatherMeasurement() {
        return weatherMeasurement;
    }

    public void setWeatherMeasurement(WeatherMeasurement weatherMeasurement) {
        this.weatherMeasurement = weatherMeasurement;
    }

    public TodayWeather getWebcamTodayWeather() {
        return webcamTodayWeather;
    }

    public void setWebcamTodayWeather(TodayWeather webcamTodayWeather) {
        this.webcamTodayWeather = webcamTodayWeather;
    }

    public TodayWeather getValleyTodayWeather() {
        return valleyTodayWeather;
    }

    public void setValleyTodayWeather(TodayWeather valleyTodayWeather) {
        this.valleyTodayWeather = valleyTodayWeather;
    }

    public List<DayForecast> getWebcamDayForecasts() {
        return webcamDayForecasts;
    }

    public void setWebcamDayForecasts(List<DayForecast> webcamDayForecasts) {
        this.webcamDayForecasts = webcamDayForecasts;
    }

    public List<DayForecast> getValleyDayForecasts() {
        return valleyDayForecasts;
    }

    public void setValleyDayForecasts(List<DayForecast> valleyDayForecasts) {
        this.valleyDayForecasts = valleyDayForecasts;
    }

    public List<HourForecast> getWebcamHourForecasts() {
        return webcamHourForecasts;
    }

    public void setWebcamHourForecasts(List<HourForecast> webcamHourForecasts) {
        this.webcamHourForecasts = webcamHourForecasts;
    }

    public List<HourForecast> getValleyHourForecasts() {
        return valleyHourForecasts;
    }

    public void setValleyHourForecasts(List<HourForecast> valleyHourForecasts) {
        this.valleyHourForecasts = valleyHourForecasts;
    }

    public List<String> getMarqueeText() {
        return marqueeText;
    }

    public void setMarqueeText(List<String> marqueeText) {
        this.marqueeText = marqueeText;
    }

    public HourForecast getClosestHourForecast() {
        return closestHourForecast;
    }

    public void setClosestHourForecast(HourForecast closestHourForecast) {
        this.closestHourForecast = closestHourForecast;
    }
}
