/*
 * Stand-in for the departure server (trafipipe2/index.php on www.developer.example,
 * departures.example and www.trafipipe.example), which can't be had here. It answers on a
 * loopback port as an HTTP proxy: the emulator's JVM is started with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>, so the MIDlet's own URLs arrive here whole.
 * Every answer is computed from the query, the current time and the data file (stops.txt).
 *
 * Start: java stubs/server/fenvirex/stub/DepartureServer.java [data file] [port]
 * It prints "port N" once it listens; port 0 (the default) takes a free one.
 */
package fenvirex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;

public final class DepartureServer {

    private record Stop(String id, String name, String area, double lat, double lon) {}

    private record Line(String stopId, String line, String type, String destination,
            String platform, int interval, int first, String realTime) {}

    private record Departure(int minutes, Line line) {}

    private static final int WINDOW_MINUTES = 60;
    private static final int NEARBY_COUNT = 5;

    private final List<Stop> stops = new ArrayList<>();
    private final List<Line> lines = new ArrayList<>();
    private final List<String[]> deviations = new ArrayList<>();

    DepartureServer(Path data) throws IOException {
        for (String row : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (row.isBlank() || row.startsWith("#")) {
                continue;
            }
            String[] f = row.split(";", -1);
            switch (f[0]) {
                case "S" -> stops.add(new Stop(f[1], f[2], f[3],
                        Double.parseDouble(f[4]), Double.parseDouble(f[5])));
                case "L" -> lines.add(new Line(f[1], f[2], f[3], f[4], f[5],
                        Integer.parseInt(f[6]), Integer.parseInt(f[7]), f[8]));
                case "D" -> deviations.add(List.of(f).subList(1, 9).toArray(new String[0]));
                default -> throw new IOException("Unknown row in " + data + ": " + row);
            }
        }
    }

    /** Starts the server on 127.0.0.1 and the given port (0 for a free one). */
    public static HttpServer start(Path data, int port) throws IOException {
        DepartureServer server = new DepartureServer(data);
        HttpServer http = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", server::handle);
        http.start();
        return http;
    }

    public static void main(String[] args) throws IOException {
        Path data = Path.of(args.length > 0 ? args[0] : "stubs/server/stops.txt");
        HttpServer http = start(data, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("port " + http.getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String body;
            String charset = "UTF-8";
            if (!exchange.getRequestURI().getPath().equals("/trafipipe2/index.php")) {
                exchange.sendResponseHeaders(404, -1);
                return;
            } else if (query.containsKey("name")) {
                body = search(query.get("name").replace('_', ' '));
            } else if (query.containsKey("lat") && query.containsKey("lon")) {
                body = nearby(Double.parseDouble(query.get("lat")),
                        Double.parseDouble(query.get("lon")));
            } else if (query.containsKey("DISID")) {
                body = departures(query.get("DISID"), LocalTime.now());
                charset = "ISO-8859-1";
            } else if ("true".equals(query.get("devi"))) {
                body = deviations();
            } else {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            byte[] bytes = body.getBytes(charset);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=" + charset);
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (RuntimeException e) {
            exchange.sendResponseHeaders(400, -1);
        }
    }

    /**
     * The MIDlet puts its text into the URL unencoded, so a value arrives as the bytes the
     * emulator's JVM wrote: UTF-8 where they are valid UTF-8, otherwise ISO-8859-1.
     */
    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
            }
        }
        return query;
    }

    private static String decode(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            return value;
        }
    }

    /** Seven fields a stop: id, name, title, subtitle, distance (none here), latitude, longitude. */
    String search(String text) {
        StringJoiner out = new StringJoiner(";");
        String wanted = text.toLowerCase(Locale.ROOT);
        for (Stop s : stops) {
            if (s.name().toLowerCase(Locale.ROOT).contains(wanted)) {
                out.add(s.id()).add(s.name()).add(s.name()).add(s.area()).add("")
                        .add(Double.toString(s.lat())).add(Double.toString(s.lon()));
            }
        }
        return out.toString();
    }

    /** Six fields a stop, nearest first: id, name, title, distance in metres, latitude, longitude. */
    String nearby(double lat, double lon) {
        StringJoiner out = new StringJoiner(";");
        stops.stream()
                .sorted(Comparator.comparingDouble(s -> metres(lat, lon, s.lat(), s.lon())))
                .limit(NEARBY_COUNT)
                .forEach(s -> out.add(s.id()).add(s.name()).add(s.name() + ", " + s.area())
                        .add(Long.toString(Math.round(metres(lat, lon, s.lat(), s.lon()))))
                        .add(Double.toString(s.lat())).add(Double.toString(s.lon())));
        return out.toString();
    }

    /** Great-circle distance (haversine) on a sphere of the earth's mean radius. */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /**
     * The stop's departures within the next hour, soonest first. Seven fields each: number, time
     * text ("0" now, minutes for real-time, the clock for planned), line, transport type,
     * destination, Real or Rute, platform.
     */
    String departures(String stopId, LocalTime now) {
        int minute = now.getHour() * 60 + now.getMinute();
        List<Departure> found = new ArrayList<>();
        for (Line l : lines) {
            if (l.stopId().equals(stopId)) {
                int wait = Math.floorMod(l.first() - minute, l.interval());
                for (; wait < WINDOW_MINUTES; wait += l.interval()) {
                    found.add(new Departure(wait, l));
                }
            }
        }
        found.sort(Comparator.comparingInt(Departure::minutes));
        StringJoiner out = new StringJoiner(";");
        for (int i = 0; i < found.size(); i++) {
            Departure d = found.get(i);
            Line l = d.line();
            String time;
            if (d.minutes() == 0) {
                time = "0";
            } else if (l.realTime().equals("Real")) {
                time = d.minutes() + " min";
            } else {
                LocalTime at = now.plusMinutes(d.minutes());
                time = String.format("%02d:%02d", at.getHour(), at.getMinute());
            }
            out.add(Integer.toString(i + 1)).add(time).add(l.line()).add(l.type())
                    .add(l.destination()).add(l.realTime()).add(l.platform());
        }
        return out.toString();
    }

    /** Eight fields each, as in the data file. */
    String deviations() {
        StringJoiner out = new StringJoiner(";");
        for (String[] d : deviations) {
            out.add(String.join(";", d));
        }
        return out.toString();
    }
}
