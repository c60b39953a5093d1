// Stand-in for the webcam and weather web service, which can't be reached here. It is written from
// what the app's code reads, not from the real service: a plain HTTP server on 127.0.0.1 that the
// app reaches through the JVM's proxy settings, so the app's own URLs stay as they are. Every
// answer is built from stubs/data/service.json and from the request: the link list XML, the weather
// page of a webcam or its valley in the request's language, a JPEG live image per webcam and a PNG
// for each icon.
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

public class WebcamService {
    private static final String[] CAPTIONS_EN = {"Temperature", "Humidity", "Wind", "Snow depth valley",
            "Snow depth mountain", "Last snow fall"};
    private static final String[] CAPTIONS_DE = {"Temperatur", "Luftfeuchtigkeit", "Wind", "Schneehöhe Tal",
            "Schneehöhe Berg", "Letzter Schneefall"};
    private static final String[] DAYS_EN = {"Today", "Tomorrow", "Day 3", "Day 4", "Day 5"};
    private static final String[] DAYS_DE = {"Heute", "Morgen", "Tag 3", "Tag 4", "Tag 5"};

    private final JsonObject data;
    private final Set<Integer> hidden = new HashSet<>();
    /** The address of every request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    public WebcamService() throws IOException {
        data = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("stubs/data/service.json")),
                StandardCharsets.UTF_8), JsonObject.class);
    }

    /** Starts the server and points the JVM's HTTP proxy at it. */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Leaves a webcam out of the link list from now on, as when the service drops it. */
    public void hide(int panid) {
        hidden.add(panid);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        requests.add(uri.toString());
        String path = uri.getPath();
        Map<String, String> query = new HashMap<>();
        if (uri.getQuery() != null) {
            for (String pair : uri.getQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        boolean german = "de".equals(query.get("lg"));
        byte[] body = null;
        String type = "text/html; charset=utf-8";
        if (path.endsWith("/links.xml")) {
            body = linkList().getBytes(StandardCharsets.UTF_8);
            type = "text/xml; charset=utf-8";
        } else if (query.containsKey("cam")) {
            JsonObject[] found = find(Integer.parseInt(query.get("cam")));
            if (found != null) {
                body = weatherPage(found[0], found[1], "1".equals(query.get("valley")), german)
                        .getBytes(StandardCharsets.UTF_8);
            }
        } else if (path.matches(".*/live/\\d+\\.jpeg")) {
            int panid = Integer.parseInt(path.replaceAll("\\D", ""));
            if (find(panid) != null) {
                body = image(panid, "jpeg");
                type = "image/jpeg";
            }
        } else if (path.endsWith(".png")) {
            body = image(path.hashCode(), "png");
            type = "image/png";
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private String linkList() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<links>\n");
        for (JsonElement country : data.getAsJsonArray("countries")) {
            for (JsonElement village : country.getAsJsonObject().getAsJsonArray("villages")) {
                for (JsonElement l : village.getAsJsonObject().getAsJsonArray("locations")) {
                    JsonObject location = l.getAsJsonObject();
                    xml.append("<link id=\"").append(location.get("id").getAsString()).append("\">\n")
                            .append("<country>").append(country.getAsJsonObject().get("name").getAsString()).append("</country>\n")
                            .append("<village>").append(village.getAsJsonObject().get("name").getAsString()).append("</village>\n")
                            .append("<location").append(place(location)).append('>')
                            .append(location.get("name").getAsString()).append("</location>\n");
                    for (JsonElement c : location.getAsJsonArray("cams")) {
                        JsonObject cam = c.getAsJsonObject();
                        if (!hidden.contains(cam.get("panid").getAsInt())) {
                            xml.append("<cam panid=\"").append(cam.get("panid").getAsInt()).append("\" l=\"")
                                    .append(cam.get("l").getAsString()).append('"').append(place(cam)).append("/>\n");
                        }
                    }
                    xml.append("</link>\n");
                }
            }
        }
        return xml.append("</links>\n").toString();
    }

    private static String place(JsonObject o) {
        return (o.has("h") ? " h=\"" + o.get("h").getAsInt() + "\"" : "")
                + " x=\"" + o.get("x").getAsDouble() + "\" y=\"" + o.get("y").getAsDouble() + "\"";
    }

    /** The webcam with this id and its location, or null. */
    private JsonObject[] find(int panid) {
        for (JsonElement country : data.getAsJsonArray("countries")) {
            for (JsonElement village : country.getAsJsonObject().getAsJsonArray("villages")) {
                for (JsonElement location : village.getAsJsonObject().getAsJsonArray("locations")) {
                    for (JsonElement cam : location.getAsJsonObject().getAsJsonArray("cams")) {
                        if (cam.getAsJsonObject().get("panid").getAsInt() == panid) {
                            return new JsonObject[]{cam.getAsJsonObject(), location.getAsJsonObject()};
                        }
                    }
                }
            }
        }
        return null;
    }

    private String weatherPage(JsonObject cam, JsonObject location, boolean valley, boolean german) {
        JsonObject w = cam.getAsJsonObject("weather");
        // The valley is warmer by the standard lapse rate, 0.65 degrees per 100 m, or 5 without heights.
        int temp = w.get("temp").getAsInt() + (!valley ? 0 : cam.has("h") && location.has("h")
                ? Math.round((cam.get("h").getAsInt() - location.get("h").getAsInt()) * 0.0065f) : 5);
        String dir = w.get("dir").getAsString();
        int kmh = w.get("kmh").getAsInt() / (valley ? 2 : 1);
        String symbol = "images/wetter_at/" + w.get("symbol").getAsInt() + ".png";
        String title = w.get("title").getAsString();
        String rise = w.get("sunrise").getAsString();
        String set = w.get("sunset").getAsString();
        String sun = german ? rise + " " + set : amPm(rise) + " " + amPm(set);
        StringBuilder page = new StringBuilder("<html><head><script type=\"text/javascript\">\n");
        page.append("var weatherdata_byDay = {\"items\": [");
        String[] days = german ? DAYS_DE : DAYS_EN;
        for (int i = 0; i < days.length; i++) {
            page.append(i > 0 ? "," : "").append("{\"id\":\"").append(i).append("\",\"title\":\"").append(days[i])
                    .append("\",\"temphi\":").append(temp + 2 + i % 3).append(",\"templo\":").append(temp - 5 + i % 2)
                    .append(",\"symbol_icon\":\"").append(symbol).append("\",\"symbol_title\":\"").append(title)
                    .append("\",\"wind_dircode\":\"").append(dir).append("\",\"wind_speed\":").append(kmh)
                    .append(",\"sunrise\":\"").append(rise).append("\",\"sunset\":\"").append(set).append("\"}");
        }
        page.append("]};\n");
        String[] parts = {"HeuteVm", "HeuteNm", "MorgenVm", "MorgenNm"};
        for (int p = 0; p < (w.has("byHour") && !w.get("byHour").getAsBoolean() ? 0 : parts.length); p++) {
            page.append("var weatherdata_byHour").append(parts[p]).append(" = {\"items\": [");
            for (int i = 0; i < 5; i++) {
                int hour = (p % 2) * 12 + i * 3 - (i == 4 ? 1 : 0);
                page.append(i > 0 ? "," : "").append("{\"id\":\"").append(p * 5 + i).append("\",\"time\":\"")
                        .append(hour).append(":00\",\"temp\":").append(temp - Math.abs(hour - 14) / 3)
                        .append(",\"symbol_icon\":\"").append(symbol).append("\",\"symbol_title\":\"").append(title)
                        .append("\",\"wind_direction\":\"").append(dir).append("\",\"wind_speed\":").append(kmh)
                        .append('}');
            }
            page.append("]};\n");
        }
        page.append("</script></head><body>\n<div id=\"wetter_content_div\"><table>\n<tr>")
                .append("<td><img src=\"./").append(symbol).append("\" title=\"").append(title).append("\"></td>")
                .append("<td><img src=\"./designs/v3/wetter/wind_").append(dir).append(".png\"></td>")
                .append("<td><img src=\"./designs/v3/wetter/sonnenaufgang.png\"></td></tr>\n<tr>")
                .append("<td class=\"wetter_aktuell\"><span class=\"wetter_temp_max\">").append(temp + 2)
                .append(" ° C</span> <span class=\"wetter_temp_min\">").append(temp - 5).append(" ° C</span></td>")
                .append("<td class=\"wetter_aktuell\">").append(dir).append(" | ").append(kmh).append(" km/h | ")
                .append(Math.round(kmh / 1.852f)).append(" kn</td>")
                .append("<td class=\"wetter_aktuell\">").append(sun).append("</td></tr>\n</table></div>\n");
        if (w.has("news")) {
            page.append("<div id=\"marquee\">");
            for (JsonElement line : w.getAsJsonArray("news")) {
                page.append("<div>").append(line.getAsString()).append("</div>");
            }
            page.append("</div>\n");
        }
        String[] captions = german ? CAPTIONS_DE : CAPTIONS_EN;
        String[] values = {temp + " °C", w.get("humidity").getAsInt() + " %", dir + " " + kmh + " km/h",
                w.has("snowValley") ? w.get("snowValley").getAsInt() + " cm" : null,
                w.has("snowMountain") ? w.get("snowMountain").getAsInt() + " cm" : null,
                w.has("lastSnow") ? w.get("lastSnow").getAsString() : null};
        page.append("<div id=\"messwerte\">");
        for (int i = 0; i < captions.length; i++) {
            if (values[i] != null) {
                page.append("<div class=\"kamerainfo_txt_caption\">").append(captions[i]).append("</div>")
                        .append("<div class=\"kamerainfo_txt\">").append(values[i]).append("</div>");
            }
        }
        return page.append("</div>\n</body></html>\n").toString();
    }

    private static String amPm(String time) {
        String[] hm = time.split(":");
        int h = Integer.parseInt(hm[0]);
        return (h % 12 == 0 ? 12 : h % 12) + ":" + hm[1] + (h < 12 ? "am" : "pm");
    }

    /** A live image (a sky over a slope, tinted by the webcam) or an icon (a disc), made when asked. */
    private static byte[] image(int seed, String format) throws IOException {
        boolean photo = format.equals("jpeg");
        BufferedImage image = new BufferedImage(photo ? 320 : 32, photo ? 180 : 32,
                photo ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        Color tint = new Color((int) ((seed * 2654435761L) & 0xFFFFFF));
        if (photo) {
            g.setColor(new Color(120, 170, 230));
            g.fillRect(0, 0, 320, 180);
            g.setColor(tint);
            g.fillPolygon(new int[]{0, 160, 320, 320, 0}, new int[]{150, 40, 130, 180, 180}, 5);
        } else {
            g.setColor(tint);
            g.fillOval(4, 4, 24, 24);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }
}
