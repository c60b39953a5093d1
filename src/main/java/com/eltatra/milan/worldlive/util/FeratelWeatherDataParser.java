/*
 * Downloads a webcam's weather HTML page with Jsoup and turns it into a FeratelData.
 * getFeratelData always reads the page with valley prefix 0, filling today's weather, day and hour
 * forecasts, marquee lines and measurements. When the camera stands more than 50 above its
 * location, it also reads the page with prefix 1 for the valley fields. Current weather and
 * measurements come from element ids and CSS classes, while forecasts come from JSON assigned to
 * JavaScript variables inside script tags and decoded with Gson. The constructor replaces the
 * static caption strings with localized resources, which the static methods then read.
 */
package com.eltatra.milan.worldlive.util;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.eltatra.milan.worldlive.R;
import com.eltatra.milan.worldlive.model.weather.DayForecast;
import com.eltatra.milan.worldlive.model.weather.FeratelData;
import com.eltatra.milan.worldlive.model.weather.HourForecast;
import com.eltatra.milan.worldlive.model.weather.TodayWeather;
import com.eltatra.milan.worldlive.model.weather.WeatherMeasurement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FeratelWeatherDataParser {

    private Context context;
    /**
     * True only when the camera is more than 50 above the location, which makes getFeratelData
     * fetch the second page.
     */
    private Boolean valleyParsing = false;
    private Integer webcamNr;
    /**
     * These defaults are overwritten by every constructor call; being static, they hold the
     * strings of the most recently built instance's Context, and getWeatherMeasurements matches
     * captions against them by substring.
     */
    private static String sTemperature = "Temperature";
    private static String sHumidity = "Humidity";
    private static String sWind = "Wind";
    private static String sSnowValley = "Snow depth valley";
    private static String sSnowMountain = "Snow depth mountain";
    private static String sLastSnow = "Last snow fall";

    public FeratelWeatherDataParser(Context context, Integer webcamNr, Integer cam_height, Integer loc_height) {
        this.context = context;
        this.webcamNr = webcamNr;

        // Example: cam height 1200 and location height 1100 give 100, which is above 50, so the
        // valley page is read as well; equal heights give 0 and only one page is read.
        if (cam_height - loc_height > 50) {
            this.valleyParsing = true;
        }

        sTemperature = context.getResources().getString(R.string.CurrentWeatherTemperature);
        sHumidity = context.getResources().getString(R.string.CurrentWeatherHumidity);
        sWind = context.getResources().getString(R.string.CurrentWeatherWind);

        sSnowValley = context.getResources().getString(R.string.SnowValley);
        sSnowMountain = context.getResources().getString(R.string.SnowMountain);
        sLastSnow = context.getResources().getString(R.string.LastSnow);
    }

    public FeratelData getFeratelData() {
        FeratelData feratelData = new FeratelData();

        // Base URL shared by both requests; the valley prefix resource plus "0" or "1" is appended
        // per request, and the lang resource picks the page language, which has to match the
        // localized caption strings.
        String feratelWeatherMainPage = context.getString(R.string.feratelLinkBase) +
                context.getString(R.string.feratelLinkCamPrefix) + webcamNr +
                context.getString(R.string.feratelWeatherPage) +
                context.getString(R.string.feratelWeatherLanguagePrefix) + context.getString(R.string.lang) +
                context.getString(R.string.feratelWeatherMeasurements);

        try {
            // Blocks until the page is downloaded, so callers must be off the main thread; an
            // IOException jumps to the catch before anything is set, and null is returned.
            Document document = Jsoup.connect(feratelWeatherMainPage + context.getString(R.string.feratelWeatherValleyPrefix) + "0").get();

            if (document != null) {
                feratelData.setWebcamTodayWeather(getCurrentWeather(document));
                feratelData.setWebcamDayForecasts(getDayForecast(document));
                feratelData.setWebcamHourForecasts(getHourForecast(document));
                feratelData.setMarqueeText(getMarqueeText(document));
                feratelData.setWeatherMeasurement(getWeatherMeasurements(document));
            }

            if (valleyParsing) {
                // If this second request fails, the webcam fields already set are kept and
                // returned by the catch path.
                document = Jsoup.connect(feratelWeatherMainPage + context.getString(R.string.feratelWeatherValleyPrefix) + "1").get();

                if (document != null) {
                    feratelData.setValleyTodayWeather(getCurrentWeather(document));
                    feratelData.setValleyDayForecasts(getDayForecast(document));
                    feratelData.setValleyHourForecasts(getHourForecast(document));
                }
            }

            return feratelData;

        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed valley page keeps the webcam's weather; a failed webcam page gives null.
        return feratelData.getWebcamTodayWeather() != null ? feratelData : null;
    }

    /**
     * Splits the marquee's inner HTML on newlines and strips tags from each line, keeping the
     * first copy of each text in order; empty lines can remain, and the caller drops them. Returns
     * null when the page has no marquee element.
     */
    private ArrayList<String> getMarqueeText(Document document) {
        Element marquee = document.getElementById("marquee");
        if (marquee != null) {
            ArrayList<String> marqueeText = new ArrayList<>();
            String[] lines = marquee.html().split("\n");
            for (String line : lines) {
                String parsedLine = Jsoup.parse(line).text();
                if (!marqueeText.contains(parsedLine)) {
                    marqueeText.add(parsedLine);
                }
            }
            return marqueeText;
        }
        return null;
    }

    /**
     * Captions and values are paired by position: the value at the caption's index is taken, so
     * both lists must be in the same order. Each caption text is tested by substring against the
     * static strings in a fixed order and the first hit wins; captions matching none are ignored.
     * Returns null when there is no messwerte element.
     */
    public static WeatherMeasurement getWeatherMeasurements(Document document) {
        Element list = document.getElementById("messwerte");
        if (list != null) {
            WeatherMeasurement weatherMeasurement = new WeatherMeasurement();

            Elements captions = list.getElementsByClass("kamerainfo_txt_caption");
            Elements values = list.getElementsByClass("kamerainfo_txt");

            for (Element caption : captions) {
                String text = caption.text();
                if (text.contains(sTemperature)) {
                    weatherMeasurement.setTemperature(values.get(captions.indexOf(caption)).text());
                } else if (text.contains(sHumidity)) {
                    weatherMeasurement.setHumidity(values.get(captions.indexOf(caption)).text());
                } else if (text.contains(sWind)) {
                    weatherMeasurement.setWind(values.get(captions.indexOf(caption)).text());
                } else if (text.contains(sSnowValley)) {
                    weatherMeasurement.setSnowValley(values.get(captions.indexOf(caption)).text());
                } else if (text.contains(sSnowMountain)) {
                    weatherMeasurement.setSnowMountain(values.get(captions.indexOf(caption)).text());
                } else if (text.contains(sLastSnow)) {
                    weatherMeasurement.setLastSnow(values.get(captions.indexOf(caption)).text());
                }
            }
            return weatherMeasurement;
        }
        return null;
    }

    /**
     * Reads a table that must have exactly two tr rows: icons in the first, and text cells of
     * class wetter_aktuell in the second. Any other row count returns null, which getFeratelData
     * treats as no current weather for that page.
     */
    public static TodayWeather getCurrentWeather(Document document) {
        Element content = document.getElementById("wetter_content_div");

        if (content != null) {
            Elements trs = content.select("tr");

            if (trs != null && trs.size() == 2) {
                TodayWeather todayWeather = new TodayWeather();

                Elements icons = trs.get(0).getElementsByTag("img");
                for (Element icon : icons) {
                    // A weather symbol counts only with a non-empty title, which becomes the
                    // symbol text; stored paths lose their leading "./".
                    if (icon.attr("src").contains("./images/wetter_at/") && icon.attr("title") != null && icon.attr("title").length() > 0) {
                        todayWeather.setWeatherSymbolIcon(icon.attr("src").replace("./", ""));
                        todayWeather.setWeatherSymbolText(icon.attr("title"));
                    } else if (icon.attr("src").contains("./designs/v3/wetter/sonnenaufgang")) {
                        todayWeather.setSunSymbolIcon(icon.attr("src").replace("./", ""));
                    } else if (icon.attr("src").contains("./designs/v3/wetter/")) {
                        todayWeather.setWindSymbolIcon(icon.attr("src").replace("./", ""));
                    } else {
                        Crashlytics.log(Log.INFO, "FWDP", "Error in getCurrentWeather icons: " + icon + " -- uit: " + document);
                    }
                }

                //Get weather info data
                Elements info = trs.get(1).getElementsByClass("wetter_aktuell");

                for (Element infoElement : info) {
                    if (infoElement.text().contains("° C")) {
                        if (infoElement.getElementsByClass("wetter_temp_max").first() != null) {
                            // Example: "-3 °C" becomes "-3°C" and then "-3"; the minus is removed
                            // only for the isNumeric check, so negative values still parse, while
                            // empty or other text leaves the field unset.
                            String wetter_temp_max = infoElement.getElementsByClass("wetter_temp_max").first().text().replace(" ", "").replace("°C", "");
                            if (StringUtils.isNumeric(wetter_temp_max.replace("-", ""))) {
                                todayWeather.setMaxTemp(Integer.parseInt(wetter_temp_max));
                            }
                        }
                        if (infoElement.getElementsByClass("wetter_temp_min").first() != null) {
                            String wetter_temp_min = infoElement.getElementsByClass("wetter_temp_min").first().text().replace(" ", "").replace("°C", "");
                            if (StringUtils.isNumeric(wetter_temp_min.replace("-", ""))) {
                                todayWeather.setMinTemp(Integer.parseInt(wetter_temp_min));
                            }
                        }
                    } else if ((infoElement.text().contains("|") && infoElement.html().contains("<br")) || infoElement.text().toLowerCase().contains("km/h")) {
                        // Whitespace is removed from the HTML, and it is split on "<br>" or "|".
                        // Empty pieces are then dropped, so "NW | 15 km/h" gives ["NW", "15km/h"].
                        List<String> list = new ArrayList<>(Arrays.asList(infoElement.html().replaceAll("\\s","").split("<br/?>|\\|")));
                        list.removeAll(Collections.singleton(""));
                        for(String windpart:list){
                            // A part of at most three characters that is all upper case and not
                            // numeric is taken as the direction, such as "NW"; "15km/h" sets 15
                            // km/h and "8kn" sets 8 knots. Any other part is logged and skipped.
                            if(!windpart.isEmpty() && windpart.length()<=3 && windpart.equals(windpart.toUpperCase()) && !StringUtils.isNumeric(windpart)){
                                todayWeather.setWindDirection(windpart);
                            }else if(windpart.toLowerCase().contains("km/h") && StringUtils.isNumeric(windpart.toLowerCase().replace("km/h",""))){
                                todayWeather.setWindSpeedKms(Integer.valueOf(windpart.toLowerCase().replace("km/h","")));
                            }else if(windpart.toLowerCase().contains("kn") && StringUtils.isNumeric(windpart.toLowerCase().replace("kn",""))){
                                todayWeather.setWindspeedKn(Integer.valueOf(windpart.toLowerCase().replace("kn","")));
                            }else
                                Crashlytics.log(Log.INFO, "FWDP", "Error in getCurrentWeather wind info: " + infoElement + " -- uit: " + document);
                        }

                    } else if (infoElement.text().contains(":")) {
                        // No-break spaces are removed and the text is split on spaces; exactly two
                        // 24-hour times, such as "07:12 16:45", become sunrise and sunset in that
                        // order.
                        String time = infoElement.ownText().replaceAll("\\u00a0", "");
                        String[] times = time.split(" ");
                        if (times.length == 2 && times[0].matches("([01]?[0-9]|2[0-3]):[0-5][0-9]") && times[1].matches("([01]?[0-9]|2[0-3]):[0-5][0-9]")) {
                            todayWeather.setSunrise(times[0]);
                            todayWeather.setSunset(times[1]);

                        }else if (times.length == 2 && times[0].matches("(1[012]|[1-9]):[0-5][0-9](\\\\s)?(?i)(am|pm)") && times[1].matches("(1[012]|[1-9]):[0-5][0-9](\\\\s)?(?i)(am|pm)")) {
                            todayWeather.setSunrise(times[0]);
                            todayWeather.setSunset(times[1]);
                        }
                    } else {
                        Crashlytics.log(Log.INFO, "FWDP", "Error in getCurrentWeather info: " + infoElement + " -- uit: " + document);
                    }
                }

                return todayWeather;
            }
        }
        return null;
    }

    /**
     * Uses the first script whose data mentions weatherdata_by. The regex takes everything after
     * "weatherdata_byDay =" up to the first semicolon, so the JSON must contain none. Newlines are
     * removed, the object's items array is read, and each item is decoded into a DayForecast.
     * Returns an empty list when the variable is missing, a partly filled list if JSON parsing
     * fails midway, and null when no such script exists.
     */
    private List<DayForecast> getDayForecast(Document document) {
        Elements scriptElements = document.select("script");
        for (Element element : scriptElements) {
            if (element.data().contains("weatherdata_by")) {
                List<DayForecast> dayForecasts = new ArrayList<>();
                Matcher metadataMatcher = Pattern.compile("(?is)weatherdata_byDay =(.+?);").matcher(element.html());
                if (metadataMatcher.find()) {
                    String jsonString = metadataMatcher.group(1).replace("\n", "");
                    try {
                        JSONArray items = new JSONObject(jsonString).getJSONArray("items");
                        for (int i = 0; i < items.length(); i++) {
                            dayForecasts.add(new Gson().fromJson(items.getString(i), DayForecast.class));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return dayForecasts;
            }
        }
        return null;
    }

    /**
     * Same extraction as getDayForecast, for the four variables weatherdata_byHourHeuteVm,
     * HeuteNm, MorgenVm and MorgenNm, appended in that order into one list; each loop stops before
     * its array's last item. getClosestHourForecast relies on this order and treats entries from
     * index 8 on as the next day. A missing or unparsable block is skipped and the others are
     * still read.
     */
    private List<HourForecast> getHourForecast(Document document) {

        Elements scriptElements = document.select("script");
        for (Element element : scriptElements) {
            if (element.data().contains("weatherdata_by")) {
                List<HourForecast> hourForecasts = new ArrayList<>();

                Matcher metadataMatcher = Pattern.compile("(?is)weatherdata_byHourHeuteVm =(.+?);").matcher(element.html());
                if (metadataMatcher.find()) {
                    String jsonString = metadataMatcher.group(1).replace("\n", "");
                    try {
                        JSONArray items = new JSONObject(jsonString).getJSONArray("items");
                        for (int i = 0; i < items.length() - 1; i++) {
                            hourForecasts.add(new Gson().fromJson(items.getString(i), HourForecast.class));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                metadataMatcher = Pattern.compile("(?is)weatherdata_byHourHeuteNm =(.+?);").matcher(element.html());
                if (metadataMatcher.find()) {
                    String jsonString = metadataMatcher.group(1).replace("\n", "");
                    try {
                        JSONArray items = new JSONObject(jsonString).getJSONArray("items");
                        for (int i = 0; i < items.length() - 1; i++) {
                            hourForecasts.add(new Gson().fromJson(items.getString(i), HourForecast.class));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                metadataMatcher = Pattern.compile("(?is)weatherdata_byHourMorgenVm =(.+?);").matcher(element.html());
                if (metadataMatcher.find()) {
                    String jsonString = metadataMatcher.group(1).replace("\n", "");
                    try {
                        JSONArray items = new JSONObject(jsonString).getJSONArray("items");
                        for (int i = 0; i < items.length() - 1; i++) {
                            hourForecasts.add(new Gson().fromJson(items.getString(i), HourForecast.class));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                metadataMatcher = Pattern.compile("(?is)weatherdata_byHourMorgenNm =(.+?);").matcher(element.html());
                if (metadataMatcher.find()) {
                    String jsonString = metadataMatcher.group(1).replace("\n", "");
                    try {
                        JSONArray items = new JSONObject(jsonString).getJSONArray("items");
                        for (int i = 0; i < items.length() - 1; i++) {
                            hourForecasts.add(new Gson().fromJson(items.getString(i), HourForecast.class));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return hourForecasts;
            }
        }
        return null;
    }
}
