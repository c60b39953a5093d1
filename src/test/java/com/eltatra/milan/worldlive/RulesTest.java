/*
 * Tests the rules beneath the screens. FeratelWeatherDataParser reads current weather,
 * measurements and forecasts; HandleFeratelXML reads the link list through an XmlPullParser;
 * WebcamUpdater merges a parsed list into the SQLite store. Also tested: the fallback in
 * DetailViewWeatherCardsUtil when there are no hour forecasts, and the image refresh timing that
 * OverviewArrayAdapter keeps in SharedPreferences. Builders such as today, parse and location put
 * inputs together in memory. The updater and card tests first fill the database through the
 * inherited update() and select(). The parser's static methods take a Jsoup Document directly, so
 * those tests need no request.
 */
package com.eltatra.milan.worldlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.eltatra.milan.worldlive.SQLite.FeratelDataSource;
import com.eltatra.milan.worldlive.adapter.OverviewArrayAdapter;
import com.eltatra.milan.worldlive.model.Location;
import com.eltatra.milan.worldlive.model.Webcam;
import com.eltatra.milan.worldlive.model.weather.FeratelData;
import com.eltatra.milan.worldlive.model.weather.TodayWeather;
import com.eltatra.milan.worldlive.model.weather.WeatherMeasurement;
import com.eltatra.milan.worldlive.util.DetailViewWeatherCardsUtil;
import com.eltatra.milan.worldlive.util.FeratelWeatherDataParser;
import com.eltatra.milan.worldlive.util.HandleFeratelXML;
import com.eltatra.milan.worldlive.util.WebcamUpdater;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The rules that the screens rest on: parsing the weather page and the link list, updating, the cards. */
public class RulesTest extends AppTest {

    /**
     * Wraps the three texts in a fixed table. Its first row holds a weather icon with a title, a
     * wind icon and a sun icon, each src with a leading "./"; only the second row's three cell
     * texts vary between calls.
     */
    private static TodayWeather today(String temperatures, String wind, String sun) {
        return FeratelWeatherDataParser.getCurrentWeather(Jsoup.parse("<div id=\"wetter_content_div\"><table><tr><td>"
                + "<img src=\"./images/wetter_at/5.png\" title=\"light snow\"><img src=\"./designs/v3/wetter/wind_NW.png\">"
                + "<img src=\"./designs/v3/wetter/sonnenaufgang.png\"></td></tr><tr><td class=\"wetter_aktuell\">" + temperatures
                + "</td><td class=\"wetter_aktuell\">" + wind + "</td><td class=\"wetter_aktuell\">" + sun + "</td></tr></table></div>"));
    }

    @Test
    public void currentWeatherReadsTemperaturesWindAndSunTimes() {
        // The maximum carries spaces and " ° C" around the number and still reads as -5.
        TodayWeather today = today("<span class=\"wetter_temp_max\"> -5 ° C</span><span class=\"wetter_temp_min\">-12 ° C</span>",
                "NW | 15 km/h | 8 kn", "7:12 18:45");
        assertEquals(-5, (int) today.getMaxTemp());
        assertEquals(-12, (int) today.getMinTemp());
        assertEquals("NW", today.getWindDirection());
        assertEquals(15, (int) today.getWindSpeedKms());
        assertEquals(8, (int) today.getWindspeedKn());
        assertEquals("7:12", today.getSunrise());
        assertEquals("18:45", today.getSunset());
        // The leading "./" of each image src is dropped from the stored path.
        assertEquals("images/wetter_at/5.png", today.getWeatherSymbolIcon());
        assertEquals("light snow", today.getWeatherSymbolText());
        assertEquals("designs/v3/wetter/wind_NW.png", today.getWindSymbolIcon());
        assertEquals("designs/v3/wetter/sonnenaufgang.png", today.getSunSymbolIcon());

        // Times with am/pm suffixes are kept as written, and the second token becomes the sunset.
        assertEquals("6:45pm", today("", "", "7:12am 6:45pm").getSunset());
        // "n/a" gives a null maximum. A sunset with hour 25 leaves even the well-formed sunrise
        // 7:12 null.
        today = today("<span class=\"wetter_temp_max\">n/a ° C</span>", "", "7:12 25:10");
        assertNull(today.getMaxTemp());
        assertNull(today.getSunrise());
    }

    @Test
    public void aPageWithoutTheBlocksGivesNoWeather() {
        // The content div is present but has no weather cells and no measurement block, and both
        // parsers return null rather than empty objects.
        Document empty = Jsoup.parse("<div id=\"wetter_content_div\"><table><tr><td></td></tr></table></div>");
        assertNull(FeratelWeatherDataParser.getCurrentWeather(empty));
        assertNull(FeratelWeatherDataParser.getWeatherMeasurements(empty));
    }

    @Test
    public void measurementsPairCaptionsWithValuesByPosition() {
        new FeratelWeatherDataParser(context, 1, 0, 0);
        // Captions and values are separate sibling paragraphs. The n-th caption is paired with the
        // n-th value.
        WeatherMeasurement measurement = FeratelWeatherDataParser.getWeatherMeasurements(Jsoup.parse("<div id=\"messwerte\">"
                + "<p class=\"kamerainfo_txt_caption\">Snow depth mountain</p><p class=\"kamerainfo_txt\">140 cm</p>"
                + "<p class=\"kamerainfo_txt_caption\">Temperature (2 m)</p><p class=\"kamerainfo_txt\">-3 °C</p></div>"));
        assertEquals("140 cm", measurement.getSnowMountain());
        assertEquals("-3 °C", measurement.getTemperature());
        // A caption that does not appear leaves its field null.
        assertNull(measurement.getHumidity());
    }

    @Test
    public void weatherDataHasDayAndHourForecastsAndTheValleyOnlyBelowTheWebcam() {
        // The two heights match those the link list gives (cam 2127); here the valley at 830 lies
        // below the webcam, so valley forecasts are filled.
        FeratelData data = new FeratelWeatherDataParser(context, 3011, 2127, 830).getFeratelData();
        assertEquals(5, data.getWebcamDayForecasts().size());
        assertEquals("Tomorrow", data.getWebcamDayForecasts().get(1).getTitle());
        // Four arrays of five hours, each without its last item.
        assertEquals(16, data.getWebcamHourForecasts().size());
        // With four hours kept from each array, index 4 is the first kept hour of the second
        // array.
        assertEquals("12:00", data.getWebcamHourForecasts().get(4).getTime());
        assertEquals(5, data.getValleyDayForecasts().size());

        // 99999999 is the value a missing height gets in the link list; with it no valley data is
        // given at all.
        data = new FeratelWeatherDataParser(context, 7701, 2168, 99999999).getFeratelData();
        assertNull(data.getValleyTodayWeather());
        assertNull(data.getValleyDayForecasts());
        // An unknown webcam id gives null for the whole result, not a partly filled object.
        assertNull(new FeratelWeatherDataParser(context, 1, 0, 0).getFeratelData());
    }

    /**
     * Runs the string through Android's pull parser into a new HandleFeratelXML and returns it
     * with its arrays filled.
     */
    private static HandleFeratelXML parse(String links) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(links));
        HandleFeratelXML xml = new HandleFeratelXML(null);
        xml.parseXMLAndStoreIt(parser);
        return xml;
    }

    @Test
    public void linkListDropsHyphensFromIdsAndMarksMissingHeights() throws Exception {
        HandleFeratelXML xml = parse("<links><link id=\"12-3-01\"><country>Austria</country><village>Alpbach</village>"
                + "<location x=\"11.9\" y=\"47.4\">Horn</location><cam panid=\"3011\" l=\"Summit\" h=\"2127\" x=\"1\" y=\"2\"/>"
                + "<cam panid=\"3012\" l=\"Square\" x=\"1\" y=\"2\"/></link></links>");
        assertTrue(xml.isParsingComplete());
        Location location = xml.getLocArray().get(0);
        // Every hyphen is removed, not only the first: "12-3-01" becomes "12301".
        assertEquals("12301", location.getId());
        assertEquals("Horn", location.getLocation());
        // A location or cam with no h attribute gets 99999999 as its height.
        assertEquals(99999999, location.getLoc_height());
        // A cam takes the id of the link that encloses it, after the hyphens are removed.
        assertEquals("12301", xml.getCamArray().get(1).getLocation_id());
        assertEquals(2127, xml.getCamArray().get(0).getCam_height());
        assertEquals(99999999, xml.getCamArray().get(1).getCam_height());
        // A newly parsed cam starts unselected, held as the string "false".
        assertEquals("false", xml.getCamArray().get(1).getSelected());

        // This link has no country or village, and its panid is not a number; either could be what
        // leaves parsing incomplete.
        xml = parse("<links><link id=\"1\"><location x=\"1\" y=\"2\">A</location><cam panid=\"x\" l=\"B\" x=\"1\" y=\"2\"/></link></links>");
        assertFalse(xml.isParsingComplete());
    }

    /**
     * All three locations share country and location name, so only id and village tell them apart.
     */
    private static Location location(String id, String village) {
        Location location = new Location();
        location.setId(id);
        location.setCountry("Austria");
        location.setVillage(village);
        location.setLocation("Wiedersberger Horn");
        return location;
    }

    @Test
    public void updaterReplacesKnownLocationsAndDropsTheRest() throws Exception {
        update();
        select(3011);
        Webcam cam = new Webcam();
        cam.setId(3011);
        cam.setLocation_id("12301");
        cam.setName("Summit");
        HandleFeratelXML xml = new HandleFeratelXML(null);
        // Ids match whole: 1230 lies inside the stored 12301, the stored 4177 inside 41770.
        xml.setLocArray(new ArrayList<>(Arrays.asList(location("12301", "Alpbach village"),
                location("1230", "Alpbach"), location("41770", "Grindelwald"))));
        xml.setCamArray(new ArrayList<>(Arrays.asList(cam)));
        new WebcamUpdater(context, xml).runUpdateRequests();

        FeratelDataSource dataSource = new FeratelDataSource(context);
        dataSource.open();
        List<Location> locations = dataSource.getAllLocations();
        // Three locations remain: 12301 now has the parsed village, and 41770 is stored under its
        // own id.
        assertEquals(3, locations.size());
        assertEquals("Alpbach village", locations.get(1).getVillage());
        assertEquals("41770", locations.get(2).getId());
        List<Webcam> webcams = dataSource.getAllWebcams();
        // Only the parsed webcam survives. It takes the new name but keeps the selection set by
        // select(3011) before the update.
        assertEquals(1, webcams.size());
        assertEquals("Summit", webcams.get(0).getName());
        assertEquals("true", webcams.get(0).getSelected());
        dataSource.close();
    }

    @Test
    public void withoutHourForecastsTheCardsUseTodaysWeather() throws Exception {
        update();
        FeratelDataSource dataSource = new FeratelDataSource(context);
        dataSource.open();
        Webcam webcam = dataSource.getWebcamWithId(4150);
        Location location = dataSource.getLocationWithId(webcam.getLocation_id());
        dataSource.close();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The FrameLayout supplies layout params only; false keeps the page unattached.
        View page = LayoutInflater.from(activity).inflate(R.layout.fragment_detail, new FrameLayout(activity), false);

        // execute().get() blocks until the task has built the cards and returned its data.
        FeratelData data = new DetailViewWeatherCardsUtil(page, location, webcam).execute().get();
        assertEquals(0, data.getWebcamHourForecasts().size());
        // With no hour forecasts, the closest hour takes today's maximum as its temperature and
        // "sunny" as its symbol title.
        assertEquals(data.getWebcamTodayWeather().getMaxTemp(), data.getClosestHourForecast().getTemp());
        assertEquals("sunny", data.getClosestHourForecast().getSymbol_title());
    }

    @Test
    public void overviewImagesRefreshAfterFiveMinutesOrADataChange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Webcam webcam = new Webcam();
        webcam.setId(3011);
        OverviewArrayAdapter adapter = new OverviewArrayAdapter(activity, R.layout.overview_card, new ArrayList<>(Arrays.asList(webcam)));
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        // The stored time is keyed by webcam id plus a postfix from the string resources, here
        // "3011" followed by that postfix.
        String key = "3011" + context.getString(R.string.sp_image_time_postfix);
        FrameLayout parent = new FrameLayout(activity);
        // With no stored time yet, the first getView writes the current time.
        adapter.getView(0, null, parent);
        long now = new Date().getTime();
        assertTrue(preferences.getLong(key, 0) >= now - 1000);

        // An image 4 minutes (240000 ms) old is not refreshed, and its stored time stays as it
        // was.
        preferences.edit().putLong(key, now - 4 * 60000).apply();
        adapter.getView(0, null, parent);
        assertEquals(now - 4 * 60000, preferences.getLong(key, 0));
        // At 5 minutes (300000 ms) or more the image is refreshed, and the stored time moves to
        // the present.
        preferences.edit().putLong(key, now - 5 * 60000).apply();
        adapter.getView(0, null, parent);
        assertTrue(preferences.getLong(key, 0) >= now);

        preferences.edit().putLong(key, now - 60000).apply();
        // After notifyDataSetChanged, even an image one minute old is refreshed on the next
        // getView.
        adapter.notifyDataSetChanged();
        adapter.getView(0, null, parent);
        assertTrue(preferences.getLong(key, 0) >= now);
    }
}
