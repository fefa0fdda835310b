// Replacement for the transit servers the app calls, which can't be reached here: one small server
// that answers all four of them from its data, stubs/transit-data.json. The app's URLs stay as they
// are; a hosts file (stubs/hosts, given to the JVM as jdk.net.hosts.file) points their host names
// at 127.0.0.1, where this listens on port 80 (http) and 443 (https, for the planner).
package transit;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class TransitServer {
    private static final double EARTH_RADIUS = 6371000;
    /** How near, in metres, a line's path must pass a planner point to serve it. */
    private static final double NEAR = 300;
    private static final char[] PASSWORD = "changeit".toCharArray();

    static final class Data {
        List<Line> lines;
    }

    static final class Line {
        String key;
        String number;
        List<Stop> stops;
        List<Bus> buses;
    }

    static final class Stop {
        String stop_id;
        String name;
        double lat;
        double lng;
    }

    static final class Bus {
        String name;
        /** Metres along the path from the first stop. */
        double at;
        /** km/h */
        double speed;
    }

    private final List<Line> lines;
    private final HttpServer http;
    private final HttpsServer https;

    private TransitServer(List<Line> lines, Path keyStore) throws Exception {
        this.lines = lines;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/get-live-bus-stop-time", reply("application/json", this::liveLine));
        http.createContext("/batsite/engine/get-live-bus-stop-time", reply("application/json", this::allPaths));
        http.createContext("/batsite/engine/engine.php", reply("text/plain", this::stops));
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore)));
        https.createContext("/helloWorld", reply("text/plain", this::plan));
        http.start();
        https.start();
    }

    public static TransitServer start(Path data, Path keyStore) throws Exception {
        String json = new String(Files.readAllBytes(data), StandardCharsets.UTF_8);
        return new TransitServer(new Gson().fromJson(json, Data.class).lines, keyStore);
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    public static void main(String[] args) throws Exception {
        start(Paths.get("stubs/transit-data.json"), Paths.get("target/transit-server.p12"));
        System.out.println("Transit server on 127.0.0.1:80 and :443");
    }

    private static SSLContext sslContext(Path keyStore) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            store.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private interface Answer {
        String answer(HttpExchange exchange, Map<String, String> form);
    }

    private static HttpHandler reply(String type, Answer answer) {
        return exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> form = new HashMap<>();
            for (String field : body.split("&")) {
                String[] pair = field.split("=", 2);
                if (pair.length == 2) {
                    form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
                }
            }
            byte[] bytes = answer.answer(exchange, form).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        };
    }

    private Line line(String key) {
        for (Line line : lines) {
            if (line.key.equals(key)) {
                return line;
            }
        }
        return null;
    }

    /**
     * One line's stops with the minutes until each bus of the line that has not yet passed them
     * gets there, its path as [lng, lat] pairs, and its buses where they are now, each turned
     * (rad, in degrees from north) along the path segment it is on.
     */
    private String liveLine(HttpExchange exchange, Map<String, String> form) {
        JsonArray busStops = new JsonArray();
        JsonArray coordinates = new JsonArray();
        JsonArray buses = new JsonArray();
        Line line = line(form.get("routeId"));
        if (line != null) {
            double[] along = along(line);
            String destination = line.stops.get(line.stops.size() - 1).name;
            for (int i = 0; i < line.stops.size(); i++) {
                Stop stop = line.stops.get(i);
                JsonObject output = new JsonObject();
                for (Bus bus : line.buses) {
                    if (along[i] >= bus.at) {
                        long minutes = (long) Math.ceil((along[i] - bus.at) / (bus.speed * 1000 / 60));
                        output.addProperty(bus.name, line.number + "*" + destination + "*" + minutes);
                    }
                }
                JsonObject busStop = new JsonObject();
                busStop.addProperty("stop_id", stop.stop_id);
                busStop.add("output", output);
                busStops.add(busStop);
                JsonArray point = new JsonArray();
                point.add(stop.lng);
                point.add(stop.lat);
                coordinates.add(point);
            }
            for (Bus bus : line.buses) {
                int i = 0;
                while (i < along.length - 2 && along[i + 1] <= bus.at) {
                    i++;
                }
                Stop from = line.stops.get(i);
                Stop to = line.stops.get(i + 1);
                double f = Math.min(1, (bus.at - along[i]) / (along[i + 1] - along[i]));
                JsonObject json = new JsonObject();
                json.addProperty("name", bus.name);
                json.addProperty("lat", from.lat + f * (to.lat - from.lat));
                json.addProperty("lng", from.lng + f * (to.lng - from.lng));
                json.addProperty("rad", heading(from, to));
                json.addProperty("speed", bus.speed);
                buses.add(json);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("busStops", busStops);
        reply.add("coordinates", coordinates);
        reply.add("buses", buses);
        return reply.toString();
    }

    /** Every line's path ("=") or one line's, keyed by the line, as "lat lng|lat lng|...". */
    private String allPaths(HttpExchange exchange, Map<String, String> form) {
        JsonObject reply = new JsonObject();
        for (Line line : lines) {
            if ("=".equals(form.get("routeId")) || line.key.equals(form.get("routeId"))) {
                List<String> points = new ArrayList<>();
                for (Stop stop : line.stops) {
                    points.add(stop.lat + " " + stop.lng);
                }
                reply.addProperty(line.key, String.join("|", points));
            }
        }
        return reply.toString();
    }

    /** One line's stops as "Name*lat*lng|Name*lat*lng"; nothing for an unknown line. */
    private String stops(HttpExchange exchange, Map<String, String> form) {
        Line line = line(form.get("show_tablo"));
        List<String> items = new ArrayList<>();
        if (line != null) {
            for (Stop stop : line.stops) {
                items.add(stop.name + "*" + stop.lat + "*" + stop.lng);
            }
        }
        return String.join("|", items);
    }

    /** text=lat1,lng1,lat2,lng2: the keys of the lines whose path passes near both points. */
    private String plan(HttpExchange exchange, Map<String, String> form) {
        String query = URLDecoder.decode(exchange.getRequestURI().getRawQuery().replaceFirst("^text=", ""), StandardCharsets.UTF_8);
        String[] text = query.split(",");
        double[] p = new double[4];
        for (int i = 0; i < p.length; i++) {
            p[i] = Double.parseDouble(text[i]);
        }
        List<String> keys = new ArrayList<>();
        for (Line line : lines) {
            if (distanceToPath(line, p[0], p[1]) <= NEAR && distanceToPath(line, p[2], p[3]) <= NEAR) {
                keys.add(line.key);
            }
        }
        return keys.isEmpty() ? "No Result!" : String.join(",", keys);
    }

    private static double[] along(Line line) {
        double[] along = new double[line.stops.size()];
        for (int i = 1; i < along.length; i++) {
            along[i] = along[i - 1] + distance(line.stops.get(i - 1), line.stops.get(i));
        }
        return along;
    }

    private static double distance(Stop a, Stop b) {
        double dLat = Math.toRadians(b.lat - a.lat);
        double dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }

    private static double heading(Stop from, Stop to) {
        double lat1 = Math.toRadians(from.lat);
        double lat2 = Math.toRadians(to.lat);
        double dLng = Math.toRadians(to.lng - from.lng);
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /** Metres from a point to the nearest segment of the path, on a plane around the point. */
    private static double distanceToPath(Line line, double lat, double lng) {
        double metresPerDegree = Math.toRadians(EARTH_RADIUS);
        double cos = Math.cos(Math.toRadians(lat));
        double best = Double.MAX_VALUE;
        for (int i = 0; i + 1 < line.stops.size(); i++) {
            Stop a = line.stops.get(i);
            Stop b = line.stops.get(i + 1);
            double ax = (a.lng - lng) * cos * metresPerDegree;
            double ay = (a.lat - lat) * metresPerDegree;
            double bx = (b.lng - lng) * cos * metresPerDegree;
            double by = (b.lat - lat) * metresPerDegree;
            double dx = bx - ax;
            double dy = by - ay;
            double t = Math.max(0, Math.min(1, -(ax * dx + ay * dy) / (dx * dx + dy * dy)));
            best = Math.min(best, Math.hypot(ax + t * dx, ay + t * dy));
        }
        return best;
    }
}
