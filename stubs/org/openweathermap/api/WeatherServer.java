/*
 * Stand-in for the OpenWeatherMap current-weather server (api.openweathermap.org), which can't
 * be reached here. It answers GET /data/2.5/weather from a small file of places: by lat and lon
 * with the nearest place, or by q with the place of that name; in kelvin by default, or in the
 * asked units (metric, imperial). An unknown place gets 404. Run it on its own with
 *   java -cp target/classes org.openweathermap.api.WeatherServer [port] [places.csv]
 * and point the app's "weather_server" setting at it.
 */
package org.openweathermap.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeatherServer {
    static class Place {
        String name, country, description;
        double lat, lon, tempCelsius, wind;
        int humidity, pressure;
        LocalTime sunrise, sunset;
    }

    private final List<Place> places = new ArrayList<>();
    private final HttpServer server;

    /** Listens on the loopback address at the port given (0: any free one). */
    public WeatherServer(int port, String placesFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(placesFile), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split(",");
            Place p = new Place();
            p.name = f[0];
            p.country = f[1];
            p.lat = Double.parseDouble(f[2]);
            p.lon = Double.parseDouble(f[3]);
            p.tempCelsius = Double.parseDouble(f[4]);
            p.humidity = Integer.parseInt(f[5]);
            p.pressure = Integer.parseInt(f[6]);
            p.description = f[7];
            p.wind = Double.parseDouble(f[8]);
            p.sunrise = LocalTime.parse(f[9]);
            p.sunset = LocalTime.parse(f[10]);
            places.add(p);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/data/2.5/weather", this::handle);
        server.start();
    }

    /** The base address to give the app, e.g. http://127.0.0.1:41234. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        Place place = null;
        int status = 200;
        String body;
        try {
            // No appid is read, so a request without a key still gets data, while OpenWeatherMap
            // answers such a request with 401.
            if (query.containsKey("q")) {
                String name = query.get("q").split(",")[0].trim();
                // Only the text before the first comma is matched, so a country code is ignored,
                // and among places of the same name the last one listed wins; OpenWeatherMap uses
                // the code to choose.
                for (Place p : places) if (p.name.equalsIgnoreCase(name)) place = p;
            } else if (query.containsKey("lat") && query.containsKey("lon")) {
                double lat = Double.parseDouble(query.get("lat")), lon = Double.parseDouble(query.get("lon"));
                double best = Double.MAX_VALUE;
                for (Place p : places) {
                    double d = distance(lat, lon, p.lat, p.lon);
                    if (d < best) {
                        best = d;
                        place = p;
                    }
                }
            } else {
                status = 400;
            }
        } catch (NumberFormatException e) {
            status = 400;
        }
        if (status == 400) {
            body = "{\"cod\":\"400\",\"message\":\"Nothing to geocode\"}";
        } else if (place == null) {
            status = 404;
            body = "{\"cod\":\"404\",\"message\":\"city not found\"}";
        } else {
            body = json(place, query.get("units"));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Great-circle distance in kilometres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String json(Place p, String units) {
        double temp, wind = p.wind;
        if ("imperial".equals(units)) {
            temp = p.tempCelsius * 1.8 + 32;
            wind = p.wind * 2.236936;
        } else if ("metric".equals(units)) {
            temp = p.tempCelsius;
        } else {
            temp = p.tempCelsius + 273.15;
        }
        // Sunrise and sunset are today's UTC date plus the file's time of day read as UTC, so the
        // same times come back every day.
        long day = LocalDate.now(ZoneOffset.UTC).toEpochDay() * 86400L;
        // The body holds only some of the real fields, with no ids, icons, dt or timezone, and
        // main repeats the description where OpenWeatherMap gives a group such as Clouds.
        return String.format(Locale.US,
                "{\"coord\":{\"lon\":%.4f,\"lat\":%.4f},\"weather\":[{\"main\":\"%s\",\"description\":\"%s\"}],"
                        + "\"main\":{\"temp\":%.2f,\"humidity\":%d,\"pressure\":%d},\"wind\":{\"speed\":%.2f},"
                        + "\"sys\":{\"country\":\"%s\",\"sunrise\":%d,\"sunset\":%d},\"name\":\"%s\",\"cod\":200}",
                p.lon, p.lat, p.description, p.description, temp, p.humidity, p.pressure, wind,
                p.country, day + p.sunrise.toSecondOfDay(), day + p.sunset.toSecondOfDay(), p.name);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String file = args.length > 1 ? args[1] : "stubs/org/openweathermap/api/places.csv";
        WeatherServer server = new WeatherServer(port, file);
        System.out.println("Weather stand-in listening at " + server.baseUrl());
    }
}
