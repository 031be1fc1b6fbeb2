// Stand-in for Yahoo's YQL weather and Google Maps' geocoding servers: one HTTP server on localhost that
// the JVM's http.proxyHost/http.proxyPort point the app's real URLs at.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {
    // name, latitude, longitude, sunrise, sunset, pressure in mb, wind speed in km/h, wind direction
    private static final Object[][] PLACES = {
            {"Berlin, Germany", 52.52, 13.405, "8:12 am", "3:54 pm", 1016, 19, 250},
            {"Cape Town, South Africa", -33.925, 18.424, "5:32 am", "7:57 pm", 1012, 32, 135},
    };

    public final CopyOnWriteArrayList<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8");
        requests.add(path);
        byte[] body = (path.equals("/maps/api/geocode/json") ? geocode(query) : weather(query)).getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** The nearest place within 50 km. */
    private static String geocode(String query) {
        // Only two known places within 50 km can be named, while Google's geocoder resolves
        // positions worldwide and may return several results.
        String[] latLng = query.replaceAll(".*latlng=([^&]*).*", "$1").split(",");
        double lat = Double.parseDouble(latLng[0]), lng = Double.parseDouble(latLng[1]), nearestKm = 50;
        String address = null;
        for (Object[] place : PLACES) {
            double km = 111.2 * Math.hypot((double) place[1] - lat, ((double) place[2] - lng) * Math.cos(Math.toRadians(lat)));
            if (km <= nearestKm) {
                address = (String) place[0];
                nearestKm = km;
            }
        }
        return address == null ? "{\"status\":\"ZERO_RESULTS\",\"results\":[]}"
                : "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"" + address + "\"}]}";
    }

    /** The first place whose name starts with the YQL's text; in mph and inHg for u='f'. */
    private static String weather(String query) {
        String text = query.replaceAll("(?s).*text=\"([^\"]*)\".*", "$1").toLowerCase(Locale.ROOT);
        boolean f = query.contains("u='f'");
        for (Object[] place : PLACES) {
            if (((String) place[0]).toLowerCase(Locale.ROOT).startsWith(text)) {
                int mb = (int) place[5], kmh = (int) place[6];
                // The forecast array is always empty, whereas Yahoo's weather channel listed
                // forecast days and held more fields than these four objects.
                return String.format(Locale.ROOT, "{\"query\":{\"count\":1,\"results\":{\"channel\":{"
                                + "\"astronomy\":{\"sunrise\":\"%s\",\"sunset\":\"%s\"},\"atmosphere\":{\"pressure\":%s},"
                                + "\"wind\":{\"speed\":%d,\"direction\":%d},\"item\":{\"forecast\":[]}}}}}",
                        place[3], place[4], f ? String.format(Locale.ROOT, "%.2f", mb * 0.02953) : mb,
                        f ? Math.round(kmh * 0.621371) : kmh, place[7]);
            }
        }
        return "{\"query\":{\"count\":0,\"results\":null}}";
    }
}
